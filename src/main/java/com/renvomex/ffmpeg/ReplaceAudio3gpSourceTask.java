package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.List;

/**
 * Replaces the video's sound with the audio, looped to the video's length, encoded as AAC into a
 * 3gp container; writes the output and the progress file.
 */
public class ReplaceAudio3gpSourceTask extends AudioTask {
    public ReplaceAudio3gpSourceTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        super(service, videoUri, audioUri, context);
    }

    @Override
    public List<String> arguments() {
        return loopedAudio("-c:a", "aac", "-f", "3gp");
    }
}
