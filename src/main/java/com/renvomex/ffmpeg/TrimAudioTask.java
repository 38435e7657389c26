package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replaces the video's sound with the first {@code length} ms of the audio, in the output
 * container's default audio codec.
 */
public class TrimAudioTask extends AudioTask {
    public String length;

    public TrimAudioTask(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
        super(service, videoUri, audioUri, context);
        this.length = length;
    }

    /** The length in seconds, as ffmpeg's -t takes it. */
    public String seconds() {
        return String.valueOf(Long.parseLong(length) / 1000.0);
    }

    @Override
    public List<String> arguments() {
        return new ArrayList<>(Arrays.asList("-y", "-i", videoUri, "-t", seconds(), "-i", audioUri,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy"));
    }
}
