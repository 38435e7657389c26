/*
 * Plays one saved video full screen with a seek bar, play/pause, previous/next stepping through
 * MyVideoActivity.videos, share and delete, and shows a native ad plus either a rating dialog or
 * an interstitial. The intent supplies the starting path and list index, which the share, delete
 * and navigation handlers then read and update through the shared videoPath and videoIndex fields.
 * MyVideoView reports play and pause back to this activity, which starts or stops a 100 ms
 * progress loop on the handler; dragging the seek bar suspends that loop until the thumb is
 * released. screenHeight must be set in onCreate before loadNativeAd, because populateNativeAd
 * sizes the ad media from it.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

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
import com.renvomex.slideshowmaker.moviemaker.AppInfo;
import com.renvomex.slideshowmaker.moviemaker.GlobalApplication;
import com.renvomex.slideshowmaker.moviemaker.MyVideoActivity;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import zensaria.util.FileUtils;

public class VideoPlayAct extends AppCompatActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListner {
    /**
     * Set when playback ends and cleared when the user restarts it; while true the progress
     * runnable stops reposting itself.
     */
    public boolean completed;
    /**
     * Last position read from the player, in milliseconds, the same unit the seek bar uses since
     * its max is the duration.
     */
    public int currentPosition;
    public TextView endDurationText;
    /**
     * Grows by 100 on every progress tick, so it counts roughly milliseconds of observed playback
     * rather than the player position.
     */
    public Long elapsedTime = 0L;
    public ImageView deleteButton;
    public ImageView nextButton;
    public ImageView previousButton;
    public Handler handler = new Handler();
    public ImageView playPauseButton;
    /**
     * Self-rescheduling tick: each run copies the player position to the seek bar and labels and
     * posts itself again 100 ms later, so exactly one chain must be pending at a time.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!VideoPlayAct.this.completed) {
                VideoPlayAct.this.currentPosition = VideoPlayAct.this.videoView.getCurrentPosition();
                VideoPlayAct.this.elapsedTime = VideoPlayAct.this.elapsedTime + 100;
                VideoPlayAct.this.startDurationText.setText(FileUtils.formatTime(VideoPlayAct.this.videoView.getCurrentPosition()));
                VideoPlayAct.this.endDurationText.setText(FileUtils.formatTime(VideoPlayAct.this.videoView.getDuration()));
                VideoPlayAct.this.seekBar.setProgress(VideoPlayAct.this.currentPosition);
                VideoPlayAct.this.handler.postDelayed(this, 100);
            }
        }
    };
    public SeekBar seekBar;
    public ImageView shareButton;
    public TextView startDurationText;
    public Toolbar toolbar;
    public MyVideoView videoView;
    public String videoPath;
    /**
     * Index into MyVideoActivity.videos of the video now loaded; the next and previous handlers
     * move it and reload videoPath from that list.
     */
    public int videoIndex;
    public FrameLayout adContainer;
    /**
     * Display height in pixels, filled in onCreate and used to scale both the ad container and the
     * ad media.
     */
    public int screenHeight = 0;

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the video from playing on while the activity is hidden.
        this.videoView.pause();
    }

    @Override
    public void onDestroy() {
        this.videoView.stopPlayback();
        // Removing the pending tick stops the runnable from touching views after the activity is
        // gone.
        this.handler.removeCallbacks(this.progressRunnable);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, which Android enforces by
        // throwing if content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_creationvideo_play);

        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.videoView = findViewById(R.id.MyvideoView);
        this.startDurationText = findViewById(R.id.tvStartDuration);
        this.endDurationText = findViewById(R.id.tvEndDuration);
        this.playPauseButton = findViewById(R.id.ivPlayPause);
        this.nextButton = findViewById(R.id.next);
        this.previousButton = findViewById(R.id.previous);
        this.seekBar = findViewById(R.id.VideoSeekbar);
        this.deleteButton = findViewById(R.id.delete);
        this.shareButton = findViewById(R.id.share);

        // The path arrives in the standard text extra, and the list index defaults to 0 when the
        // caller omits it.
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoIndex = getIntent().getIntExtra("video_position", 0);
        getIntent().getStringExtra("Name");
        getIntent().getStringExtra("Duration");
        getIntent().getStringExtra("Date");
        new File(this.videoPath);
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.start();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.videoView.setOnPlayPauseListner(this);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Moves to 100 ms into the video; the seek bar max is then the duration in
                // milliseconds, so progress and player positions share one unit.
                mediaPlayer.seekTo(100);
                VideoPlayAct.this.seekBar.setMax(mediaPlayer.getDuration());
                VideoPlayAct.this.calculateSeekPosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                VideoPlayAct.this.startDurationText.setText(FileUtils.formatTime(mediaPlayer.getCurrentPosition()));
                VideoPlayAct.this.endDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            }
        });
        findViewById(R.id.ClickVideo).setOnClickListener(this);
        this.videoView.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                VideoPlayAct.this.completed = true;
                VideoPlayAct.this.handler.removeCallbacks(VideoPlayAct.this.progressRunnable);
                VideoPlayAct.this.startDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
                VideoPlayAct.this.endDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayAct.this.onBackPressed();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri videoUri;
                // KitKat and older get a plain file URI; newer releases get a content URI from the
                // FileProvider registered under the package name plus ".provider".
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    videoUri = Uri.fromFile(new File(VideoPlayAct.this.videoPath));
                } else {
                    videoUri = FileProvider.getUriForFile(VideoPlayAct.this, VideoPlayAct.this.getPackageName() + ".provider", new File(VideoPlayAct.this.videoPath));
                }
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/mp4");
                shareIntent.putExtra("android.intent.extra.STREAM", videoUri);
                // Without this grant the receiving app could not open the content URI.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                VideoPlayAct.this.startActivity(Intent.createChooser(shareIntent, "share video"));
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is paused so the video does not keep running behind the confirmation
                // dialog.
                if (VideoPlayAct.this.videoView.isPlaying()) {
                    VideoPlayAct.this.videoView.pause();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayAct.this);
                builder.setTitle("Delete Video !");
                builder.setMessage("Are you sure to delete?");
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted first, then the video list screen is started with
                        // clear flags and this screen finishes, so the user does not come back to
                        // a deleted video.
                        FileUtils.deleteFile(new File(VideoPlayAct.this.videoPath));
                        VideoPlayAct.this.startActivity(
                                new Intent(VideoPlayAct.this, MyVideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        VideoPlayAct.this.finish();
                    }
                };
                builder.setPositiveButton("Delete", onClickListener);
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances while a later entry exists and otherwise wraps to the first video; for
                // example with 3 videos and index 2, 2 > 2 fails and index becomes 0.
                if (MyVideoActivity.videos.size() - 1 > VideoPlayAct.this.videoIndex) {
                    VideoPlayAct.this.videoIndex = VideoPlayAct.this.videoIndex + 1;
                    VideoPlayAct.this.videoPath = MyVideoActivity.videos.get(VideoPlayAct.this.videoIndex).path;
                    VideoPlayAct.this.videoView.setVideoPath(VideoPlayAct.this.videoPath);
                    VideoPlayAct.this.videoView.start();
                    return;
                }
                VideoPlayAct.this.videoIndex = 0;
                VideoPlayAct.this.videoPath = MyVideoActivity.videos.get(VideoPlayAct.this.videoIndex).path;
                VideoPlayAct.this.videoView.setVideoPath(VideoPlayAct.this.videoPath);
                VideoPlayAct.this.videoView.start();
            }
        });
        this.previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike next, previous does not wrap: at index 0 the click does nothing.
                if (VideoPlayAct.this.videoIndex != 0) {
                    VideoPlayAct.this.videoIndex = VideoPlayAct.this.videoIndex - 1;
                    VideoPlayAct.this.videoPath = MyVideoActivity.videos.get(VideoPlayAct.this.videoIndex).path;
                    VideoPlayAct.this.videoView.setVideoPath(VideoPlayAct.this.videoPath);
                    VideoPlayAct.this.videoView.start();
                }
            }
        });
        // Replaces the completion listener set above
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only the icon is reset here; after this replacement the play/pause toggle in
                // onClick is what clears the completed flag again.
                playPauseButton.setImageResource(R.drawable.play);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        adContainer = findViewById(R.id.hybridads);
        FrameLayout.LayoutParams adContainerParams = (FrameLayout.LayoutParams) adContainer
                .getLayoutParams();

        // Multiplying before dividing keeps integer precision; on a 1920 px tall screen the
        // container becomes 1920 * 420 / 1280 = 630 px.
        adContainerParams.height = screenHeight * 420 / 1280;

        loadNativeAd();

        Random random = new Random();
        // nextInt(2) yields 0 or 1, so each launch has an even chance of the rating branch or the
        // interstitial branch.
        int choice = random.nextInt(2);
        if (choice == 1) {
            // The rating dialog is skipped once the shared preference "checked" is true; in that
            // case this launch shows neither prompt.
            boolean alreadyRated = GlobalApplication.prefs.getBoolean("checked", false);
            if (!alreadyRated) {
                AppInfo.showRatingDialog(this);
            }
        } else {
            AppInfo.showInterstitialAd(this);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The frame, the video view and the play/pause icon all act as one toggle.
        if (id == R.id.ClickVideo || id == R.id.MyvideoView || id == R.id.ivPlayPause) {
            if (this.videoView.isPlaying()) {
                this.videoView.pause();
            } else {
                this.videoView.start();
                // Clearing completed lets the progress runnable keep rescheduling after a finished
                // video is restarted.
                this.completed = false;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stopping the ticks during a drag keeps the runnable from pulling the thumb back to the
        // player position.
        this.handler.removeCallbacks(this.progressRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressRunnable);
        // The seek itself uses the raw progress in milliseconds; updates resume only if the video
        // is still playing, otherwise onVideoPlay restarts them later.
        this.currentPosition = calculateSeekPosition(seekBar.getProgress(), this.videoView.getDuration());
        this.videoView.seekTo(seekBar.getProgress());
        if (this.videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * @param progress
     *            progress
     * @param duration
     *            duration
     * @return position of seekbar in video
     *
     *         (current_percentage/100)*total_duration_in_seconds*1000
     */
    public int calculateSeekPosition(int progress, int duration) {
        // Whole seconds are taken before scaling and the result is rounded down to a whole second;
        // for progress 50 and duration 90500, 90500 / 1000 = 90, 0.5 * 90 = 45, giving 45000.
        return ((int) ((((double) progress) / 100.0d) * ((double) (duration / 1000)))) * 1000;
    }

    @Override
    public void onVideoPause() {
        if (!(this.handler == null || this.progressRunnable == null)) {
            this.handler.removeCallbacks(this.progressRunnable);
        }
        this.playPauseButton.setImageResource(R.drawable.play);
    }

    @Override
    public void onVideoPlay() {
        startProgressUpdates();
        this.playPauseButton.setImageResource(R.drawable.pause1);
    }

    public void startProgressUpdates() {
        try {
            // Any pending tick is removed first so a second call cannot leave two chains running,
            // which would advance the labels twice as often.
            this.handler.removeCallbacks(this.progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressRunnable, 100);
    }

    private void loadNativeAd() {

        // The ad unit id comes from string resources; the loaded ad is shown only after the
        // callback below fills the placeholder.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ad_native_admob_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The container background is cleared and the placeholder revealed only once an ad
                // exists, so a failed load leaves the layout unchanged.
                findViewById(R.id.hybridads).setBackgroundColor(Color.TRANSPARENT);
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                frameLayout.setVisibility(View.VISIBLE);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_native_admob, null);
                populateNativeAd(unifiedNativeAd, adView);
                // Old children are removed so repeated loads never stack several ad views in the
                // placeholder.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };
        builder.withAdListener(adListener);
        // Video ads start muted so they do not play sound over the user's own video.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adLoader.loadAd(adRequest);
    }

    public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImage = adView.findViewById(R.id.ad_image);

        // Half the container ratio, so the media takes half the ad area; on a 1920 px screen it
        // gets 1920 * 210 / 1280 = 315 px of the 630 px container.
        int mediaHeight = screenHeight * 210 / 1280;


        LinearLayout.LayoutParams mediaParams = (LinearLayout.LayoutParams) mediaView.getLayoutParams();

        mediaParams.height = mediaHeight;

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mainImage.getLayoutParams();
        imageParams.height = mediaHeight;

        // Video ads are shown in the MediaView and the still image is hidden; otherwise the image
        // view is registered and given the first image, if the ad has any.
        if (videoController.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImage.setVisibility(View.GONE);
            float aspectRatio = videoController.getAspectRatio();
        } else {
            adView.setImageView(mainImage);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = nativeAd.getImages();
            if (images.size() > 0) {
                mainImage.setImageDrawable(images.get(0).getDrawable());
            }
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when absent, so the layout does not keep an empty slot for
        // them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The same rule applies to the advertiser name: it is hidden when the ad has none and
        // shown when it has one.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);
    }


}
