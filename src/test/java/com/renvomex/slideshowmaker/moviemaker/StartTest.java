/*
 * Follows the launcher path. The manifest's launch intent must name SplashActivity, which after
 * six seconds of main-looper time starts FirstActivity and finishes. The home screen built from
 * that intent must then show its create, my-video and settings buttons.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheHomeScreenWithItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the splash is built, as a user allowing them
        // would.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Robolectric's main looper is paused, so the splash's wait only elapses when its clock is
        // advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        for (int id : new int[]{R.id.create_video, R.id.my_video, R.id.setting}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
