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
        int new_type = position;
        // The adapter's listener must be a VideoActivity, or this cast fails.
        VideoActivity content = (VideoActivity) listener;
        // 8 is View.GONE, so the play button is hidden while the new effect previews.
        content.playButton.setVisibility(8);
        int transitionType = new_type;
        content.effectId = transitionType;

        content.timeBar.setProgress(0);
        content.runtimeText.setText(MediaFiles.formatDuration(0L));
        content.oglView.setEffectId(content.effectId);
        // Restart the background audio from the saved position
        if (content.audioPath != null) {
            content.mediaPlayer.stop();
            content.mediaPlayer.release();
            // A fresh looping player is prepared synchronously and moved to audioPosition. An
            // IOException is only logged.
            content.mediaPlayer = new MediaPlayer();
            content.mediaPlayer.setLooping(true);
            try {
                content.mediaPlayer.setDataSource(content.audioPath);
                content.mediaPlayer.prepare();
                content.mediaPlayer.seekTo(content.audioPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        content.restartPreview();
    }
}
