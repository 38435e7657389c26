package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.List;

/**
 * Puts the audio, looped to the video's length, as the sound of a video that has none, in the
 * output container's default audio codec; writes the output and the progress file.
 */
public class AddAudioOtherFormatTask extends AudioTask {
    public AddAudioOtherFormatTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }

    @Override
    public List<String> arguments() {
        return loopedAudio();
    }
}
