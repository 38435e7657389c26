/*
 * Builds a settings screen with share and rate actions, a fixed output folder label and a native
 * ad slot. onCreate wires the toolbar's back arrow, a share row that sends a plain-text message
 * holding the app name and its store link, and a rate row that opens the app's store page. It then
 * reads the screen height, sizes the ad frame from it and starts a native ad load. When an ad
 * arrives, the load callback inflates an ad layout and hands it to populateNativeAd, which scales
 * the media area from the same stored height, fills each asset view and binds the ad.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.List;

public class SettingAct extends AppCompatActivity {
    public LinearLayout shareLayout;
    public LinearLayout rateUsLayout;
    public Toolbar toolbar;
    public TextView folderText;
    public FrameLayout hybridAdsLayout;
    /**
     * Display height in pixels, set in onCreate before the ad load starts. Both ad sizes are
     * scaled from it against a reference height of 1280, so while it is still 0 they would come
     * out as 0.
     */
    public int screenHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_app);
        this.toolbar = findViewById(R.id.my_toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SettingAct.this.onBackPressed();
            }
        });
        this.shareLayout = findViewById(R.id.layout_share);
        this.rateUsLayout = findViewById(R.id.layout_rate_us);
        this.folderText = findViewById(R.id.tv_folder);
        this.folderText.setText("/storage/emulated/0/VideoMakerPhotoWithSong/VideoMakerPhotoWithSong");
        this.shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sends a plain ACTION_SEND with no chooser. The text reads "Create amazing and
                // stunning <app name> : <store link>", with the package name appended to the
                // details URL.
                Intent intent = new Intent("android.intent.action.SEND");
                StringBuilder sb = new StringBuilder("Create amazing and stunning  ");
                sb.append(SettingAct.this.getString(R.string.app_name));
                sb.append(" : https://play.google.com/store/apps/details?id=");
                sb.append(SettingAct.this.getPackageName());
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                intent.setType("text/plain");
                SettingAct.this.startActivity(intent);
            }
        });
        this.rateUsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Tries the web store link first. If no activity can open it, the catch retries
                // the same package with the market: scheme.
                try {
                    SettingAct settingAct = SettingAct.this;
                    StringBuilder sb = new StringBuilder();
                    sb.append("https://play.google.com/store/apps/details?id=");
                    sb.append(SettingAct.this.getApplicationContext().getPackageName());
                    settingAct.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(sb.toString())));
                    return;
                } catch (ActivityNotFoundException e) {
                    SettingAct settingAct = SettingAct.this;
                    StringBuilder marketUrl = new StringBuilder("market://details?id=");
                    marketUrl.append(SettingAct.this.getApplicationContext().getPackageName());
                    settingAct.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(marketUrl.toString())));
                }
            }
        });
        // The height must be read before the ad frame is sized and before loadAd, because
        // populateNativeAd runs later from the load callback and scales from the stored value.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenHeight = displayMetrics.heightPixels;
        // The ad frame takes 420/1280 of the screen height: on a 1920 px display that is 420 *
        // 1920 / 1280 = 630 px. Multiplying before dividing keeps the integer result exact enough.
        this.hybridAdsLayout = findViewById(R.id.hybridads);
        ((FrameLayout.LayoutParams) this.hybridAdsLayout.getLayoutParams()).height = (420 * this.screenHeight) / 1280;
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_admob_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // On load, the placeholder background is cleared and the ad holder is made
                // visible.
                SettingAct.this.findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                FrameLayout frameLayout = SettingAct.this.findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);
                UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) SettingAct.this.getLayoutInflater().inflate(R.layout.ad_native_admob, null);
                SettingAct.this.populateNativeAd(unifiedNativeAd, unifiedNativeAdView);
                // Any earlier ad view is removed first, so a later load replaces the ad rather
                // than stacking a second one beside it.
                frameLayout.removeAllViews();
                frameLayout.addView(unifiedNativeAdView);
            }
        });
        builder.withAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
            }
        });
        // Video ads start muted.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
        builder.withAdListener(new AdListener() {
            public void onAdClicked() {
                super.onAdClicked();
            }

            public void onAdFailedToLoad(int errorCode) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Expects a freshly inflated ad_native_admob view. It picks one media view, fills headline,
     * call to action, icon and advertiser, and binds the ad last.
     */
    public final void populateNativeAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        VideoController videoController = unifiedNativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = unifiedNativeAdView.findViewById(R.id.ad_media);
        ImageView imageView = unifiedNativeAdView.findViewById(R.id.ad_image);
        // Media and image views each get half the frame height, 210/1280 of the screen: 315 px on
        // a 1920 px display. Both are set, so whichever stays visible already has its size.
        int mediaHeight = (210 * this.screenHeight) / 1280;
        ((LinearLayout.LayoutParams) mediaView.getLayoutParams()).height = mediaHeight;
        ((LinearLayout.LayoutParams) imageView.getLayoutParams()).height = mediaHeight;
        // Video ads are shown in the MediaView and the ImageView is hidden. Otherwise the
        // ImageView is registered, the MediaView is hidden and the first image, if any, is drawn;
        // an empty image list leaves the ImageView blank.
        if (videoController.hasVideoContent()) {
            unifiedNativeAdView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
            videoController.getAspectRatio();
        } else {
            unifiedNativeAdView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));
        unifiedNativeAdView.setAdvertiserView(unifiedNativeAdView.findViewById(R.id.ad_advertiser));
        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        // A null icon or advertiser hides its view. When present, the view is filled and set
        // VISIBLE explicitly.
        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }
        if (unifiedNativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Binds the ad only after every asset view is registered and filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }
}
