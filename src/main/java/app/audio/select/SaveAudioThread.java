package app.audio.select;

import app.audio.soundfile.SoundFile;

import com.renvomex.slideshowmaker.moviemaker.R;

import java.io.File;

/**
 * Writes the chosen segment to path off the UI thread, reopens it and hands it to the fragment to
 * finish, or has the fragment report the failure.
 */
public class SaveAudioThread extends Thread {
    public final String path;
    public final int startFrame;
    public final int endFrame;
    public final int duration;
    public final SongPickerFragment owner;

    public SaveAudioThread(SongPickerFragment songFragment, String outPath, int startFrame, int endFrame, int playerDuration) {
        owner = songFragment;
        path = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        duration = playerDuration;
    }

    @Override
    public void run() {
        File outFile = new File(path);
        try {
            // startFrame and endFrame arrive as frame numbers from secondsToFrames. The length is their
            // difference, e.g. frames 100 to 400 write 300 frames.
            owner.soundFile.writeSegment(outFile, startFrame, endFrame - startFrame);

            // On any exception, saveAndFinish is not reached and the failure is shown instead.
            SoundFile.create(path, new AcceptAllListener());
            owner.saveAndFinish("charSequence", path, outFile, duration);

        } catch (Exception e) {
            owner.reportError(e, R.string.song_not_saved);
        }
    }

    public class AcceptAllListener implements SoundFile.SoundFileProgressListener {
        // SoundFile listener that accepts all values
        public AcceptAllListener() {
        }

        @Override
        public boolean onProgress(double fractionComplete) {
            return true;
        }
    }
}
