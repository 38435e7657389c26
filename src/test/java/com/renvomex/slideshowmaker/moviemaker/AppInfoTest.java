/*
 * Tests AppInfo's static rating dialog and interstitial on a plain Robolectric activity. answer()
 * shows the rating dialog, presses one button and idles the main looper so the click's work runs.
 * In the rating test each OK starts a store intent for the app's package, the "checked" preference
 * becomes true only after the second OK, and the negative button starts nothing. In the
 * interstitial test the loading dialog stays up at 1900 ms and is gone by 2100 ms of looper time,
 * and an ad that never loads opens no activity.
 */
package com.renvomex.slideshowmaker.moviemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The other version's rating dialog and interstitial, which VideoPlayAct offers on each opening. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {
    Application app = RuntimeEnvironment.getApplication();

    void answer(Activity act, int button) {
        AppInfo.showRatingDialog(act);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratingOkOpensTheStoreAndTheSecondOkMarksItDone() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            answer(act, DialogInterface.BUTTON_POSITIVE);
            Intent store = shadowOf(app).getNextStartedActivity();
            assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
            // The flag is still false after the first OK and true after the second.
            assertEquals(i == 1, GlobalApplication.prefs.getBoolean("checked", false));
        }
        answer(act, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void interstitialWaitsTwoSecondsBehindItsDialogAndShowsNothingUnloaded() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AppInfo.loadInterstitialAd(act);
        AppInfo.showInterstitialAd(act);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // 1900 ms is short of the two-second wait, so the dialog is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(loading.isShowing());
        // A further 200 ms, 2100 ms in all, passes the wait and closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loading.isShowing());
        // loadInterstitialAd was called, yet the ad reports not loaded on the host, so nothing is
        // shown.
        assertFalse(AppInfo.interstitialAd.isLoaded());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
