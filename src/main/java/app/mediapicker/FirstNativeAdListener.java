/*
 * Handles a Facebook native ad for FirstActivity, keeping all of its state on that activity:
 * nativeAd, extraLayout and two containers. When the ad loads, the handler inflates the native
 * layout into nativeAdContainer1, fills it from the ad's metadata and registers it for clicks. On
 * an error it hides both containers. When online, it then asks AdMob for a unified native ad
 * instead. The loaded AdMob ad goes to the activity's onUnifiedNativeAdLoaded, and its other
 * events go to FirstAdmobAdListener.
 */
package app.mediapicker;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstNativeAdListener implements NativeAdListener {

    public final FirstActivity activity;

    public FirstNativeAdListener(FirstActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Both containers are hidden first. Only adContainer1 is shown again, and only when a
        // network is available.
        activity.adContainer1.setVisibility(View.GONE);
        activity.nativeAdContainer1.setVisibility(View.GONE);
        Log.d("f----errorr---", "" + adError.toString());
        if (MediaFiles.isNetworkAvailable(activity)) {
            activity.adContainer1.setVisibility(View.VISIBLE);
            // Fall back to an AdMob native ad
            AdLoader.Builder builder = new AdLoader.Builder(activity, SplashActivity.nativeAdUnitId);
            // This loader requests only unified native ads, and the lambda hands each loaded one
            // straight to the activity.
            builder.forUnifiedNativeAd((UnifiedNativeAd unifiedNativeAd) -> activity.onUnifiedNativeAdLoaded(unifiedNativeAd));
            // The request is built and loaded in one chain. Load failures and other events of this
            // request go to FirstAdmobAdListener.
            builder.withAdListener(new FirstAdmobAdListener(activity)).build().loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The container is shown before the check below, so it becomes visible even when the
        // loaded ad turns out to be a different one.
        activity.nativeAdContainer1.setVisibility(View.VISIBLE);
        // A reference comparison drops callbacks for any ad other than the one the activity
        // currently holds, including when none is held.
        if (activity.nativeAd == null || activity.nativeAd != ad) {
            return;
        }
        // Drops any earlier registration of this ad so that it can be registered against the
        // freshly inflated layout below.
        activity.nativeAd.unregisterView();

        // Inflate Native Ad into Container

        activity.extraLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.ads_native_fb, activity.nativeAdContainer1, false);
        // No earlier children are removed first, so each accepted load adds one more layout to the
        // container.
        activity.nativeAdContainer1.addView(activity.extraLayout);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = activity.extraLayout.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is the ad-choices control. The placeholder container is cleared and
        // the control inserted at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(activity, activity.nativeAd, activity.nativeAdContainer1);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView nativeAdIcon = activity.extraLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = activity.extraLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = activity.extraLayout.findViewById(R.id.native_ad_media);
        ViewGroup.LayoutParams params = nativeAdMedia.getLayoutParams();
        // The media view takes one fifth of the screen height and the full parent width; for
        // example, a height of 1920 px gives 384 px.
        params.height = SplashActivity.screenHeight / 5;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        nativeAdMedia.setLayoutParams(params);
        TextView nativeAdSocialContext = activity.extraLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = activity.extraLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = activity.extraLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = activity.extraLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(activity.nativeAd.getAdvertiserName());
        nativeAdBody.setText(activity.nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(activity.nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(activity.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(activity.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(activity.nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to clicks; the media and icon views
        // are passed to registration separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        activity.nativeAd.registerViewForInteraction(
                activity.extraLayout,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
