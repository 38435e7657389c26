/*
 * Handles a tap on one song row. It marks the row selected, puts the song's path on the fragment
 * and opens a trim dialog, whose widgets it stores in the fragment's fields so that
 * SongPreparedListener and the playback handler can drive them. It then puts a new player for this
 * song into the shared static field. The dialog's play/pause button toggles that player, and
 * Cancel releases the player and closes the dialog. Done releases the player, starts the cut
 * through onSave and passes the song path and millisecond range to AllSongActivity.
 */
package app.audio.select;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.renvomex.slideshowmaker.moviemaker.song.AudioSliceSeekBar2;
import com.renvomex.slideshowmaker.moviemaker.song.WaveformView;

import java.io.File;

public class SongClickListener implements View.OnClickListener {

    public final SongSelectFragment.SongAdapter adapter;
    /**
     * The row's index in songs, captured when the row was bound and read again on each tap.
     */
    public final int position;

    public SongClickListener(SongSelectFragment.SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index is stored and the whole list is rebound.
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        File file = new File(adapter.songs.get(position).path);
        String filePath = file.getAbsolutePath();
        // The fragment's filePath is the value that Done checks and that onSave reads as the
        // source to cut.
        adapter.fragment.filePath = filePath;
        final Dialog dialog = new Dialog(adapter.fragment.getActivity(), com.renvomex.slideshowmaker.moviemaker.R.style.AppTheme);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        // A non-cancelable dialog ignores back presses and outside touches, so within this
        // listener only Cancel dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(com.renvomex.slideshowmaker.moviemaker.R.layout.dialog_song);
        LinearLayout doneButton = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.song_done);
        LinearLayout cancelButton = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.song_cancle);
        // These views belong to the dialog, not the fragment's layout. They are overwritten on
        // every tap, so the fragment always drives the most recently opened dialog.
        adapter.fragment.leftPointer = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.left_pointer_music);
        adapter.fragment.rightPointer = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.right_pointer_music);
        adapter.fragment.sliceSeekBar = (AudioSliceSeekBar2) dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.seekbar_music);
        adapter.fragment.playButton = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.iv_play);
        adapter.fragment.playPauseLayout = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.playpauese);
        adapter.fragment.addMusicButton = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.add_music);
        adapter.fragment.pauseIcon = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.iv_music_pause);
        adapter.fragment.playIconLayout = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.iv_music);
        adapter.fragment.pauseLayout = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.iv__music_play);
        adapter.fragment.waveform = dialog.findViewById(com.renvomex.slideshowmaker.moviemaker.R.id.waveform);
        // The label is the text after the last slash of the path. For example, /sdcard/Music/a.mp3
        // gives a.mp3.
        adapter.fragment.addMusicButton.setText(adapter.songs.get(position).path.substring(
                adapter.fragment.filePath.lastIndexOf("/") + 1));
        View.OnClickListener playPauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, the button does nothing. Starting playback also calls
                // scheduleUpdate, which begins the 50 ms progress ticks that pause the player at
                // the right thumb.
                if (SongSelectFragment.mediaPlayer != null) {
                    if (SongSelectFragment.mediaPlayer.isPlaying()) {
                        adapter.fragment.playIconLayout.setVisibility(View.VISIBLE);
                        adapter.fragment.pauseLayout.setVisibility(View.GONE);
                        SongSelectFragment.mediaPlayer.pause();
                    } else {
                        adapter.fragment.playIconLayout.setVisibility(View.GONE);
                        adapter.fragment.pauseLayout.setVisibility(View.VISIBLE);
                        SongSelectFragment.mediaPlayer.start();
                        adapter.fragment.playbackHandler.scheduleUpdate();
                    }
                }
            }
        };
        adapter.fragment.playPauseLayout.setOnClickListener(playPauseListener);

        View.OnClickListener doneListener;
        doneListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no path, Done does nothing.
                if (adapter.fragment.filePath != null) {
                    // The player is released and the static field is set to null before the cut,
                    // so the handler's ticks and the other callbacks stop using it.
                    if (SongSelectFragment.mediaPlayer != null) {
                        SongSelectFragment.mediaPlayer.pause();
                        SongSelectFragment.mediaPlayer.release();
                        SongSelectFragment.mediaPlayer = null;
                    }
                    // onSave only starts SliceSaveThread and returns. onSongSelected is called
                    // right away, before the slice exists, and receives the original song path,
                    // not the cut file.
                    adapter.fragment.onSave();
                    Log.e("arrayList.get(i).filepath :::::::::::::::",""+ adapter.songs.get(position).path + "kkkkkkkkkkkkkkkkk");
                    // The fragment's context is the host activity set in onCreateView, so this
                    // cast requires the host to be AllSongActivity, or it throws
                    // ClassCastException.
                    AllSongActivity allAudioActivity = (AllSongActivity) adapter.fragment.context;
                    adapter.songs.get(position).path.substring(adapter.fragment.filePath.lastIndexOf("/") + 1);
                    // startTime and endTime are millisecond strings. startTime starts as "00", and
                    // endTime starts as the player's duration, until the slice bar moves them.
                    allAudioActivity.onSongSelected(adapter.songs.get(position).path, adapter.fragment.startTime + "", adapter.fragment.endTime + "");
                } else {
                    return;
                }
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SongSelectFragment.mediaPlayer != null) {
                    SongSelectFragment.mediaPlayer.pause();
                    SongSelectFragment.mediaPlayer.release();
                    SongSelectFragment.mediaPlayer = null;
                }
                // Besides stopping playback, Cancel clears the application's isOnline flag.
                adapter.fragment.app.isOnline = false;
                dialog.dismiss();
            }
        };
        doneButton.setOnClickListener(doneListener);
        cancelButton.setOnClickListener(cancelListener);
        // The dialog is shown only while the host activity exists and is not finishing, because
        // showing a dialog for a finishing activity can fail.
        if (adapter.fragment.getActivity() != null && !adapter.fragment.getActivity().isFinishing()) {
            dialog.show();
        }
        if (filePath != null) {
            try {
                if (SongSelectFragment.mediaPlayer != null) {
                    SongSelectFragment.mediaPlayer.reset();
                }
                // The player lives in a static field, so it is shared with the fragment and the
                // other listeners. If MediaPlayer.create returns null, setVolume throws
                // NullPointerException, which is caught here and leaves the field null, so the
                // toggle and Done skip playback.
                SongSelectFragment.mediaPlayer = MediaPlayer.create(adapter.fragment.getActivity(), Uri.parse(filePath));
                SongSelectFragment.mediaPlayer.setVolume(50.0F, 50.0F);
                SongSelectFragment.mediaPlayer.setOnPreparedListener(new SongPreparedListener(adapter.fragment));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

}
