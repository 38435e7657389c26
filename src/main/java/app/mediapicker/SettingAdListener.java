package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.act.SettingAct;

/**
 * AdMob listener for SettingAct. Only failure is handled, by collapsing both banner views so
 * no blank space remains.
 */
public class SettingAdListener extends AdListener {
    public final SettingAct activity;

    public SettingAdListener(SettingAct activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errCode) {
        activity.hybridAdsLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.fl_adplaceholder).setVisibility(View.GONE);
    }

}
