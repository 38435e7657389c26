package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.app_utils.ShareUtils;

import java.io.File;

import zensaria.util.FileUtils;
import zensaria.util.L;
import zensaria.util.SharePrefUtils;

/**
 * Plays a saved video with a seek bar and time labels, and offers share buttons for several apps
 * and a home button.
 */
public class VideoSavedAct extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListner {
    public FrameLayout btnShareFacebook, btnShareInstagram, btnShareMessage, btnShareTwitter, btnShareMessageSave;
    public boolean completed;
    public int currentPosition, videoPosition;
    public Long elapsedMillis = 0L;
    public ImageView ivPlayPause;
    public Handler mHandler = new Handler();
    public SeekBar mSeekBar;
    public MyVideoView mVideoView;
    /**
     * Ticks every 100 ms until completed is set, copying the player position into the seek bar and
     * labels. elapsedMillis counts ticks times 100, not actual play time.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            if (!completed) {
                currentPosition = mVideoView.getCurrentPosition();
                elapsedMillis += 100L;
                startDurationText.setText(FileUtils.formatTime(mVideoView.getCurrentPosition()));
                endDurationText.setText(FileUtils.formatTime(mVideoView.getDuration()));
                mSeekBar.setProgress(currentPosition);
                mHandler.postDelayed(this, 100);
            }
        }
    };
    public ShareUtils shareUtils;
    public TextView startDurationText, endDurationText, homeButton;
    public Toolbar toolbar;
    public String videoPath;

    // Converts a percentage of the duration (whole seconds) into a position in milliseconds.
    public int calculatePosition(int i, int i2) {
        double d = (double) i;
        double d2 = (double) (i2 / 1000);
        Double.isNaN(d);
        Double.isNaN(d2);
        Double.isNaN(d);
        Double.isNaN(d2);
        return ((int) ((d / 100.0d) * d2)) * 1000;
    }

    /**
     * Closes this screen without going anywhere else.
     */
    public void onBackPressed() {
        finish();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Tapping the container, the video or the icon toggles play and pause.
        if (id == R.id.ClickVideo || id == R.id.MyvideoView || id == R.id.ivPlayPause) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                return;
            }
            mVideoView.start();
            // Cleared so the progress runnable keeps ticking after a replay from the end.
            completed = false;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is FEATURE_NO_TITLE and 1024 is FLAG_FULLSCREEN; the feature request has to come
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.app_videosave);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mVideoView = (MyVideoView) findViewById(R.id.MyvideoView);
        startDurationText = (TextView) findViewById(R.id.tvStartDuration);
        endDurationText = (TextView) findViewById(R.id.tvEndDuration);
        ivPlayPause = (ImageView) findViewById(R.id.ivPlayPause);
        mSeekBar = (SeekBar) findViewById(R.id.VideoSeekbar);
        shareUtils = new ShareUtils(ShareUtils.MIME.VIDEO);
        homeButton = (TextView) findViewById(R.id.home);
        btnShareFacebook = (FrameLayout) findViewById(R.id.btnShareFacebook);
        btnShareInstagram = (FrameLayout) findViewById(R.id.btnShareInstagram);
        btnShareMessage = (FrameLayout) findViewById(R.id.btnShareMessageFacebook);
        btnShareTwitter = (FrameLayout) findViewById(R.id.btnShareTwitter);
        btnShareMessageSave = (FrameLayout) findViewById(R.id.btnShareMessageMore);
        // The video path arrives in EXTRA_TEXT; if it is missing, new File(null) below throws
        // NullPointerException.
        videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        videoPosition = getIntent().getIntExtra("video_position", 0);
        new StringBuilder("kkkkkkkk........position...........").append(videoPosition).toString();
        String stringExtra = getIntent().getStringExtra("Name");
        String stringExtra2 = getIntent().getStringExtra("Duration");
        String stringExtra3 = getIntent().getStringExtra("Date");
        File file = new File(videoPath);
        mVideoView.setVideoPath(videoPath);
        mVideoView.start();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mVideoView.setOnPlayPauseListner(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.seekTo(100);
                // The seek bar max is the duration in milliseconds, so its progress is a player
                // position and can go straight to seekTo.
                mSeekBar.setMax(mediaPlayer.getDuration());
                calculatePosition(mediaPlayer.getDuration(), mediaPlayer.getDuration());
                startDurationText.setText(FileUtils.formatTime(mediaPlayer.getCurrentPosition()));
                endDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            }
        });
        findViewById(R.id.ClickVideo).setOnClickListener(this);
        mVideoView.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                mHandler.removeCallbacks(progressRunnable);
                startDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
                endDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            }
        });
        String str = "file:///" + videoPath;
        btnShareFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareUtils shareUtils = VideoSavedAct.this.shareUtils;
                String str = videoPath;
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    // setPackage limits the share to this one app; the chooser then only offers
                    // that target. A chooser does not throw when the app is missing, so that case
                    // throws here to reach the install message.
                    intent.setPackage("com.facebook.katana");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share photo to Facebook"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Facebook app to use this function!", 0);
                }
            }
        });
        btnShareInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareUtils shareUtils = VideoSavedAct.this.shareUtils;
                String str = videoPath;
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setPackage("com.instagram.android");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share video to Instagram"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Instagram app to use this function!", 0);
                }
            }
        });
        btnShareMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareUtils shareUtils = VideoSavedAct.this.shareUtils;
                String str = videoPath;
                shareUtils.disableFileUriExposure();
                try {
                    L.debug("ShareUtils", "PATH FILE: " + str);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.facebook.orca");
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
                    intent.setType(shareUtils.mimeType);
                    // NEW_TASK flag on the share intent.
                    intent.setFlags(268435456);
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share video to Facebook Messenger"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Facebook Messenger to use this function!", 0);
                }
            }
        });
        btnShareTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ShareUtils shareUtils = VideoSavedAct.this.shareUtils;
                String str = videoPath;
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setPackage("com.whatsapp");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share photo to whatsapp"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install whatsapp app to use this function!", 0);
                }
            }
        });
        btnShareMessageSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hands the path to the shared helper instead of building an intent here.
                shareUtils.shareWithCredit(VideoSavedAct.this, videoPath);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(VideoSavedAct.this, FirstActivity.class);
                // NEW_TASK together with CLEAR_TASK leaves FirstActivity as the only activity in a
                // new task, so back from there leaves the app.
                intent.setFlags(268468224);
                startActivity(intent);
                finish();
            }
        });
        // VideoView keeps a single completion listener, so this registration takes the place of
        // the one set above; on completion the play icon is what gets updated.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                ivPlayPause.setImageResource(R.drawable.play);
            }
        });
    }

    public View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    public void onDestroy() {
        // Stops playback and drops pending ticks so the runnable never touches views of a
        // destroyed activity.
        mVideoView.stopPlayback();
        mHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the ticks so they don't move the thumb while the user drags it.
        mHandler.removeCallbacks(progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(progressRunnable);
        currentPosition = calculatePosition(seekBar.getProgress(), mVideoView.getDuration());
        // Progress is already in milliseconds because the max was set to the duration in
        // onPrepared.
        mVideoView.seekTo(seekBar.getProgress());
        // Updates resume here only while playing; a paused video gets them back from onVideoPlay.
        if (mVideoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Called by MyVideoView on pause; halts the updates and shows the play icon.
     */
    public void onVideoPause() {
        Handler handler = mHandler;
        // Guards against the listener firing before the handler or runnable fields are set.
        if (!(handler == null || progressRunnable == null)) {
            handler.removeCallbacks(progressRunnable);
        }
        ivPlayPause.setImageResource(R.drawable.play);
    }

    /**
     * Called by MyVideoView when playback starts; restarts the 100 ms updates and shows the pause
     * icon.
     */
    public void onVideoPlay() {
        startProgressUpdates();
        ivPlayPause.setImageResource(R.drawable.pause1);
    }

    public void startProgressUpdates() {
        try {
            // Removing first keeps a single tick chain alive; posting without it would stack
            // another 100 ms loop on each play or seek.
            mHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(progressRunnable, 100);
    }

    public View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }
}
