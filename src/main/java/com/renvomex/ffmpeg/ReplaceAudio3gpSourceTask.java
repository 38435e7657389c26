package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the audio, looped to the video's length, encoded as AAC into a
 * 3gp container; writes the output and the progress file.
 */
public class ReplaceAudio3gpSourceTask implements Runnable {
    public AddExternalAudio service;
    public String videoUri, audioUri;
    public Context context;

    public ReplaceAudio3gpSourceTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        this.service = service;
        this.videoUri = videoUri;
        this.audioUri = audioUri;
        this.context = context;
    }

    @Override
    public void run() {
        String[] cmd = new String[]{
                "-y", "-i", videoUri, "-stream_loop", "-1", "-i", audioUri, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-f", "3gp", "-shortest",
                "-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath};
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd);
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
