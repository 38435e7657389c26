/*
 * Toggles the shared static player from the song dialog's play/pause area. When playing, it pauses
 * and shows the play icon. Otherwise it starts playback, shows the pause icon and has the
 * fragment's handler begin progress updates. It does nothing while no player exists.
 */
package app.audio.select;

import android.view.View;

public class PlayPauseClickListener implements View.OnClickListener {
    public final SongItemClickListener itemListener;

    public PlayPauseClickListener(SongItemClickListener songItemClickListener) {
        itemListener = songItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (SongPickerFragment.player != null) {
            if (SongPickerFragment.player.isPlaying()) {
                itemListener.adapter.fragment.playIcon.setVisibility(View.VISIBLE);
                itemListener.adapter.fragment.pauseIcon.setVisibility(View.GONE);
                SongPickerFragment.player.pause();

            } else {
                itemListener.adapter.fragment.playIcon.setVisibility(View.GONE);
                itemListener.adapter.fragment.pauseIcon.setVisibility(View.VISIBLE);
                SongPickerFragment.player.start();
                itemListener.adapter.fragment.handler.scheduleUpdate();
            }
        }
    }
}
