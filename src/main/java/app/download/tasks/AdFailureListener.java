/*
 * Hides both the activity's ad layout and its ad placeholder when an ad fails to load, so neither
 * view keeps taking space on screen, whatever the error code.
 */
package app.download.tasks;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

public class AdFailureListener extends AdListener
{
    public final DownloadActivity activity;

    public AdFailureListener(DownloadActivity activity)
    {
        this.activity = activity;
    }

    public void onAdFailedToLoad(int errorCode)
    {
        activity.adLayout.setVisibility(View.GONE);
        activity.adPlaceholder.setVisibility(View.GONE);
    }
}
