package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, in the output
 * container's default audio codec; writes the output and the progress file.
 */
public class ReplaceAudioOtherTask implements Runnable {
    public AddExternalAudio service;
    public String videoUri, audioUri;
    public Context context;

    public ReplaceAudioOtherTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        this.service = service;
        this.videoUri = videoUri;
        this.audioUri = audioUri;
        this.context = context;
    }

    @Override
    public void run() {
        String[] cmd = new String[]{
                "-y", "-i", videoUri, "-stream_loop", "-1", "-i", audioUri, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-shortest",
                "-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath};
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd);
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
