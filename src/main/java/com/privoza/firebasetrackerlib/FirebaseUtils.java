/*
 * A lazily created singleton whose constructor and init do nothing, so any context passed to later
 * getInstance calls is ignored.
 */
package com.privoza.firebasetrackerlib;

import android.content.Context;

public class FirebaseUtils {
    public static FirebaseUtils instance;

    public static FirebaseUtils getInstance(Context context) {
        if(instance == null)
            instance = new FirebaseUtils(context);

        return instance;
    }

    public FirebaseUtils(Context context) {

    }

    public void init() {
    }
}
