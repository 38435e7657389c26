package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.SettingActivity;

/**
 * AdMob listener for SettingActivity. Only failure is handled, by collapsing both banner views so
 * no blank space remains.
 */
public class SettingAdListener extends AdListener {
    public final SettingActivity activity;

    public SettingAdListener(SettingActivity a) {
        super();
        activity= a;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        activity.tempBigLayout.setVisibility(View.GONE);
        activity.bannerLayout.setVisibility(View.GONE);
    }

}
