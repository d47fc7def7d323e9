/*
 * Shows a one-time rating prompt once at least a full day has passed since the first launch.
 * Everything hinges on one shared-preferences string: empty before the first run, then the
 * timestamp written by saveDateOnce, then the marker "1" written by showDialog. Constructing the
 * object runs the whole check. The public showDialog can also be called directly and still
 * respects the marker.
 */
package com.obdemex.orator.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

// Если показалось диалоговое окно с просьбой оценить приложение, больше оно не появится.
public class CheckToGooglePlay {
    private Activity act;
    SharedPreferences sPref;
    /**
     * Key of the single preference that holds either the first-launch timestamp or the marker "1".
     */
    private final String SAVED_DATE = "save_date";

    /**
     * Order matters: the first-launch date must be stored before checkDayPassed reads it.
     */
    public CheckToGooglePlay(Activity act) {
        this.act = act;
        saveDateOnce();
        checkDayPassed();
    }

    private void checkDayPassed() {
        // The marker "1" means the prompt was already shown, so the date is never parsed in that
        // state.
        if (!loadDate().equals("1")) {
            Log.d("myLogs", "checkDayPassed getAmountDat = " + DateHandler.getAmountDate(loadDate()));
            // getAmountDate counts whole 24-hour periods, so a date saved at 10:00 yields 0 until
            // 10:00 the next day.
            if (DateHandler.getAmountDate(loadDate()) > 0) {
                showDialog();
            }
        }
    }

    public void showDialog() {
        if (!loadDate().equals("1")) {
            // With autoDismiss turned off, the buttons do not close the dialog by themselves; each
            // callback dismisses it explicitly after showing its toast.
            new MaterialDialog.Builder(act)
                    .title("Как вы оцениваете приложение?")
                    .positiveText("Хорошее")
                    .negativeText("Плохое")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obdemex.orator"));
                            act.startActivity(browserIntent);
                            Toast.makeText(act, "Будем рады увидеть вашу оценку на Google Play", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            Toast.makeText(act, "Спасибо. Ваше мнение будет учтено.", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    })
                    .autoDismiss(false)
                    .show();
            // The marker is written as soon as the dialog is shown, whichever button is pressed or
            // even if neither is, so later checks skip the prompt.
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(act).edit();
            ed.putString(SAVED_DATE, "1");
            ed.commit();
        }
    }

    private void saveDateOnce() {
        if (loadDate().isEmpty()) {
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(act).edit();
            ed.putString(SAVED_DATE, DateHandler.getDate());
            ed.commit();
        }
    }

    private String loadDate() {
        // An empty default signals the first run, which is what lets saveDateOnce write the
        // timestamp exactly when nothing is stored yet.
        return PreferenceManager.getDefaultSharedPreferences(act).getString(SAVED_DATE, "");
    }
}
