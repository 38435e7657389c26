package app.audio.select;

import java.io.File;

import app.audio.soundfile.SoundFile;

import com.renvomex.slideshowmaker.moviemaker.R;

/**
 * Writes the chosen range to path off the UI thread, reads the result back, then hands it to the
 * fragment, or has the fragment report the failure.
 */
public class SliceSaveThread extends Thread {

    public final SongSelectFragment fragment;
    public final String path;
    public final int startFrame;
    public final int endFrame;
    public final int duration;

    public SliceSaveThread(SongSelectFragment fragment, String path, int startFrame, int endFrame, int duration) {
        this.fragment = fragment;
        this.path = path;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
    }

    @Override
    public void run() {
        File outFile;
        outFile = new File(path);

        try {
            CharSequence title = "charSequence";
            // writeSegment takes a start and a length, so the length is endFrame minus startFrame. For
            // example, 1000 and 4000 give 3000.
            fragment.soundFile.writeSegment(outFile, startFrame, endFrame - startFrame);
            SoundFile.SoundFileProgressListener progressListener = new ProgressCallback();
            SoundFile.create(path, progressListener);

            // Reached only if the slice was written and read back without an exception. Any
            // exception is reported by the fragment instead.
            fragment.saveToMediaStore(title, path, outFile, duration);

        } catch (Exception e) {
            fragment.showError(e, R.string.song_not_saved);
        }
    }

    public class ProgressCallback implements SoundFile.SoundFileProgressListener {
        @Override
        public boolean onProgress(double fractionComplete) {
            return true;
        }
    }
}
