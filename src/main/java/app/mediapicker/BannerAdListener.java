/*
 * Reacts to an AdMob banner's load result by toggling ImageEditActivity's views. A failure hides
 * both the ad container and the banner layout. A success hides the message text and shows the
 * banner layout.
 */
package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.ImageEditActivity;

public class BannerAdListener extends AdListener {

    public final ImageEditActivity activity;

    public BannerAdListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adContainer.setVisibility(View.GONE);
        activity.bannerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.bannerMsgText.setVisibility(View.GONE);
        activity.bannerLayout.setVisibility(View.VISIBLE);
    }
}
