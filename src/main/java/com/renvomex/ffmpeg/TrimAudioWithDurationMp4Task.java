package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Puts the audio on the video and cuts the output to {@code length} ms, the sound encoded as AAC
 * for the mp4.
 */
public class TrimAudioWithDurationMp4Task extends TrimAudioTask {
    public TrimAudioWithDurationMp4Task(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
        super(service, videoUri, audioUri, length, context);
    }

    @Override
    public List<String> arguments() {
        return new ArrayList<>(Arrays.asList("-y", "-i", videoUri, "-i", audioUri, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-t", seconds()));
    }
}
