/*
 * AdMob callbacks for the fallback banner built by ImageFolderAdListener: once it loads, show
 * bannerLayout and drop the message text.
 */
package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.ImageFolderActivity;

public class ImageFolderAdmobListener  extends AdListener {

    public final ImageFolderActivity activity;

    public ImageFolderAdmobListener(final ImageFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        // On failure the placeholder is hidden too, so no blank space is left where the banner
        // was.
        activity.tempBigLayout.setVisibility(View.GONE);
        activity.bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.bannerMessageText.setVisibility(View.GONE);
        activity.bannerLayout.setVisibility(View.VISIBLE);
    }
}
