/*
 * Robolectric tests of the settings screen, reached the way a user reaches it. Each test builds
 * the home activity, clicks its settings icon and builds the settings activity from the intent
 * that click recorded. Share and rate clicks are then checked by reading the next intent the
 * shadow application captured. For rating, the shadow package manager is seeded so that only
 * chosen store links resolve.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * One application is shared by every helper, and its shadow records granted permissions and
     * started activities for the whole test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingAct openFromHome() {
        // Both storage permissions are granted before the home screen is built, so it sets up
        // fully and its settings icon can be clicked.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        home.findViewById(R.id.setting).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // Fails early if the icon starts anything other than the settings activity, because that
        // same intent is then used to build it.
        assertEquals(SettingAct.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingAct.class, open).setup().get();
    }

    private Intent storePage(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url + app.getPackageName()));
    }

    @Test
    public void theSettingsIconOpensSettings() {
        assertFalse(openFromHome().isFinishing());
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        SettingAct settings = openFromHome();
        settings.findViewById(R.id.layout_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text keeps the two spaces after "stunning" exactly, so any change to the
        // share wording breaks this equality.
        assertEquals("Create amazing and stunning  " + settings.getString(R.string.app_name)
                        + " : https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateUsOpensTheStorePageOrElseTheMarketApp() {
        SettingAct settings = openFromHome();
        // With activity checking on, starting an intent that no activity resolves throws instead
        // of being recorded, which is how the https page is made to fail here.
        shadowOf(app).checkActivities(true);
        // A stand-alone resolver entry; its package and class names only need to be set so the
        // intents below resolve to something.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "Store";
        // Only the market app is there: the https page finds no browser and the market link is opened.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(storePage("market://details?id="), store);
        settings.findViewById(R.id.layout_rate_us).performClick();
        assertEquals(storePage("market://details?id=").getData(), shadowOf(app).getNextStartedActivity().getData());

        // Once the https page resolves as well, the same click opens it instead, so the https link
        // is tried before the market link.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(storePage("https://play.google.com/store/apps/details?id="), store);
        settings.findViewById(R.id.layout_rate_us).performClick();
        assertEquals(storePage("https://play.google.com/store/apps/details?id=").getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
