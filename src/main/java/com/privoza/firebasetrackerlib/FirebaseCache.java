/*
 * Reads a saved-video counter from shared preferences, returning zero when nothing is stored.
 */
package com.privoza.firebasetrackerlib;

import zensaria.util.SharePrefUtils;

public class FirebaseCache {
    public static FirebaseCache instance;

    public int getSaveVideo5TimesCount() {
        return SharePrefUtils.sharedPreferences.getInt("SAVE_VIDEO_5_TIMES", 0);
    }
}
