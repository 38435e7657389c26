/*
 * Handles Done in the song dialog. It stops and drops the shared player, decodes the copied source
 * file into a SoundFile and loads it into the waveform view. It converts the chosen start and end
 * milliseconds to frames through that view, then starts SaveAudioThread to write the segment to a
 * temp file. It then tells AllSongActivity which song and range were picked. Nothing happens until
 * SongItemClickListener has set sourcePath.
 */
package app.audio.select;

import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;

import app.audio.soundfile.SoundFile;

import java.io.File;
import java.io.IOException;

public class SongDoneClickListener implements View.OnClickListener {
    public final SongItemClickListener itemListener;

    public SongDoneClickListener(SongItemClickListener songItemClickListener) {
        this.itemListener = songItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (itemListener.adapter.fragment.sourcePath != null) {

            if (SongPickerFragment.player != null) {
                SongPickerFragment.player.pause();
                SongPickerFragment.player.release();
                SongPickerFragment.player = null;
            }
            SongPickerFragment songFragment = itemListener.adapter.fragment;
            String filename = songFragment.sourcePath;
            try {
                SoundProgressListener listener = new SoundProgressListener(songFragment);
                songFragment.currentPath = filename;
                songFragment.tempFile = new File(songFragment.currentPath);
                try {
                    // On IOException, soundFile becomes null and the waveform view is not given a
                    // new sound file.
                    songFragment.soundFile = SoundFile.create(songFragment.tempFile.getAbsolutePath(), listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    songFragment.soundFile = null;
                }

                if (songFragment.soundFile != null) {
                    songFragment.waveformView.setSoundFile(songFragment.soundFile);
                }

                String path = songFragment.currentPath;
                int dotIndex = path.lastIndexOf('.');
                int endIndex = path.length();
                // The extension keeps its dot: a path ending in filename.mp3 gives .mp3. A path
                // with no dot gives index -1, and substring throws, which the outer catch takes.
                songFragment.outputExt = path.substring(dotIndex, endIndex);
                // Gives a fixed path in the temp audio folder, deleting any existing file of that
                // name first.
                String outPath = songFragment.createTempFile("temp", songFragment.outputExt);
                if (outPath == null) {
                    songFragment.reportError(new Exception(), R.string.no_unique_filename);
                    return;
                }
                /*---------------------------------Save Work Started----------------------------------*/
                int playerDuration = Integer.parseInt(SongPickerFragment.endTime) - Integer.parseInt(SongPickerFragment.startTime);
                // The range goes from milliseconds to pixels to seconds to frames, using only the
                // waveform view's own conversions.
                int startPixels = songFragment.waveformView.millisecsToPixels(Integer.parseInt(SongPickerFragment.startTime));
                int endPixels = songFragment.waveformView.millisecsToPixels(Integer.parseInt(SongPickerFragment.endTime));

                int startFrame = startPixels;
                int endFrame = endPixels;

                double timeStart = songFragment.waveformView.pixelsToSeconds(startFrame);
                double timeEnd = songFragment.waveformView.pixelsToSeconds(endFrame);
                startFrame = songFragment.waveformView.secondsToFrames(timeStart);
                endFrame = songFragment.waveformView.secondsToFrames(timeEnd);
                // The segment is written on its own thread. This method does not wait, so the
                // activity call below runs before the save ends.
                new SaveAudioThread(songFragment, outPath, startFrame, endFrame, playerDuration).start();
            /*---------------------------------Save Work Finished---------------------------------*/
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even when parsing or decoding failed above, since those exceptions are
            // caught. The activity still gets the row's name and the raw startTime and endTime
            // strings.
            SongPickerFragment.SongListAdapter adapter = itemListener.adapter;
            // The adapter's context must be an AllSongActivity; any other host throws
            // ClassCastException here.
            AllSongActivity activity = (AllSongActivity) adapter.context;
            activity.onSongSelected(adapter.names.get(itemListener.position), SongPickerFragment.startTime + "", SongPickerFragment.endTime + "");
        }
    }
}
