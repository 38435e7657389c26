/*
 * Swaps the song screen's loading view and AdMob banner container on the AdMob banner's result. A
 * failure shows the loading view and hides the container, and a load does the reverse.
 */
package app.audio.select;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;

public class AdMobBannerListener extends AdListener {
    public final AllSongActivity activity;
    public AdMobBannerListener(AllSongActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.loadingView.setVisibility(View.VISIBLE);
        activity.admobContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        activity.loadingView.setVisibility(View.GONE);
        activity.admobContainer.setVisibility(View.VISIBLE);
    }
}
