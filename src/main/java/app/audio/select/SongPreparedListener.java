/*
 * When the song's player is prepared, sets the slice bar's range to the full duration. It attaches
 * a listener that copies every thumb move into the pointer labels and into the fragment's start
 * and end strings and state. It then either pauses a playing player or starts playback from the
 * left thumb and begins the progress ticks.
 */
package app.audio.select;

import android.media.MediaPlayer;

import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;

/**
 * Runs once the shared player is prepared. It ties the slice bar to the player and to the
 * fragment's start and end fields.
 */
public class SongPreparedListener implements MediaPlayer.OnPreparedListener {

    public final SongSelectFragment fragment;

    public SongPreparedListener(SongSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            fragment.sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar2.SeekBarChangeListener() {
                @Override
                public void onRangeChanged(int leftThumb, int rightThumb) {
                    // When getSelectedThumb reports 1, the player seeks to the left progress.
                    // Otherwise only the labels and fields change.
                    if (fragment.sliceSeekBar.getSelectedThumb() == 1) {
                        mediaPlayer.seekTo(fragment.sliceSeekBar.getLeftProgress());
                    }
                    // The labels use formatTime with a leading zero. For example, 65000 ms gives
                    // hours 0, minutes 1 and seconds 5, which shows as 01:05.
                    fragment.leftPointer.setText(SongSelectFragment.formatTime(leftThumb, true));
                    fragment.rightPointer.setText(SongSelectFragment.formatTime(rightThumb, true));
                    // The fragment strings and the state are updated together. onSave parses
                    // startTime and endTime with Integer.parseInt, so they must stay decimal
                    // millisecond strings.
                    fragment.startTime = String.valueOf(leftThumb);
                    fragment.state.setStartTime(fragment.startTime);
                    fragment.endTime = String.valueOf(rightThumb);
                    fragment.state.setEndTime(fragment.endTime);
                }
            });

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // endTime starts at the full duration, so pressing Done without moving the thumbs cuts
        // from startTime to the end of the song.
        fragment.endTime = String.valueOf(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setMaxValue(mediaPlayer.getDuration());
        fragment.sliceSeekBar.setLeftProgress(0);
        fragment.sliceSeekBar.setRightProgress(mediaPlayer.getDuration());

        // Toggle playback of the shared player
        if (SongSelectFragment.mediaPlayer != null) {
            if (SongSelectFragment.mediaPlayer.isPlaying()) {
                SongSelectFragment.mediaPlayer.pause();
                fragment.sliceSeekBar.setSliceBlocked(false);
                fragment.sliceSeekBar.hidePlayingProgress();
            } else {
                // Playback starts at the left thumb, which was just set to 0. showPlayingProgress
                // and scheduleUpdate begin the 50 ms ticks that pause the player at the right
                // thumb.
                SongSelectFragment.mediaPlayer.seekTo(fragment.sliceSeekBar.getLeftProgress());
                SongSelectFragment.mediaPlayer.start();
                fragment.sliceSeekBar.showPlayingProgress(fragment.sliceSeekBar.getLeftProgress());
                fragment.playbackHandler.scheduleUpdate();
            }
        }
    }
}
