/*
 * Robolectric tests of the splash screen's timed hand-off. After its wait it asks for the write
 * storage permission and, once that is granted, starts the home activity and finishes. Tests wait
 * with a real sleep and then idle the main looper so the posted work runs. Permission answers are
 * replayed by calling onRequestPermissionsResult directly with request code 1, using -1 for denied
 * and 0 for granted.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The other version's splash: 3.9 s, then the storage permission, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActTest {
    static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    Application app = RuntimeEnvironment.getApplication();

    /** Starts the splash and waits out its 3.9 s thread. */
    SplashAct splash() throws Exception {
        SplashAct act = Robolectric.buildActivity(SplashAct.class).setup().get();
        // The extra 0.6 s is margin over the thread's wait, and idling then runs whatever the
        // thread posted to the paused main looper.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        return act;
    }

    /**
     * Skips recorded intents that have no component and returns the next explicit start, or null
     * once none are left.
     */
    Intent nextActivity() {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void grantedStorageLeadsToTheHomeScreen() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SplashAct act = splash();
        assertEquals(FirstActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void backOrRotationDuringTheWaitOpensTheHomeScreenOnlyOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // One splash is backed out and another is recreated before the wait ends; both waits then
        // elapse, yet only one home start may be recorded.
        Robolectric.buildActivity(SplashAct.class).setup().get().onBackPressed();
        Robolectric.buildActivity(SplashAct.class).setup().recreate();
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirstActivity.class.getName(), nextActivity().getComponent().getClassName());
        // A second explicit start to the home screen would show up here.
        assertNull(nextActivity());
    }

    @Test
    public void refusalShowsTheRationaleOnlyWhenAllowedAndOkAsksAgain() throws Exception {
        SplashAct act = splash();
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        assertEquals(STORAGE, asked.requestedPermissions[0]);

        // Refused for good: no rationale, the splash stays.
        act.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(act.isFinishing());

        // With the rationale allowed, the same refusal now shows a dialog whose positive button
        // must issue a fresh request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        act.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame shows that a new request object was recorded, not that its permissions
        // differ.
        assertNotSame(asked, shadowOf(act).getLastRequestedPermission());

        // A grant, result 0, then leads to the home screen and finishes the splash.
        act.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{0});
        assertEquals(FirstActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void rationaleCancelClosesTheSplash() throws Exception {
        SplashAct act = splash();
        // Cancelling the rationale finishes the splash without starting the home screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        act.onRequestPermissionsResult(1, new String[]{STORAGE}, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());
        assertNull(nextActivity());
    }
}
