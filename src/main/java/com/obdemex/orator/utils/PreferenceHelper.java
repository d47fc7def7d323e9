/*
 * Records one-way boolean flags in the app's default shared preferences: a key reads false until
 * setRunKey stores true, and nothing here clears it.
 */
package com.obdemex.orator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * <p>Класс-обёртка для работы с SharedPreferences </p>
 */
public class PreferenceHelper {
    public static final String START_SCREEN_1 = "START_SCREEN_1";
    public static final String START_SCREEN_2 = "START_SCREEN_2";
    public static final String START_SCREEN_3 = "START_SCREEN_3";
    public static final String HELP_1 = "HELP_1";
    public static final String HELP_2 = "HELP_2";


    private final SharedPreferences mPrefs;

    public PreferenceHelper(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key never set returns false, so on a fresh install every flag reads as unset.
     */
    public Boolean isRunKey(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public void setRunKey(String key) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, true);
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // isRunKey call right after already returns true.
        editor.apply();
    }
}
