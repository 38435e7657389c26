package app.audio.select;

import app.soundfile.SoundFile;

/**
 * Ignores every progress report and always answers true.
 */
public class SilentProgressListener implements SoundFile.ProgressListener {
    public SilentProgressListener(SongSelectFragment songSelectFragment) {
    }

    @Override
    public boolean reportProgress(double fractionComplete) {
        return true;
    }
}
