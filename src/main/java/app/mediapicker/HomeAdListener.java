package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

/**
 * AdMob listener for FirstActivity's home native ad. On failure both the loading frame and the ad
 * placeholder collapse, so no blank space stays.
 */
public class HomeAdListener extends AdListener {
    public final FirstActivity activity;

    public HomeAdListener(FirstActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        activity.adContainer.setVisibility(View.GONE);
        activity.adPlaceholder.setVisibility(View.GONE);
    }
}
