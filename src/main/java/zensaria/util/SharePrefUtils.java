package zensaria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * App-wide preferences and toasts, set up once by the Application (GlobalApplication.onCreate).
 */
public class SharePrefUtils {
    public static Context context;
    public static SharedPreferences sharedPreferences;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Stores the first-run time as LAST_OPEN_APP when none is stored yet.
    public static void initDefaults(Context ctx) {
        if (!sharedPreferences.contains("LAST_OPEN_APP")) {
            sharedPreferences.edit().putLong("LAST_OPEN_APP", System.currentTimeMillis()).apply();
        }
    }

    public static void showToast(String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
