package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Mixes the audio (volumeValue) into the video's own sound (secondaryVolume) over the video's
 * length, encoded as AAC for the mp4.
 */
public class MixAudioTask extends MixAudioOtherTask {
    public MixAudioTask(AddExternalAudio service, String audioUri, String videoUri, Context context) {
        super(service, audioUri, videoUri, context);
    }

    @Override
    public List<String> arguments() {
        List<String> args = super.arguments();
        args.addAll(Arrays.asList("-c:a", "aac"));
        return args;
    }
}
