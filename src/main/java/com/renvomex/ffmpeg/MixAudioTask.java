package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Mixes the audio (volumeValue) into the video's own sound (secondaryVolume) over the video's
 * length, encoded as AAC for the mp4.
 */
public class MixAudioTask implements Runnable {
    public AddExternalAudio service;
    public String audioUri, videoUri;
    public Context context;

    public MixAudioTask(AddExternalAudio service, String audioUri, String videoUri, Context context) {
        this.service = service;
        this.audioUri = audioUri;
        this.videoUri = videoUri;
        this.context = context;
    }

    @Override
    public void run() {
        String[] cmd = new String[]{
                "-y", "-i", videoUri, "-i", audioUri, "-filter_complex",
                "[0:a]volume=" + AddExternalAudio.secondaryVolume + "[a0];[1:a]volume=" + AddExternalAudio.volumeValue
                        + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                "-map", "0:v:0", "-map", "[a]", "-c:v", "copy", "-c:a", "aac",
                "-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath};
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd);
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
