/*
 * Application setup: installs multidex, initialises the shared preference helpers and Firebase
 * tracking, and sets a VM policy. It then opens the "MY_PREFS_NAME" preferences, which other
 * classes read and write through the static fields.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.privoza.firebasetrackerlib.FirebaseUtils;

import zensaria.util.L;
import zensaria.util.SharePrefUtils;

public class GlobalApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs; one editor is shared app-wide, so each writer commits its own
     * changes.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }




    @Override
    public void onCreate() {
        super.onCreate();


        SharePrefUtils.init(getApplicationContext());
        SharePrefUtils.initDefaults(getApplicationContext());
        L.setDebug(false);

        FirebaseUtils.getInstance(getApplicationContext());

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections enabled, so this policy replaces any earlier VM policy
        // with one that checks nothing.
        StrictMode.setVmPolicy(builder.build());

        prefs = getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();


    }

}
