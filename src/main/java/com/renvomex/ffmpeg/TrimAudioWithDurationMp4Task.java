package com.renvomex.ffmpeg;

import android.content.Context;

/**
 * Puts the audio on the video and cuts the output to {@code length} ms, the sound encoded as AAC
 * for the mp4.
 */
public class TrimAudioWithDurationMp4Task implements Runnable {
    public AddExternalAudio service;
    public String videoUri, audioUri;
    public String length;
    public Context context;

    public TrimAudioWithDurationMp4Task(AddExternalAudio service, String videoUri, String audioUri, String length, Context context) {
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
                "-y", "-i", videoUri, "-i", audioUri, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", "-t", seconds,
                "-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath};
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd);
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
