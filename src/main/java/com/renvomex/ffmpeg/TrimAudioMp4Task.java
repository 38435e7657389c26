package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Replaces the video's sound with the first {@code length} ms of the audio, encoded as AAC for the
 * mp4.
 */
public class TrimAudioMp4Task extends TrimAudioTask {
    public TrimAudioMp4Task(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
        super(service, videoUri, audioUri, length, context);
    }

    @Override
    public List<String> arguments() {
        List<String> args = super.arguments();
        args.addAll(Arrays.asList("-c:a", "aac"));
        return args;
    }
}
