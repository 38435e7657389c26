package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;

/**
 * AdMob listener for the exit sheet's fallback native ad. On failure both the loading frame and
 * the ad placeholder collapse, so no blank space stays.
 */
public class FirstAdmobAdListener extends AdListener {
    public final FirstActivity activity;

    public FirstAdmobAdListener(FirstActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        activity.adContainer1.setVisibility(View.GONE);
        activity.adPlaceholder1.setVisibility(View.GONE);
    }
}
