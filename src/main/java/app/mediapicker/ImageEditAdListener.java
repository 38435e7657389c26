/*
 * Handles the Facebook banner for ImageEditActivity. A successful load hides the message text and
 * shows fbBannerLayout. An error hides the container and fbBannerLayout. When online, it then
 * builds an AdMob anchored adaptive banner inside bannerLayout, whose events go to
 * BannerAdListener.
 */
package app.mediapicker;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renvomex.slideshowmaker.moviemaker.ImageEditActivity;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;

public class ImageEditAdListener implements AdListener
{
    public final ImageEditActivity activity;

    public ImageEditAdListener(ImageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.adContainer.setVisibility(View.GONE);
        activity.fbBannerLayout.setVisibility(View.GONE);
        Log.e("adaptivebanner", ".............fail......qww...."+adError.getErrorMessage());
        if (MediaFiles.isNetworkAvailable(activity)) {
            activity.adContainer.setVisibility(View.VISIBLE);
            // Fall back to an AdMob adaptive banner
            activity.adView = new AdView(activity);
            activity.adView.setAdUnitId(SplashActivity.bannerAdUnitId);
            activity.bannerLayout.addView(activity.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The adaptive size wants a width in dp, so the pixel width is divided by density; for
            // example, 1080 px at density 3.0 gives 360. The cast truncates, and with both statics
            // still at their defaults the result is 0.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                    (int) (MediaFiles.screenWidth / MediaFiles.density));
            activity.adView.setAdSize(adSize);
            activity.adView.setAdListener(new BannerAdListener(activity));
            activity.adView.loadAd(adRequest);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.e("adaptivebanner",".............onAdLoaded........qq..");
        activity.bannerMsgText.setVisibility(View.GONE);
        activity.fbBannerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
