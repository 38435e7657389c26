package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, in the output
 * container's default audio codec; writes the output and the progress file.
 */
public class ReplaceAudioOtherTask extends AddAudioOtherFormatTask {
    public ReplaceAudioOtherTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }
}
