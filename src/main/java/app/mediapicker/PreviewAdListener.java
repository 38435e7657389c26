/*
 * Hides PreviewActivity's ad container and ad layout when its AdMob ad fails to load; every other
 * ad event keeps AdListener's default behaviour.
 */
package app.mediapicker;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.renvomex.slideshowmaker.moviemaker.PreviewActivity;

public class PreviewAdListener extends AdListener {

    public final PreviewActivity activity;

    public PreviewAdListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adContainer.setVisibility(View.GONE);
        activity.adLayout.setVisibility(View.GONE);
    }
}
