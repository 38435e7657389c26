/*
 * Wraps the FFmpeg library: loadBinary prepares the binary, and execute runs a command and reports
 * through the shared listener. The enabled flag gates execute and turns false when loading fails,
 * while loaded makes later loadBinary calls return at once. Set listener first, or failures are
 * not reported.
 */
package com.renvomex.slideshowmaker.moviemaker.app_videoutils;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

public final class FFmpegUtils {
    public final FFmpeg ffmpeg;

    public Context context;

    public FFMpegListener listener;

    public boolean enabled = true;

    public boolean loaded = false;

    /**
     * Builds a new wrapper on every call; the FFmpeg object inside comes from FFmpeg.getInstance.
     */
    public static synchronized FFmpegUtils getInstance(Context context) {
        return new FFmpegUtils(context);
    }

    public FFmpegUtils(Context context) {
        this.context = context;
        ffmpeg = FFmpeg.getInstance(this.context);
        loaded = false;
    }

    /**
     * Returns enabled as it is at return time; if the load callbacks run after that, true only
     * means no failure has been seen yet.
     */
    public synchronized boolean loadBinary() {
        if (loaded)
            return true;
        // Set back to true so that a retry after an earlier failure can enable execution again.
        enabled = true;
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    if (listener != null)
                        listener.onError(new Exception("Your device is not supported"));
                    enabled = false;
                }

                @Override
                public void onSuccess() {
                    loaded = true;
                }
            });
        } catch (FFmpegNotSupportedException e) {
            if (listener != null)
                listener.onError(e);
            enabled = false;
        }
        return enabled;
    }


    public synchronized void execute(String[] command) {
        // When disabled, or while a command is still running, the listener gets onNotRun
        // and nothing starts.
        if (!enabled || ffmpeg.isFFmpegCommandRunning()) {
            if (listener != null)
                listener.onNotRun();
            return;
        }
        try {
            ffmpeg.execute(command, listener);
        } catch (FFmpegCommandAlreadyRunningException e) {
            if (listener != null)
                listener.onNotRun();
        }
    }

}
