/*
 * Shared base for the exercise screens. On every resume it wires an optional back button and an
 * optional help overlay, and on first visits to the memory or diction exercises it forces that
 * overlay visible and may launch StartActivity. It also wraps the speech-recognition library,
 * toggling recording through the isRecord flag and shutting the recognizer down when the activity
 * is destroyed. Subclasses set helpInfoResID before the first onResume so the right help image and
 * first-run branch are chosen.
 */
package com.obdemex.orator.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obdemex.orator.R;
import com.obdemex.orator.utils.PreferenceHelper;

import net.gotev.speech.GoogleVoiceTypingDisabledException;
import net.gotev.speech.Speech;
import net.gotev.speech.SpeechDelegate;
import net.gotev.speech.SpeechRecognitionNotAvailable;

public class BaseActivity extends AppCompatActivity {
    /**
     * Tracks whether a listening session is in progress; startRecord flips it, and subclasses may
     * reset it when a result arrives.
     */
    public Boolean isRecord = false;
    /**
     * Drawable for the help overlay; null means no image is set and no first-run help is shown.
     */
    public Integer helpInfoResID;

    @Override
    protected void onResume() {
        super.onResume();
        ImageView backIV = findViewById(R.id.backIV);
        if (backIV != null) {
            backIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Both views are optional, and the tap-to-show help wiring below only happens when the
        // layout has both.
        ImageView helpIV = findViewById(R.id.helpIV);
        ImageView helpInfoRL = findViewById(R.id.helpInfoRL);
        PreferenceHelper preferenceHelper = new PreferenceHelper(getActivity());
        if (helpIV != null&&helpInfoRL!=null) {
            helpInfoRL.setVisibility(View.GONE);
            if (helpInfoResID != null) {
                helpInfoRL.setImageResource(helpInfoResID);
            }

            helpIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpInfoRL.setVisibility(View.VISIBLE);
                    // The first tap on the overlay hides it and replaces its listener with one
                    // that only hides it, so later taps behave the same.
                    helpInfoRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            helpInfoRL.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    helpInfoRL.setVisibility(View.GONE);
                                }
                            });

                            helpInfoRL.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
        // On first run, an unset HELP key forces the overlay visible, and tapping the overlay
        // records that key so it is not forced again. The START_SCREEN key separately decides
        // whether StartActivity is launched with the matching TYPE.
        if (helpInfoResID!=null) {
            if (helpInfoResID.equals(R.drawable.help_memory)) {
                if (!preferenceHelper.isRunKey(PreferenceHelper.HELP_2)) {
                    if (!preferenceHelper.isRunKey(PreferenceHelper.START_SCREEN_2)) {
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        intent.putExtra("TYPE", "lyric");

                        startActivity(intent);
                    }
                    helpInfoRL.setVisibility(View.VISIBLE);
                    helpInfoRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpInfoRL.setVisibility(View.GONE);
                            preferenceHelper.setRunKey(PreferenceHelper.HELP_2);

                        }
                    });
                }
            }
            if (helpInfoResID.equals(R.drawable.help_diction)) {
                if (!preferenceHelper.isRunKey(PreferenceHelper.HELP_1)) {
                    if (!preferenceHelper.isRunKey(PreferenceHelper.START_SCREEN_1)) {
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        intent.putExtra("TYPE", "speedSpeech");

                        startActivity(intent);
                    }
                    helpInfoRL.setVisibility(View.VISIBLE);
                    helpInfoRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpInfoRL.setVisibility(View.GONE);
                            preferenceHelper.setRunKey(PreferenceHelper.HELP_1);

                        }
                    });
                }
            }
        }
    }

    //dp to pixels
    public int convertDpToPixel(int dp){
        int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
        // 240 dpi gives a factor of 1.5, so 10 dp returns 15 px; 480 dpi gives 30 px.
        return (int)(dp * (densityDpi / 160f));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Acts as a toggle. While recording, it only stops listening; otherwise it initializes Speech
     * for this activity and starts listening with the given delegate. The flag is set before init
     * so that either caught exception can reset it.
     */
    public void startRecord(SpeechDelegate speechDelegate) {
        if (isRecord) {
            stopRecord();
        } else  {
        try {
            isRecord = !isRecord;
            Speech.init(this, getPackageName());
            Speech speech = Speech.getInstance();
            speech.startListening(speechDelegate);
        } catch (SpeechRecognitionNotAvailable exc) {
            isRecord = false;
            Toast.makeText(getActivity(), "Ваше устройство не поддерживает распознование речи", Toast.LENGTH_SHORT).show();
            Log.e("speech", "Speech recognition is not available on this device!");
        } catch (GoogleVoiceTypingDisabledException exc) {
            isRecord = false;
            Log.e("speech", "Google voice typing must be enabled!");
        }
    }

    }
    /**
     * Any exception from getInstance or stopListening is ignored, so calling this without an
     * active session throws nothing.
     */
    public void stopRecord() {
        try {
            Speech.getInstance().stopListening();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Shutdown failures are ignored as well, so destroying a screen that never recorded
            // does not throw.
            Speech.getInstance().shutdown();
        } catch (Exception e) {
        }
    }

    public Activity getActivity() {
        return this;
    }
}
