/*
 * Runs when the shared player is prepared. It hooks the range seek bar so that thumb moves update
 * the pointer labels and the static startTime and endTime, seeking the player when thumb 1 moves.
 * It then sets the bar's range to the whole song, from 0 to its duration, and starts playback
 * through playBtnClick.
 */
package app.audio.select;

import android.media.MediaPlayer;

import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;

public class SongPreparedListener2 implements MediaPlayer.OnPreparedListener {
    public final SongPickerFragment songFragment;

    public SongPreparedListener2(SongPickerFragment songFragment) {
        this.songFragment = songFragment;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        try {
            songFragment.sliceSeekBar.setSeekBarChangeListener(new AudioSliceSeekBar2.SeekBarChangeListener() {
                @Override
                public void onRangeChanged(int leftProgress, int rightProgress) {
                    // The player seeks, to the left progress, only when the selected thumb is 1.
                    if (songFragment.sliceSeekBar.getSelectedThumb() == 1) {
                        mp.seekTo(songFragment.sliceSeekBar.getLeftProgress());
                    }

                    songFragment.leftPointer.setText(SongPickerFragment.formatTime(leftProgress, true));
                    songFragment.rightPointer.setText(SongPickerFragment.formatTime(rightProgress, true));

                    SongPickerFragment.startTime = String.valueOf(leftProgress);
                    SongPickerFragment.endTime = String.valueOf(rightProgress);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets the initial end to the full length; for example, a 95000 ms song gives endTime
        // "95000".
        SongPickerFragment.endTime = String.valueOf(mp.getDuration());
        songFragment.sliceSeekBar.setMaxValue(mp.getDuration());
        songFragment.sliceSeekBar.setLeftProgress(0);
        songFragment.sliceSeekBar.setRightProgress(mp.getDuration());
        songFragment.playBtnClick();
    }
}
