package com.obdemex.orator.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Counts time from the moment it is made.
 */
public class Stopwatch {
    private static final long REFRESH_MILLIS = 100;

    private final long startMillis = SystemClock.elapsedRealtime();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Shows the seconds gone, as "%.1f", on the view every 100 ms on the main thread. Refreshing
     * stops once the view has no window (for example after its activity finishes).
     */
    public void connectTextView(final TextView textView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                float seconds = getElapsedTime().getElapsedRealtimeMillis() / 1000f;
                textView.setText(String.format("%.1f", seconds));
                if (textView.getWindowToken() != null) {
                    handler.postDelayed(this, REFRESH_MILLIS);
                }
            }
        });
    }

    public ElapsedTime getElapsedTime() {
        return new ElapsedTime(SystemClock.elapsedRealtime() - startMillis);
    }

    /**
     * Time gone at the moment getElapsedTime was called.
     */
    public static class ElapsedTime {
        private final long elapsedRealtimeMillis;

        ElapsedTime(long elapsedRealtimeMillis) {
            this.elapsedRealtimeMillis = elapsedRealtimeMillis;
        }

        public long getElapsedRealtimeMillis() {
            return elapsedRealtimeMillis;
        }
    }
}
