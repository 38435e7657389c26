/*
 * Checks SplashActivity's startup. It reads six ad unit ids from a properties file named by the
 * system property remoteconfig.file, toasts whether the fetch succeeded, and after its wait starts
 * FirstActivity. splash() builds the activity with that property set or cleared and restores the
 * old value afterwards, and adUnitIds() reads the six static fields in a fixed order.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void theSplashAppliesTheFetchedAdUnitIds() throws Exception {
        File values = new File(System.getProperty("buildDir"), "remoteconfig.properties");
        try (FileWriter out = new FileWriter(values)) {
            // Six keys, one per static field, in the order adUnitIds() lists them, so the expected
            // list below follows the file line by line.
            out.write("GOOGLE_NATIVE_V4=gn\nGOOGLE_BANNER_V4=gb\nGOOGLE_INTER_V4=gi\n"
                    + "FB_NATIVE_V4=fn\nFB_ADAPTIVE_BANNER_V4=fb\nFB_INTER_V4=fi\n");
        }
        splash(values.getPath());
        assertTrue(ShadowToast.showedToast("Fetch Succeeded"));
        assertEquals(Arrays.asList("gn", "gb", "gi", "fn", "fb", "fi"), adUnitIds());
    }

    @Test
    public void theSplashKeepsTheAdUnitIdsWhenTheFetchFails() {
        // The ids are captured first because a failed fetch must leave whatever values the fields
        // already hold.
        List<String> before = adUnitIds();
        splash(null);
        assertTrue(ShadowToast.showedToast("Fetch Failed"));
        assertEquals(before, adUnitIds());
    }

    @Test
    public void backOrRotationDuringTheWaitOpensTheHomeScreenOnlyOnce() {
        // One splash is sent back and a second is recreated as on rotation. Seven seconds of
        // main-looper time then pass both waits, and the loop drains every started intent,
        // counting only those for FirstActivity.
        Robolectric.buildActivity(SplashActivity.class).setup().get().onBackPressed();
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        int homes = 0;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            homes += FirstActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    /** Opens the splash with the setting "remoteconfig.file" naming the given values file (null: unset). */
    private static void splash(String valuesFile) {
        // setProperty and clearProperty both return the previous value, and the finally block
        // restores it so the setting does not leak into other tests.
        String given = valuesFile == null ? System.clearProperty("remoteconfig.file") : System.setProperty("remoteconfig.file", valuesFile);
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Runs every task already due on the paused main looper before the property is put
            // back.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            if (given == null) {
                System.clearProperty("remoteconfig.file");
            } else {
                System.setProperty("remoteconfig.file", given);
            }
        }
    }

    private static List<String> adUnitIds() {
        return Arrays.asList(SplashActivity.nativeAdUnitId, SplashActivity.bannerAdUnitId,
                SplashActivity.interstitialAdUnitId, SplashActivity.fbNativeAdUnitId,
                SplashActivity.fbBannerAdUnitId, SplashActivity.fbInterstitialAdUnitId);
    }
}
