/*
 * Tests the reminder receiver by writing how long ago the app was last opened, sending the
 * receiver's broadcast directly and counting the notifications posted once the main looper idles;
 * it then checks the posted reminder's title, text and tap target.
 */
package com.renvomex.slideshowmaker.moviemaker.app_broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** CheckUseAppReceiver, started by its broadcast as the alarm of AppUtils.scheduleCheckUse would send it. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    static final long DAY = 24L * 60 * 60 * 1000;
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * A negative idle writes nothing, leaving whatever the app stored itself, as on a fresh
     * install; the count covers every notification posted so far in the test, not only this
     * call's.
     */
    int remindersAfter(long idle) {
        if (idle >= 0) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putLong("LAST_OPEN_APP", System.currentTimeMillis() - idle).commit();
        }
        app.sendBroadcast(new Intent(app, CheckUseAppReceiver.class));
        // The broadcast reaches the receiver only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).size();
    }

    @Test
    public void nothingOnAFreshInstallNorBeforeThreeDays() {
        assertEquals(0, remindersAfter(-1));
        // One minute short of three days must still post nothing.
        assertEquals(0, remindersAfter(3 * DAY - 60_000));
    }

    @Test
    public void afterThreeDaysTheReminderOpensTheHomeScreen() throws Exception {
        assertEquals(1, remindersAfter(3 * DAY));
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        String title = reminder.extras.getString(Notification.EXTRA_TITLE);
        // The title must be an array_title entry with two hearts on each side.
        assertTrue(Arrays.stream(app.getResources().getStringArray(R.array.array_title))
                .anyMatch(t -> title.equals("♥♥ " + t + " ♥♥")));
        assertTrue(Arrays.asList(app.getResources().getStringArray(R.array.array_message))
                .contains(reminder.extras.getString(Notification.EXTRA_TEXT)));

        // Sending the content intent and idling starts its screen, which Robolectric records as
        // the next started activity.
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), opened.getComponent().getClassName());
    }
}
