package com.renvomex.ffmpeg;

import android.content.Intent;
import android.os.Process;

/**
 * Cuts the service's range (startTime, length endTime) out of audioUri into the temp copy by stream
 * copy, converts that to outputPath, broadcasts status/outputpath, then stops the service.
 */
public class CutAudioPreviewTask implements Runnable {
    public CutSongForPreview service;
    public String audioCopyPath;

    public CutAudioPreviewTask(CutSongForPreview service, String audioCopyPath, String videoUri) {
        this.service = service;
        this.audioCopyPath = audioCopyPath;
    }

    @Override
    public void run() {
        boolean isExecuted = NativeKit.getInstance().runCommand(new String[]{"-y", "-ss", service.startTime,
                "-t", service.endTime, "-i", service.audioUri, "-vn", "-c", "copy", audioCopyPath})
                && NativeKit.getInstance().runCommand(new String[]{"-y", "-i", audioCopyPath, "-vn", service.outputPath});
        Intent intent = new Intent();
        intent.setAction("com.andromania.com.renvomex.ffmpeg.FFMPEGBroadcast");
        intent.putExtra("status", isExecuted ? "success" : "fail");
        if (isExecuted) {
            intent.putExtra("outputpath", service.outputPath);
        }
        service.context.sendBroadcast(intent);
        service.stopSelf();
        Process.killProcess(service.servicePid);
    }
}
