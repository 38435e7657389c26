package app.slideshow.maker.core;

import com.renvomex.slideshowmaker.moviemaker.VideoActivity;

import app.mediapicker.MediaFiles;
import app.slideshow.transition.TransitionRenderer;

/**
 * Loops the preview once the renderer has passed its last slide: time bar, time and music back
 * to the start, then the renderer starts over. The renderer posts this on every frame after the
 * end, so only a task that still finds the renderer at the end does it; with no slide there is
 * nothing to loop.
 */
public class UiUpdateTask implements Runnable {

    public final VideoActivity activity;

    public UiUpdateTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TransitionRenderer renderer = this.activity.oglView.renderer;
        if (!renderer.started || renderer.slideIndex < renderer.slideCount || renderer.slideCount == 0) {
            return;
        }
        this.activity.timeBar.setProgress(0);
        this.activity.runtimeText.setText(MediaFiles.formatDuration(0L));
        if (this.activity.mediaPlayer != null && this.activity.hasAudio()) {
            this.activity.mediaPlayer.seekTo(0);
        }
        this.activity.restartPreview();
    }
}
