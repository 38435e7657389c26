package com.renvomex.ffmpeg;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the tasks AddExternalAudio starts share: each gives its ffmpeg arguments; this adds the progress file
 * DownloadActivity reads and AddExternalAudio's output path, runs the command through NativeKit and reports the
 * result on the broadcast DownloadActivity listens for.
 */
public abstract class AudioTask implements Runnable {
    public AddExternalAudio service;
    public String videoUri, audioUri;
    public Context context;

    public AudioTask(AddExternalAudio service, String videoUri, String audioUri, Context context) {
        this.service = service;
        this.videoUri = videoUri;
        this.audioUri = audioUri;
        this.context = context;
    }

    /** The task's ffmpeg arguments, up to the progress file and the output. */
    public abstract List<String> arguments();

    /** The video's picture with the audio looped to the video's length, the audio written with the given options. */
    public List<String> loopedAudio(String... audioOptions) {
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", videoUri, "-stream_loop", "-1", "-i", audioUri,
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy"));
        args.addAll(Arrays.asList(audioOptions));
        args.add("-shortest");
        return args;
    }

    @Override
    public void run() {
        List<String> cmd = arguments();
        cmd.addAll(Arrays.asList("-progress", AddExternalAudio.progressFilePath, AddExternalAudio.outputPath));
        boolean isExecuted = NativeKit.getInstance().runCommand(cmd.toArray(new String[0]));
        AddExternalAudio.finishWithStatus(service, "com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast", isExecuted ? "success" : "fail", context);
    }
}
