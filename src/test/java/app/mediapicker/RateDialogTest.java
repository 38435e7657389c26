/*
 * Drives RateDialog under Robolectric: rate() shows the dialog, clicks a star view if one is
 * given, then presses OK. Four stars must start a store intent for the app's own package, while
 * three stars or no star start nothing, and the dialog closes every time.
 */
package app.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.renvomex.slideshowmaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    Application app = RuntimeEnvironment.getApplication();

    RateDialog rate(Activity act, int star) {
        RateDialog dialog = new RateDialog(act);
        dialog.show();
        // A star of 0 means OK is pressed with no star chosen.
        if (star != 0) {
            dialog.findViewById(star).performClick();
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void fourStarsOrMoreOpenTheStoreFewerDoNot() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = rate(act, R.id.rate_4);
        // Taking the store intent off the queue here lets the later null checks see only starts
        // made by the later ratings.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), store.getData());
        assertFalse(dialog.isShowing());

        for (int star : new int[]{R.id.rate_3, 0}) {
            dialog = rate(act, star);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertFalse(dialog.isShowing());
        }
        // After the 4, the 3 and the no-star press, the stored rating is 3, so the no-star press
        // leaves it at 3.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(app).getInt("rating", 0));
    }
}
