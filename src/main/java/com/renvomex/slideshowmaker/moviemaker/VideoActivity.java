/*
 * Previews a slideshow of the picked images in a GL view, with a looping background song, and
 * passes the chosen settings to DownloadActivity when Done is tapped. The image paths are read
 * once from application.selectedImages into imagePaths, which feed both OGLView and the export
 * intent. The per-image duration comes from durationSeekBar: updateDuration turns it into maxTime,
 * which sets the preview length, the time bar and the labels. Playback state is shared by
 * isPlaying, mediaPlayer and audioPosition, and mediaPlayer is replaced by playAudio and onResume.
 * Callers release the old player before calling playAudio, and playAudio must run before hasAudio,
 * because it is what sets audioPath.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.renvomex.slideshowmaker.moviemaker.video.OGLView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import app.mediapicker.MediaFiles;
import app.mediapicker.SurfaceRenderTask;
import app.slideshow.maker.core.UiUpdateTask;
import app.mediapicker.MediaModels.ImageItem;
import app.slideshow.transition.EffectAdapter;
import app.slideshow.transition.EffectSelectionListener;
import app.slideshow.transition.RenderHost;
import app.slideshow.transition.TransitionRenderer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own RenderHost and EffectSelectionListener: it is handed to OGLView through
 * setRendererListener and to EffectAdapter as the listener.
 */
public class VideoActivity extends AppCompatActivity implements RenderHost, EffectSelectionListener {

    public OGLView oglView;

    /**
     * Shared application object; selectedImages and selectedSong are read from it, and
     * defaultMusic is cleared after a song is picked.
     */
    public MyApplication application;
    public int imageCount;
    /**
     * Seconds shown per image. It is 2 until updateDuration reads the seek bar, and onCreate's
     * first totalSeconds uses this default.
     */
    public int duration = 2;
    /**
     * Same list object as application.selectedImages, assigned in onCreate; imagePaths copies only
     * the paths, once.
     */
    public ArrayList<ImageItem> images;
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Starts false. A tap on the preview or a song-picker result sets it true; a pausing tap or
     * opening the music tab sets it false.
     */
    public boolean isPlaying;
    public RelativeLayout previewLayout;
    /**
     * Replaced by playAudio and onResume, so code must not keep an old reference. onPause and
     * onDestroy call it without a null check.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Milliseconds, as returned by getCurrentPosition and taken by seekTo. It is saved only when a
     * tap pauses the preview.
     */
    public int audioPosition = 0;
    /**
     * Set from selectedSong.path in playAudio. hasAudio calls equals on it, so it must be set
     * before hasAudio is called.
     */
    public String audioPath;
    public ImageView playButton;
    public TextView runtimeText;
    public TextView maxTimeText;
    public TextView speedTotalText;
    public SeekBar timeBar;
    /**
     * After updateDuration it holds the uncapped imageCount * duration, and that value goes into
     * the export intent.
     */
    public int maxTime;
    public IndicatorSeekBar durationSeekBar;
    /**
     * Sent to DownloadActivity as EXTRA_EFFECT_ID; no shown code in this class assigns it, so it
     * keeps its default of 0 here.
     */
    public int effectId;
    public RecyclerView effectList;
    public RelativeLayout effectLayout;
    public LinearLayout themeTab;
    public LinearLayout speedLayout;
    public LinearLayout durationTab;
    public LinearLayout imageTab;
    public LinearLayout musicTab;
    public ImageView backButton;
    public RelativeLayout addImageLayout;
    public LinearLayout doneButton;
    public RecyclerView selectedImageList;
    public SelectedImageAdapter selectedImageAdapter;
    public TextView effectText;
    public TextView speedText;
    public TextView musicText;
    public TextView imageText;
    public RelativeLayout bottomLayout;
    public ImageView imageIcon;
    public ImageView themeIcon;
    public ImageView musicIcon;
    public ImageView durationIcon;
    public ImageView imageIndicator;
    public ImageView musicIndicator;
    public ImageView themeIndicator;
    public ImageView speedIndicator;
    public TextView bannerMessageText;
    public LinearLayout bannerLayout;
    public FrameLayout tempBigLayout;
    public LinearLayout fbBannerLayout;
    /**
     * Passed to EffectAdapter in this order, so each name's index is its position in the effect
     * list.
     */
    public ArrayList<String> effectNames = new ArrayList<>();

    /**
     * Handles the song picker's result. It runs before onResume, which then replaces the player
     * started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // 104 is the request code the music tab uses. A non-OK result leaves the paused player
            // that the music tab created.
            if (requestCode == 104) {
                application.defaultMusic = false;
                this.playButton.setVisibility(View.GONE);
                this.isPlaying = true;
                // playAudio re-reads application.selectedSong, so the newly picked track replaces
                // the old one, which is released, and starts at audioPosition.
                this.oglView.playPreview();
                this.mediaPlayer.release();
                playAudio();
            }
        }
    }

    /**
     * Asks for confirmation. Only Go Back acts; Stay here has a null listener, so the dialog just
     * closes.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("Are you sure you want to back ?").setPositiveButton("Go Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Stopped, not released; onDestroy does the release.
                MediaPlayer mediaPlayer = VideoActivity.this.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // When defaultQuality is 2, FirstActivity is started instead of finishing, so this
                // activity stays on the back stack under it.
                if (MediaFiles.defaultQuality == 2) {
                    VideoActivity.this.startActivity(new Intent(VideoActivity.this, FirstActivity.class));
                } else {
                    VideoActivity.this.finish();
                }
            }
        }).setNegativeButton("Stay here", null).create().show();
    }

    /**
     * Binds the views and configures OGLView before its renderer is attached. It then starts
     * audio, applies the duration cap and wires the tab, preview, effect, seek bar and Done
     * handlers. The theme tab is shown selected at first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video1);
        this.application = MyApplication.instance;
        this.oglView = findViewById(R.id.ogl_view);
        this.doneButton = findViewById(R.id.done);
        this.previewLayout = findViewById(R.id.layout_preview);
        this.effectLayout = findViewById(R.id.rl_effect_custom);
        this.playButton = findViewById(R.id.img_play);
        this.backButton = findViewById(R.id.back);
        this.runtimeText = findViewById(R.id.txt_runtime);
        this.maxTimeText = findViewById(R.id.txt_max_time);
        this.speedTotalText = findViewById(R.id.txt_speed_total);
        this.timeBar = findViewById(R.id.time_bar);
        this.durationSeekBar = findViewById(R.id.duration_seekbar);
        this.effectList = findViewById(R.id.list_effect);
        this.themeTab = findViewById(R.id.lay_theme);
        this.speedLayout = findViewById(R.id.layout_speed_custom);
        this.durationTab = findViewById(R.id.lay_duration);
        this.musicTab = findViewById(R.id.lay_music);
        this.addImageLayout = findViewById(R.id.lay_addimage);
        this.selectedImageList = findViewById(R.id.selected_rcy1);
        this.effectText = findViewById(R.id.effect_txt);
        this.speedText = findViewById(R.id.speed_txt);
        this.bottomLayout = findViewById(R.id.bottom);
        this.imageTab = findViewById(R.id.lay_img);
        this.imageIcon = findViewById(R.id.img);
        this.themeIcon = findViewById(R.id.theme);
        this.musicIcon = findViewById(R.id.music);
        this.durationIcon = findViewById(R.id.duration);
        this.musicText = findViewById(R.id.music_txt);
        this.imageText = findViewById(R.id.image_txt);
        this.imageIndicator = findViewById(R.id.indi_img);
        this.musicIndicator = findViewById(R.id.indi_music);
        this.themeIndicator = findViewById(R.id.indi_theme);
        this.speedIndicator = findViewById(R.id.indi_speed);
        // Horizontal, not reversed.
        this.selectedImageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.selectedImageAdapter = new SelectedImageAdapter(this);
        this.selectedImageList.setAdapter(this.selectedImageAdapter);
        this.images = this.application.selectedImages;
        // Every later loop and product uses imageCount, so a list that changes after this point is
        // not picked up by the preview.
        this.imageCount = this.images.size();
        this.previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so it runs once; the new layout params trigger another layout
                // pass.
                VideoActivity.this.previewLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Make the preview square: height equals the measured width
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, VideoActivity.this.previewLayout.getMeasuredWidth());
                VideoActivity.this.oglView.setLayoutParams(layoutParams);
                VideoActivity.this.previewLayout.setLayoutParams(layoutParams);
            }
        });
        this.durationSeekBar.setProgress(this.duration);
        // Uses the default duration of 2, e.g. 5 images give 10 s; updateDuration below recomputes
        // it from the seek bar.
        int totalSeconds = this.imageCount * this.duration;
        for (int i = 0; i < this.imageCount; i++) {
            this.imagePaths.add(this.images.get(i).path);
        }
        // Count, length, paths and listener are all set before the renderer is built, and the
        // renderer is created from glView.rendererListener.
        this.oglView.setNumberImage(this.imageCount);
        this.oglView.setSeconds(totalSeconds);
        this.oglView.setListImages(this.imagePaths);
        this.oglView.setRendererListener(this);
        OGLView glView = this.oglView;
        // Runs only when the view reports setupRequired. The EGL client version and context
        // preservation are set before setRenderer attaches the renderer.
        if (glView.setupRequired) {
            glView.setEGLContextClientVersion(2);
            glView.setPreserveEGLContextOnPause(true);
            if (glView.renderer == null) {
                glView.renderer = new TransitionRenderer(glView.getContext(), glView.rendererListener);
            }
            glView.setRenderer(glView.renderer);
        }
        this.timeBar.setMax(totalSeconds);
        // Posted on this thread's looper so that SurfaceRenderTask runs 150 ms after onCreate
        // returns.
        new Handler().postDelayed(new SurfaceRenderTask(this), 150L);
        // Sets audioPath and starts the song. hasAudio in later handlers depends on this.
        playAudio();
        // Clamps the seek bar so images times seconds stays within maxDuration. Integer division
        // rounds down, e.g. with a cap of 60 and 40 images, 80 > 60 gives progress 60 / 40 = 1.
        if (this.durationSeekBar.getProgress() * this.imageCount > MediaFiles.maxDuration) {
            this.durationSeekBar.setProgress(MediaFiles.maxDuration / this.imageCount);
        }
        // Must follow the clamp so that duration, maxTime and the labels use the clamped value.
        updateDuration();
        this.effectLayout.setVisibility(View.VISIBLE);
        this.bottomLayout.setVisibility(View.GONE);
        this.themeIndicator.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.onBackPressed();
            }
        });
        // The image tab shows bottomLayout with the selected-image strip and hides the effect and
        // speed panels. It also highlights only the image icon, indicator and text.
        this.imageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.bottomLayout.setVisibility(View.VISIBLE);
                VideoActivity.this.effectLayout.setVisibility(View.GONE);
                VideoActivity.this.themeIndicator.setVisibility(View.GONE);
                VideoActivity.this.speedLayout.setVisibility(View.GONE);
                VideoActivity.this.musicIndicator.setVisibility(View.GONE);
                VideoActivity.this.imageIndicator.setVisibility(View.VISIBLE);
                VideoActivity.this.speedIndicator.setVisibility(View.GONE);
                VideoActivity.this.imageIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.image_selected));
                VideoActivity.this.themeIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.theme_unselected));
                VideoActivity.this.durationIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.timer_unselected));
                VideoActivity.this.musicIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.music_unselected));
                VideoActivity.this.effectText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.speedText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.imageText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.white));
                VideoActivity.this.musicText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
            }
        });
        this.addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoActivity.this, ImageFolderActivity.class);
                // The picker opens anew, so it reads extra_from_image and its Next starts a new
                // VideoActivity with the new picks.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("extra_from_image", true);
                VideoActivity.this.startActivity(intent);
            }
        });
        // The theme tab shows the effect list. speedLayout becomes INVISIBLE here, which keeps its
        // space, while the other tabs use GONE.
        this.themeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.effectLayout.setVisibility(View.VISIBLE);
                VideoActivity.this.themeIndicator.setVisibility(View.VISIBLE);
                VideoActivity.this.bottomLayout.setVisibility(View.GONE);
                VideoActivity.this.musicIndicator.setVisibility(View.GONE);
                VideoActivity.this.imageIndicator.setVisibility(View.GONE);
                VideoActivity.this.speedIndicator.setVisibility(View.GONE);
                VideoActivity.this.themeIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.theme_selected));
                VideoActivity.this.imageIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.image_unselected));
                VideoActivity.this.durationIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.timer_unselected));
                VideoActivity.this.musicIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.music_unselected));
                VideoActivity.this.effectText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.white));
                VideoActivity.this.speedText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.imageText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.musicText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.speedLayout.setVisibility(View.INVISIBLE);
            }
        });
        // The duration tab shows speedLayout with the seek bar and marks the speed indicator and
        // text as selected.
        this.durationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.bottomLayout.setVisibility(View.GONE);
                VideoActivity.this.speedIndicator.setVisibility(View.VISIBLE);
                VideoActivity.this.themeIndicator.setVisibility(View.GONE);
                VideoActivity.this.musicIndicator.setVisibility(View.GONE);
                VideoActivity.this.imageIndicator.setVisibility(View.GONE);
                VideoActivity.this.durationIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.timer_selected));
                VideoActivity.this.themeIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.theme_unselected));
                VideoActivity.this.imageIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.image_unselected));
                VideoActivity.this.musicIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.music_unselected));
                VideoActivity.this.effectText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.speedText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.white));
                VideoActivity.this.imageText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.musicText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.effectLayout.setVisibility(View.GONE);
                VideoActivity.this.speedLayout.setVisibility(View.VISIBLE);
            }
        });
        // The music tab highlights its own icon and text, pauses playback, resets the time display
        // and opens the song picker for a result.
        this.musicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity.this.bottomLayout.setVisibility(View.GONE);
                VideoActivity.this.themeIndicator.setVisibility(View.GONE);


                VideoActivity.this.speedLayout.setVisibility(View.GONE);
                VideoActivity.this.speedIndicator.setVisibility(View.GONE);
                VideoActivity.this.imageIndicator.setVisibility(View.GONE);
                VideoActivity.this.musicIndicator.setVisibility(View.VISIBLE);


                VideoActivity.this.musicIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.music_selected));
                VideoActivity.this.durationIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.timer_unselected));
                VideoActivity.this.themeIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.theme_unselected));
                VideoActivity.this.imageIcon.setImageDrawable(VideoActivity.this.getResources().getDrawable(R.drawable.image_unselected));
                VideoActivity.this.effectText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.speedText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.imageText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.unselect));
                VideoActivity.this.musicText.setTextColor(ContextCompat.getColor(VideoActivity.this, R.color.white));

                // Pauses the preview and stops the song only if it was playing; the player is
                // replaced below either way.
                VideoActivity videoActivity9 = VideoActivity.this;
                if (videoActivity9.isPlaying) {
                    videoActivity9.isPlaying = false;
                    videoActivity9.playButton.setVisibility(View.VISIBLE);
                    VideoActivity.this.oglView.pausePreview();
                    if (VideoActivity.this.hasAudio()) {
                        VideoActivity.this.mediaPlayer.stop();
                    }
                }

                // The old player is released and a fresh one is created and paused right away, so
                // mediaPlayer is never null when the picker returns. The preview time is reset to 0
                // to match.
                VideoActivity.this.mediaPlayer.release();
                VideoActivity.this.playAudio();
                VideoActivity.this.mediaPlayer.pause();
                VideoActivity.this.timeBar.setProgress(0);
                VideoActivity.this.runtimeText.setText(MediaFiles.formatDuration(0L));
                // Static state set before AllSongActivity starts. The result comes back to
                // onActivityResult under request code 104.
                MediaFiles.defaultMode = 2;
                VideoActivity.this.startActivityForResult(new Intent(VideoActivity.this, AllSongActivity.class), 104);
            }
        });
        // A tap on the preview toggles between pause and play, keeping the GL preview and the song
        // in step.
        this.oglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoActivity videoActivity = VideoActivity.this;
                if (videoActivity.isPlaying) {
                    videoActivity.isPlaying = false;
                    videoActivity.playButton.setVisibility(View.VISIBLE);
                    VideoActivity.this.oglView.pausePreview();
                    if (VideoActivity.this.hasAudio()) {
                        VideoActivity videoActivity2 = VideoActivity.this;
                        MediaPlayer mediaPlayer = videoActivity2.mediaPlayer;
                        if (mediaPlayer != null) {
                            // Saves the position before pausing, so that a later playAudio or
                            // onResume seeks the new player back to it.
                            videoActivity2.audioPosition = mediaPlayer.getCurrentPosition();
                        }
                        VideoActivity videoActivity3 = VideoActivity.this;
                        MediaPlayer mediaPlayer2 = videoActivity3.mediaPlayer;
                        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
                            videoActivity3.mediaPlayer.pause();
                            return;
                        }
                        return;
                    }
                    return;
                }
                // Play branch: startAudio resumes the existing player from where pause left it,
                // with no seek.
                videoActivity.playButton.setVisibility(View.GONE);
                VideoActivity.this.isPlaying = true;
                VideoActivity.this.oglView.playPreview();
                if (VideoActivity.this.hasAudio()) {
                    VideoActivity.this.startAudio();
                }
            }
        });
        // Effect list: twelve fixed names, with "ic_none" at index 0 and "ic_random" at index 1.
        RecyclerView recyclerView = this.effectList;
        this.effectNames.add("ic_none");
        this.effectNames.add("ic_random");
        this.effectNames.add("img_wipe_l");
        this.effectNames.add("img_wipe_r");
        this.effectNames.add("img_wipe_d");
        this.effectNames.add("img_wipe_u");
        this.effectNames.add("img_zoom_o");
        this.effectNames.add("img_zoom_i");
        this.effectNames.add("img_cross_left");
        this.effectNames.add("img_cross_right");
        this.effectNames.add("img_rotate");
        this.effectNames.add("img_circle");
        // This activity is passed as both the context and the selection listener.
        recyclerView.setAdapter(new EffectAdapter(this.effectNames, this, this));
        this.durationSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            // Retiming happens only when the finger lifts; onSeeking is empty, so dragging changes
            // nothing until then.
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                VideoActivity.this.updateDuration();
            }
        });
        // Starts the export screen with the current images, song, timing and effect, then pauses
        // the GL preview.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaFiles.deleteWatermarkFiles(VideoActivity.this);
                Intent intent = new Intent(VideoActivity.this.getApplicationContext(), DownloadActivity.class);
                intent.putStringArrayListExtra("EXTRA_LIST_IMAGE_PATH", VideoActivity.this.imagePaths);
                intent.putExtra("EXTRA_AUDIO_PATH", VideoActivity.this.audioPath);
                // Uncapped product of imageCount and duration; only the time bar and its label use
                // the capped value.
                intent.putExtra("EXTRA_MAX_TIME", VideoActivity.this.maxTime);
                // Despite the key name, this is the seconds-per-image value from the seek bar.
                intent.putExtra("EXTRA_DURATION_FRAMES", VideoActivity.this.duration);
                intent.putExtra("EXTRA_EFFECT_ID", VideoActivity.this.effectId);
                VideoActivity.this.startActivity(intent);
                // The song is not paused here; onPause pauses it once DownloadActivity covers this
                // screen.
                VideoActivity.this.oglView.pausePreview();
            }
        });

        bannerMessageText = findViewById(R.id.txt_banner_msg);
        bannerLayout = findViewById(R.id.banner_layout);
        tempBigLayout = findViewById(R.id.lytTempBig);
        fbBannerLayout = findViewById(R.id.fb_banner);
    }

    /**
     * Pauses without saving audioPosition. onResume seeks the new player to the last position
     * saved by a pausing tap, or to 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.mediaPlayer.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Go Back only stops the player, as the screen may be shown again; it is freed here.
        this.mediaPlayer.release();
    }

    /**
     * Runs after onCreate and after each return, including right after onActivityResult. The
     * player it builds is prepared and seeked but not started; restartPreview starts it when
     * hasAudio is true.
     */
    @Override
    public void onResume() {
        // onResume also runs right after onCreate, so the player created by playAudio is stopped,
        // released and replaced here.
        super.onResume();
        this.playButton.setVisibility(View.GONE);
        MediaFiles.deleteWatermarkFiles(this);
        // Skipped when audioPath is null, in which case the existing player is kept.
        if (this.audioPath != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setLooping(true);
            try {
                this.mediaPlayer.setDataSource(this.audioPath);
                this.mediaPlayer.prepare();
                this.mediaPlayer.seekTo(this.audioPosition);
            } catch (IOException e) {
                // If preparing fails, the new unprepared player still stays in mediaPlayer, so
                // later pause and release calls still have an object.
                e.printStackTrace();
            }
        }
        // Restarts the GL preview and, when there is a song, starts the new player.
        restartPreview();
    }

    /**
     * True for any non-empty path. Throws if audioPath is still null, so call it only after
     * playAudio.
     */
    public boolean hasAudio() {
        return !this.audioPath.equals("");
    }

    /**
     * The null and isPlaying checks make repeated calls harmless. start on a paused player resumes
     * from its current position.
     */
    public void startAudio() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            this.mediaPlayer.start();
        }
    }

    /**
     * runOnUiThread runs UiUpdateTask at once on the UI thread, or posts it there from another
     * thread.
     */
    public void postUiUpdate() {
        runOnUiThread(new UiUpdateTask(this));
    }

    /**
     * Wraps renderer.resetPlayback between the GL view's onPause and onResume, then resumes the
     * song if there is one.
     */
    public void restartPreview() {
        this.oglView.onPause();
        this.oglView.renderer.resetPlayback();
        this.oglView.onResume();
        if (hasAudio()) {
            startAudio();
        }
    }

    /**
     * Always builds a new looping player from application.selectedSong and starts it at
     * audioPosition. The previous mediaPlayer reference is overwritten.
     */
    public final void playAudio() {
        // Set before prepare, so even if loading fails audioPath holds the path and hasAudio
        // reports true.
        this.audioPath = application.selectedSong.path;
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setLooping(true);
        try {
            this.mediaPlayer.setDataSource(this.audioPath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.seekTo(this.audioPosition);
            this.mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the time bar and label to the given second. Reaching the full length wraps to 0, e.g.
     * 5 images at 2 s: seconds 10 sets the bar and label to 0.
     */
    public void updateProgress(int seconds) {
        this.timeBar.setProgress(seconds);
        if (seconds == this.duration * this.imageCount) {
            seconds = 0;
            this.timeBar.setProgress(0);
        }
        // Final copy needed because seconds may be reassigned above and the inner class can only
        // capture an effectively final value.
        final int progress = seconds;
        // Only the label change is posted to the UI thread; the bar is set directly above.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VideoActivity.this.runtimeText.setText(MediaFiles.formatDuration(progress));
            }
        });
    }

    /**
     * Reads seconds per image from the seek bar, then sets the time bar's max, the max-time label,
     * the preview length and the speed/total label.
     */
    public void updateDuration() {
        this.duration = this.durationSeekBar.getProgress();
        this.maxTime = this.imageCount * this.duration;
        // The cap applies only to the time bar and its label. For example, 150 images at 2 s give
        // 300, so the bar shows maxDuration instead.
        if (this.maxTime > MediaFiles.maxDuration) {
            this.maxTime = MediaFiles.maxDuration;
        }
        this.timeBar.setMax(this.maxTime);
        this.maxTimeText.setText(MediaFiles.formatDuration(this.maxTime));
        // maxTime is recomputed without the cap, so the speed/total label, the preview and the
        // export intent get the full product.
        this.maxTime = this.imageCount * this.duration;
        this.oglView.setSeconds(this.maxTime);
        // E.g. duration 3 with 10 images gives the speed string, " 3", the total_time string, then
        // " 30 " and the seconds string.
        this.speedTotalText.setText(getResources().getString(R.string.speed) + " " + this.duration + getString(R.string.total_time) + " " + this.maxTime + " " + getString(R.string.seconds));
    }

    /**
     * Shows thumbnails of the selected images in the horizontal strip.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter {
        public Context context;

        public SelectedImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reads the shared list on each call, so the count follows application.selectedImages,
            // not imageCount.
            return VideoActivity.this.application.selectedImages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ImageItem item;
            ImageViewHolder imageViewHolder = (ImageViewHolder) viewHolder;
            ArrayList<ImageItem> selectedImages = VideoActivity.this.application.selectedImages;
            // A position past the end binds a new empty ImageItem instead of throwing.
            if (selectedImages.size() <= position) {
                item = new ImageItem();
            } else {
                item = selectedImages.get(position);
            }

            Glide.with(this.context).load(item.path).apply(new RequestOptions().centerCrop()).into(imageViewHolder.image);
            // Gives each thumbnail a distinct transition name, e.g. position 3 gives "3_image".
            ViewCompat.setTransitionName(imageViewHolder.image, position + "_image");
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_item_video, parent, false));
        }

        /**
         * Holds the thumbnail ImageView so that binding does not look it up again.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public ImageViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.image);
            }
        }
    }
}
