/*
 * Shortcut for debug logging under the fixed tag MY_TAG.
 */
package com.obdemex.orator.utils;

import android.util.Log;

public class L {
    public static final String MY_TAG = "MY_TAG";


    public static void d(String text) {
        Log.d(MY_TAG, text);
    }

}
