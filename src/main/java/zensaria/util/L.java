package zensaria.util;

import android.util.Log;

/** Debug log that writes only while debug is switched on. */
public class L {
    public static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
