/*
 * Handles the Facebook banner's results for the song screen. A loaded banner replaces the loading
 * view. A failed banner is hidden and, when the network is available, is replaced by an AdMob
 * adaptive banner built here and watched by AdMobBannerListener. Impressions and clicks are
 * ignored.
 */
package app.audio.select;

import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;

import app.mediapicker.MediaFiles;

public class BannerAdListener implements AdListener {

    public final AllSongActivity activity;

    public BannerAdListener(AllSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoggingImpression(Ad ad) {}

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onAdLoaded(Ad ad) {
        activity.loadingView.setVisibility(View.GONE);
        activity.fbBannerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.fbContainer.setVisibility(View.GONE);
        activity.fbBannerView.setVisibility(View.GONE);
        Log.e("adaptivebanner",".............fail.........."+adError.getErrorMessage());
        // Fall back to an AdMob adaptive banner when the Facebook banner fails
        if(MediaFiles.isNetworkAvailable(activity)) {

            // fbContainer is made visible again before the AdMob view is built. The new view goes
            // into admobContainer, which AdMobBannerListener later shows or hides.
            activity.fbContainer.setVisibility(View.VISIBLE);
            activity.admobView =  new AdView(activity);
            activity.admobView.setAdUnitId(SplashActivity.bannerAdUnitId);
            activity.admobContainer.addView(activity.admobView);

            AdRequest adRequest = new AdRequest.Builder().build();
            // Adaptive banner sizes take a width in dp, so screen pixels are divided by density.
            // For example, 1080 px at density 3.0 gives 360.
            int adWidth = (int) (MediaFiles.screenWidth / MediaFiles.density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

            activity.admobView.setAdSize(adSize);
            activity.admobView.setAdListener(new AdMobBannerListener(activity));
            activity.admobView.loadAd(adRequest);
        }
    }
}
