package com.renvomex.slideshowmaker.moviemaker.song;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.audio.soundfile.SoundFile;

/**
 * Time scale of a song's frames: one pixel per frame, from the sound file's sample rate and
 * samples per frame.
 */
public class WaveformView extends View {
    public SoundFile soundFile;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        invalidate();
    }

    /** Frames per second. */
    public double frameRate() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * frameRate() / 1000.0 + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / frameRate();
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * frameRate() + 0.5);
    }

    public int millisecondsToFrames(int msecs) {
        return (int) (msecs * frameRate() / 1000.0 + 0.5);
    }
}
