package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, encoded as AAC for the
 * 3gp; writes the output and the progress file.
 */
public class ReplaceAudio3gpTask extends AddAudioTask {
    public ReplaceAudio3gpTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }
}
