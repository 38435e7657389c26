package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mixes the audio (volumeValue) into the video's own sound (secondaryVolume) over the video's
 * length, in the output container's default audio codec.
 */
public class MixAudioOtherTask extends AudioTask {
    public MixAudioOtherTask(AddExternalAudio service, String audioUri, String videoUri, Context context) {
        super(service, videoUri, audioUri, context);
    }

    @Override
    public List<String> arguments() {
        return new ArrayList<>(Arrays.asList("-y", "-i", videoUri, "-i", audioUri, "-filter_complex",
                "[0:a]volume=" + AddExternalAudio.secondaryVolume + "[a0];[1:a]volume=" + AddExternalAudio.volumeValue
                        + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                "-map", "0:v:0", "-map", "[a]", "-c:v", "copy"));
    }
}
