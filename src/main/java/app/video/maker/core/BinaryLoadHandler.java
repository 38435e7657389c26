package app.video.maker.core;

import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import app.mediapicker.VideoProcessor;

/**
 * Hears the ffmpeg binary load for the processor. A failed load is only logged: the music step
 * then fails on its first command and the audio service takes over.
 */
public class BinaryLoadHandler extends LoadBinaryResponseHandler {
    public final VideoProcessor processor;

    public BinaryLoadHandler(VideoProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onFailure() {
        Log.e("BinaryLoadHandler", "ffmpeg not loaded, music for " + processor.outputPath + " falls back to the audio service");
    }
}
