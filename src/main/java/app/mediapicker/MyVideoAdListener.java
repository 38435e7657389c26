/*
 * Handles events from the Facebook banner on the my-videos screen. When that banner fails, it
 * switches to an AdMob adaptive banner. On an error both banner areas are collapsed first. If a
 * network is available, the placeholder is shown again and an AdMob AdView is added to
 * bannerLayout, with MyVideoAdmobListener taking over its outcome. When the Facebook banner loads,
 * it replaces the message text.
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
import com.renvomex.slideshowmaker.moviemaker.MyVideoActivity;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;

public class MyVideoAdListener implements AdListener {
    public final MyVideoActivity activity;

    public MyVideoAdListener(MyVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // These are collapsed before the network check, so with no connection nothing empty stays
        // on screen.
        activity.tempBigLayout.setVisibility(View.GONE);
        activity.facebookBannerLayout.setVisibility(View.GONE);

        Log.e("adaptivebanner",".............fail.........."+adError.getErrorMessage());

        if(MediaFiles.isNetworkAvailable(activity)) {
            activity.tempBigLayout.setVisibility(View.VISIBLE);

            // fall back to an AdMob adaptive banner
            activity.adView = new AdView(activity);
            activity.adView.setAdUnitId(SplashActivity.bannerAdUnitId);
            activity.bannerLayout.addView(activity.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // The width is screenWidth divided by density and truncated. For example, 720 / 2.0
            // gives 360.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity,
                    (int) (MediaFiles.screenWidth / MediaFiles.density));
            activity.adView.setAdSize(adSize);
            activity.adView.setAdListener(new MyVideoAdmobListener(activity));
            activity.adView.loadAd(adRequest);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        activity.bannerMessageText.setVisibility(View.GONE);
        activity.facebookBannerLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
