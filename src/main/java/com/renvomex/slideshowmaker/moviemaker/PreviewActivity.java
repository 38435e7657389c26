/*
 * Reads the video path and length from the launching intent, then starts playback at once. Only
 * when a network is reachable does it ask for one native ad, whose view replaces whatever the
 * placeholder holds. The loaded ad is kept in nativeAd so that a later load, or onDestroy, can
 * destroy it. With no network both ad views are hidden and no request is made.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.mediapicker.MediaFiles;
import app.mediapicker.PreviewAdListener;

/**
 * Plays a saved video (EXTRA_VIDEO_PATH) and shows its length (EXTRA_TOTAL_TIME, seconds), with a
 * native ad below that PreviewAdListener hides when it fails.
 */
public class PreviewActivity extends AppCompatActivity {
    public VideoView videoView;
    public TextView totalTimeText;
    public View adContainer;
    public View adLayout;
    /**
     * The ad now on screen, or null before any load; each newly loaded ad causes the previous one
     * to be destroyed first.
     */
    public UnifiedNativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        videoView = findViewById(R.id.video_view);
        totalTimeText = findViewById(R.id.txt_total_time);
        adContainer = findViewById(R.id.fl_adplaceholder);
        adLayout = findViewById(R.id.lytTempBig);

        String videoPath = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        // Falls back to 0 when the extra is missing, so the label then shows a zero length.
        int totalTime = getIntent().getIntExtra("EXTRA_TOTAL_TIME", 0);
        totalTimeText.setText(MediaFiles.formatDuration(totalTime));
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        // Called straight after setVideoPath; VideoView keeps the request and begins playing once
        // the file is prepared.
        videoView.start();

        if (MediaFiles.isNetworkAvailable(this)) {
            AdLoader adLoader = new AdLoader.Builder(this, SplashActivity.nativeAdUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The previous ad is destroyed before the reference is overwritten, so
                            // only the ad being shown stays held.
                            if (nativeAd != null) {
                                nativeAd.destroy();
                            }
                            nativeAd = unifiedNativeAd;
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ads_native_google, null);
                            // Headline and body views are registered on the ad view before
                            // setNativeAd so it knows which children carry the ad's assets.
                            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                            adView.setBodyView(adView.findViewById(R.id.ad_body));
                            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                            adView.setNativeAd(unifiedNativeAd);
                            ((FrameLayout) adContainer).removeAllViews();
                            ((FrameLayout) adContainer).addView(adView);
                            // The placeholder was emptied first so a second ad replaces rather
                            // than stacks on the first; then it is shown and the temporary layout
                            // hidden.
                            adContainer.setVisibility(View.VISIBLE);
                            adLayout.setVisibility(View.GONE);
                        }
                    })
                    .withAdListener(new PreviewAdListener(this))
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            adContainer.setVisibility(View.GONE);
            adLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Playback stops and the ad is released before super.onDestroy tears the screen down.
        videoView.stopPlayback();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
