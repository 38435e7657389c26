/*
 * Plays one saved video with a seek bar and elapsed and total time labels, and offers buttons that
 * share the file to particular apps or through a general share helper. onCreate reads the file
 * path from the launching intent, starts playback and wires every listener. The play and pause
 * callbacks from MyVideoView start and stop progressRunnable, which runs on the Handler's thread
 * every 100 ms and copies the player position into the seek bar and labels. Dragging the seek bar
 * stops that loop, seeks, and restarts it only if the video is still playing; onDestroy removes
 * any pending tick.
 */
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.app_utils.ShareUtils;

import java.io.File;

import zensaria.util.FileUtils;
import zensaria.util.L;
import zensaria.util.SharePrefUtils;

public class VideoSavedAct extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MyVideoView.PlayPauseListner {
    public FrameLayout btnShareFacebook, btnShareInstagram, btnShareMessenger, btnShareWhatsApp, btnShareMore;
    /**
     * Set when playback completes and cleared when a tap starts playback; while true,
     * progressRunnable stops rescheduling itself.
     */
    public boolean completed;
    /**
     * currentPosition is the last position in milliseconds sampled by the progress loop;
     * videoPosition comes from the "video_position" extra and is 0 when that extra is absent.
     */
    public int currentPosition, videoPosition;
    /**
     * Grows by 100 on each tick, so it counts ticks of the loop rather than reading the player
     * clock.
     */
    public Long elapsedMillis = 0L;
    public ImageView ivPlayPause;
    public Handler mHandler = new Handler();
    public SeekBar mSeekBar;
    public MyVideoView mVideoView;
    /**
     * The seek bar's max is the duration in milliseconds (set in onPrepared), so the raw position
     * can be used as progress; at 12,345 ms the bar shows progress 12345 and both labels go
     * through FileUtils.formatTime.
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
    public int calculatePosition(int percent, int durationMs) {
        // The int division drops the sub-second part first: percent 50 and durationMs 9,500 give
        // 9500 / 1000 = 9, then 0.5 × 9 = 4.5, cast to 4, returned as 4000.
        double durationSec = durationMs / 1000;
        return ((int) ((percent / 100.0d) * durationSec)) * 1000;
    }

    /**
     * Closes only this screen without calling super; the toolbar's navigation button also routes
     * here.
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * All three views toggle playback; pausing returns early so completed keeps its value, while
     * starting clears it so the progress loop can keep rescheduling once posted.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ClickVideo || id == R.id.MyvideoView || id == R.id.ivPlayPause) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                return;
            }
            mVideoView.start();
            completed = false;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.app_videosave);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mVideoView = findViewById(R.id.MyvideoView);
        startDurationText = findViewById(R.id.tvStartDuration);
        endDurationText = findViewById(R.id.tvEndDuration);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        mSeekBar = findViewById(R.id.VideoSeekbar);
        shareUtils = new ShareUtils(ShareUtils.MIME.VIDEO);
        homeButton = findViewById(R.id.home);
        btnShareFacebook = findViewById(R.id.btnShareFacebook);
        btnShareInstagram = findViewById(R.id.btnShareInstagram);
        btnShareMessenger = findViewById(R.id.btnShareMessageFacebook);
        btnShareWhatsApp = findViewById(R.id.btnShareTwitter);
        btnShareMore = findViewById(R.id.btnShareMessageMore);
        // The path arrives under the standard EXTRA_TEXT key and is required: new File(null)
        // throws a NullPointerException before playback starts.
        videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        videoPosition = getIntent().getIntExtra("video_position", 0);
        new StringBuilder("kkkkkkkk........position...........").append(videoPosition).toString();
        String name = getIntent().getStringExtra("Name");
        String duration = getIntent().getStringExtra("Duration");
        String date = getIntent().getStringExtra("Date");
        File file = new File(videoPath);
        mVideoView.setVideoPath(videoPath);
        // Playback is requested before the prepared listener is attached below.
        mVideoView.start();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mVideoView.setOnPlayPauseListner(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Moves playback to 100 ms in, and sets the seek bar's max to the duration so seek
                // bar progress and player positions share millisecond units.
                mediaPlayer.seekTo(100);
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
        // On completion the loop is stopped and both labels show the full duration.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                completed = true;
                mHandler.removeCallbacks(progressRunnable);
                startDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
                endDurationText.setText(FileUtils.formatTime(mediaPlayer.getDuration()));
            }
        });
        btnShareFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each app-specific button builds an ACTION_SEND intent carrying the video as a
                // file Uri plus a credit line. Each calls disableFileUriExposure first, before any
                // Uri.fromFile intent is built.
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
                    // The credit text appends a store link built from this app's own package name.
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    // setPackage limits the share to this one app; the chooser then only offers
                    // that target. A chooser does not throw when the app is missing, so that case
                    // throws here to reach the install message.
                    intent.setPackage("com.facebook.katana");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share photo to Facebook"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Facebook app to use this function!", Toast.LENGTH_SHORT);
                }
            }
        });
        btnShareInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setPackage("com.instagram.android");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share video to Instagram"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Instagram app to use this function!", Toast.LENGTH_SHORT);
                }
            }
        });
        // Same flow as the other share buttons, but the intent also carries
        // FLAG_ACTIVITY_NEW_TASK.
        btnShareMessenger.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareUtils.disableFileUriExposure();
                try {
                    L.debug("ShareUtils", "PATH FILE: " + videoPath);
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.facebook.orca");
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
                    intent.setType(shareUtils.mimeType);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A null resolve result is turned into ActivityNotFoundException so the
                    // install toast below is shown.
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share video to Facebook Messenger"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install Facebook Messenger to use this function!", Toast.LENGTH_SHORT);
                }
            }
        });
        btnShareWhatsApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareUtils.disableFileUriExposure();
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType(shareUtils.mimeType);
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(videoPath)));
                    intent.putExtra("android.intent.extra.TEXT", "Created by " + getString(R.string.app_name) + " :https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setPackage("com.whatsapp");
                    if (intent.resolveActivity(getPackageManager()) == null) throw new ActivityNotFoundException();
                    startActivity(Intent.createChooser(intent, "Share photo to whatsapp"));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    SharePrefUtils.showToast("Please install whatsapp app to use this function!", Toast.LENGTH_SHORT);
                }
            }
        });
        // The general button hands the activity and path to ShareUtils.shareWithCredit with no app
        // filter.
        btnShareMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
        // Shows the play icon when playback reaches the end.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                ivPlayPause.setImageResource(R.drawable.play);
            }
        });
    }

    /**
     * Passes straight through to the superclass; adds no behavior.
     */
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * The pending tick is removed so no queued progressRunnable touches the video view or labels
     * after the activity is gone.
     */
    public void onDestroy() {
        mVideoView.stopPlayback();
        mHandler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    /**
     * Pauses the video when the activity leaves the foreground; the position is kept for a later
     * start.
     */
    public void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    /**
     * Intentionally empty: seeking happens once when the drag ends, not on each progress change.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Stops the loop so its 100 ms updates do not move the thumb back while the user drags it.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(progressRunnable);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(progressRunnable);
        // Since progress is already in milliseconds, seekTo uses it directly; a paused video stays
        // paused, so the loop is restarted only while playing.
        currentPosition = calculatePosition(seekBar.getProgress(), mVideoView.getDuration());
        mVideoView.seekTo(seekBar.getProgress());
        if (mVideoView.isPlaying()) {
            startProgressUpdates();
        }
    }

    /**
     * Stops the progress loop and shows the play icon; the null checks guard against a callback
     * arriving before the fields are set.
     */
    public void onVideoPause() {
        if (!(mHandler == null || progressRunnable == null)) {
            mHandler.removeCallbacks(progressRunnable);
        }
        ivPlayPause.setImageResource(R.drawable.play);
    }

    /**
     * Restarts the progress loop and shows the pause icon when MyVideoView reports that playback
     * began.
     */
    public void onVideoPlay() {
        startProgressUpdates();
        ivPlayPause.setImageResource(R.drawable.pause1);
    }

    /**
     * Removes any queued copy first so repeated calls leave a single runnable; two copies would
     * each reschedule themselves and update twice per 100 ms. The first tick runs 100 ms after the
     * call.
     */
    public void startProgressUpdates() {
        try {
            mHandler.removeCallbacks(progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.postDelayed(progressRunnable, 100);
    }

    /**
     * Passes straight through to the superclass; adds no behavior.
     */
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }
}
