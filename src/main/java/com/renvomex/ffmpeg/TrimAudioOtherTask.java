package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the first {@code length} ms of the audio, in the output
 * container's default audio codec.
 */
public class TrimAudioOtherTask extends TrimAudioTask {
    public TrimAudioOtherTask(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
        super(service, videoUri, audioUri, length, context);
    }
}
