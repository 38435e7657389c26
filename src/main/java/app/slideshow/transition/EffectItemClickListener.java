package app.slideshow.transition;

import android.media.MediaPlayer;
import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.VideoActivity;

import app.mediapicker.MediaFiles;

import java.io.IOException;

/**
 * Handles a tap on one effect thumbnail. The adapter position becomes the effect id.
 */
public class EffectItemClickListener implements View.OnClickListener {

    public final EffectAdapter adapter;
    public final int position;

    public EffectItemClickListener(EffectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        EffectSelectionListener listener = adapter.listener;
        // The adapter's listener must be a VideoActivity, or this cast fails.
        VideoActivity activity = (VideoActivity) listener;
        // The play button is hidden while the new effect previews.
        activity.playButton.setVisibility(View.GONE);
        activity.effectId = position;

        activity.timeBar.setProgress(0);
        activity.runtimeText.setText(MediaFiles.formatDuration(0L));
        activity.oglView.setEffectId(activity.effectId);
        // Restart the background audio from the saved position
        if (activity.audioPath != null) {
            activity.mediaPlayer.stop();
            activity.mediaPlayer.release();
            // A fresh looping player is prepared synchronously and moved to audioPosition. An
            // IOException is only logged.
            activity.mediaPlayer = new MediaPlayer();
            activity.mediaPlayer.setLooping(true);
            try {
                activity.mediaPlayer.setDataSource(activity.audioPath);
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.seekTo(activity.audioPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        activity.restartPreview();
    }
}
