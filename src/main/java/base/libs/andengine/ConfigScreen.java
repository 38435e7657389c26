/*
 * Holds global screen settings for the engine: a fixed landscape orientation, plus pixel
 * dimensions and a ratio-based resolution policy, which stay unset until setupScreenMetrics runs.
 */
package base.libs.andengine;

import android.app.Activity;
import android.util.DisplayMetrics;

import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class ConfigScreen {
    public static int screenHeight;
    public static int screenWidth;
    public static RatioResolutionPolicy resolutionPolicy;

    public static ScreenOrientation screenOrientation = ScreenOrientation.LANDSCAPE_FIXED;

    public static void setupScreenMetrics(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics follow the display's current orientation.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        ConfigScreen.screenHeight = dm.heightPixels;
        ConfigScreen.screenWidth = dm.widthPixels;
        // The policy keeps the display's aspect ratio, for example 1920 by 1080 gives 16:9.
        resolutionPolicy = new RatioResolutionPolicy(ConfigScreen.screenWidth, ConfigScreen.screenHeight);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
    }
}
