/*
 * Progress listener for SoundFile decoding that returns true for every progress value; its
 * fragment argument is not kept.
 */
package app.audio.select;

import app.audio.soundfile.SoundFile;

public class SoundProgressListener implements SoundFile.SoundFileProgressListener {

    public SoundProgressListener(SongPickerFragment songFragment) {
    }

    @Override
    public boolean onProgress(double fractionComplete) {
        return true;
    }
}
