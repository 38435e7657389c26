/*
 * A SoundFile progress listener that ignores each reported fraction and always returns true.
 */
package app.audio.select;

import app.audio.soundfile.SoundFile;

public class SilentProgressListener implements SoundFile.SoundFileProgressListener {
    public SilentProgressListener(SongSelectFragment songSelectFragment) {
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        return true;
    }
}
