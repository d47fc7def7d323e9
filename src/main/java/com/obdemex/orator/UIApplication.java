/*
 * Initializes Realm once at process start so every activity can open the default instance.
 */
package com.obdemex.orator;

import android.app.Application;

import io.realm.Realm;

public class UIApplication extends Application {

    public static Integer countWorkout = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(getApplicationContext());
    }
}
