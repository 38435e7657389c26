/*
 * Handles a tap on a song row. It marks the row selected, copies the row's raw resource to one
 * fixed temp MP3 under external storage, then opens the trimming dialog. The dialog's views are
 * stored in the fragment's public fields, and its Done, Cancel and play/pause areas are wired to
 * the sibling listeners. Last, it creates the shared static player on the copied file, with
 * SongPreparedListener2 as its prepared listener. Each tap overwrites the same temp file, so only
 * the latest pick exists on disk.
 */
package app.audio.select;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.renvomex.slideshowmaker.moviemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SongItemClickListener implements View.OnClickListener {
    public final SongPickerFragment.SongListAdapter adapter;
    public final int position;

    public SongItemClickListener(SongPickerFragment.SongListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // getView does not read selectedIndex, so this redraw only rebinds the rows.
        adapter.selectedIndex = position;
        adapter.notifyDataSetChanged();
        // The same position indexes rawSongs here and the adapter's names below, so the two must
        // stay in the same order.
        int rawSongId = adapter.fragment.rawSongs[position];
        InputStream inputStream = null;
        inputStream = adapter.fragment.getActivity().getBaseContext().getResources().openRawResource(rawSongId);

        try {
            byte[] buffer = null;
            // The buffer is sized by available() and filled by a single read call.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // mkdirs does not throw when it fails; the FileOutputStream below then throws an
            // IOException, which is reported.
            if (!new File(Environment.getExternalStorageDirectory() + "/Pic2Video/temp/").exists())
                new File(Environment.getExternalStorageDirectory() + "/Pic2Video/temp/").mkdirs();

            FileOutputStream fout = null;
            fout = new FileOutputStream(Environment.getExternalStorageDirectory() + "/Pic2Video/temp/filename.mp3");
            fout.write(buffer);
            fout.flush();
            fout.close();
        } catch (IOException e) {
            // a failed copy is reported, and no earlier copy is played or saved in its place
            adapter.fragment.reportError(e, R.string.song_not_saved);
            return;
        }

        // Reached only when the copy above succeeded.
        File file = new File(Environment.getExternalStorageDirectory() + "/Pic2Video/temp/", "filename.mp3");
        // selectedPath is what the player below opens; sourcePath is what SongDoneClickListener
        // decodes and saves.
        adapter.fragment.selectedPath = file.getAbsolutePath();
        adapter.fragment.sourcePath = adapter.fragment.selectedPath;
        final Dialog dialog = new Dialog(adapter.fragment.getActivity(), R.style.AppTheme);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so Back or an outside tap does not close it; Cancel dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_song);

        LinearLayout llDone = dialog.findViewById(R.id.song_done);
        LinearLayout llCancel = dialog.findViewById(R.id.song_cancle);

        // These fields are overwritten on each tap, so the fragment and all listeners work on the
        // views of the most recently opened dialog.
        adapter.fragment.leftPointer = dialog.findViewById(R.id.left_pointer_music);
        adapter.fragment.rightPointer = dialog.findViewById(R.id.right_pointer_music);
        adapter.fragment.sliceSeekBar = dialog.findViewById(R.id.seekbar_music);
        adapter.fragment.playButton = dialog.findViewById(R.id.iv_play);
        adapter.fragment.playPauseLayout = dialog.findViewById(R.id.playpauese);
        adapter.fragment.pauseButton = dialog.findViewById(R.id.iv_music_pause);
        adapter.fragment.playIcon = dialog.findViewById(R.id.iv_music);
        adapter.fragment.pauseIcon = dialog.findViewById(R.id.iv__music_play);
        adapter.fragment.waveformView = dialog.findViewById(R.id.waveform);
        adapter.fragment.addMusicText = dialog.findViewById(R.id.add_music);
        adapter.fragment.addMusicText.setText(adapter.names.get(position));
        adapter.fragment.playPauseLayout.setOnClickListener(new PlayPauseClickListener(this));
        llDone.setOnClickListener(new SongDoneClickListener(this));
        llCancel.setOnClickListener(new SongCancelClickListener(this, dialog));

        // The dialog is shown only while the activity is alive, but the player setup below runs
        // either way.
        if (adapter.fragment.getActivity() != null && !adapter.fragment.getActivity().isFinishing())
            dialog.show();
        if (adapter.fragment.selectedPath != null) {
            try {
                if (SongPickerFragment.player != null) {
                    SongPickerFragment.player.reset();
                }
                // MediaPlayer.create returns null when it fails. setVolume then throws
                // NullPointerException, which is caught and printed, leaving the shared player
                // null.
                SongPickerFragment.player = MediaPlayer.create(adapter.fragment.getActivity(), Uri.parse(adapter.fragment.selectedPath));
                SongPickerFragment.player.setVolume(50.0f, 50.0f);
                SongPickerFragment.player.setOnPreparedListener(new SongPreparedListener2(adapter.fragment));
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
