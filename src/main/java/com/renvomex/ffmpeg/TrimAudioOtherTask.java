package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Replaces the video's sound with the first {@code length} ms of the audio, in the output
 * container's default audio codec.
 */
public class TrimAudioOtherTask implements Runnable {
    public AddExternalAudio service;
    public String videoUri, audioUri;
    public String length;
    public Context context;

    public TrimAudioOtherTask(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
        this.service = service;
        this.videoUri = videoUri;
        this.audioUri = audioUri;
        this.length = length;
        this.context = context;
    }

    @Override
    public void run() {
        String seconds = String.valueOf(Long.parseLong(length) / 1000.0);
        String[] cmd = new String[]{
                "-y", "-i", videoUri, "-t", seconds, "-i", audioUri, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy",
                "-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath};
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd);
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
