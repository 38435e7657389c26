package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, encoded as AAC for the
 * mp4; writes the output and the progress file.
 */
public class ReplaceAudioTask extends AddAudioTask {
    public ReplaceAudioTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }
}
