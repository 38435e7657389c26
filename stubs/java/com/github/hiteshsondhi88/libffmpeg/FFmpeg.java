/*
 * Runs each command as a child ffmpeg process on a background thread, reads its merged output line
 * by line and posts every callback to the main looper; a second execute before the output ends
 * throws.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of libffmpeg (FFmpegAndroid, com.github.hiteshsondhi88), whose bundled binaries are
 * Android builds: each command runs the system's `ffmpeg` (found on PATH) with the given arguments
 * in a background thread, and the handler hears onStart/onProgress/onSuccess/onFailure/onFinish on
 * the main thread. One command at a time, as in the library.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Task running;

    private static class Task {
        volatile Process process;
        volatile boolean finished;
    }

    /**
     * The context is ignored here, while the library uses it to locate its binary.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Never throws FFmpegNotSupportedException, unlike the library, which throws it on a device
     * CPU it has no binary for.
     */
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean found = findBinary() != null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public synchronized void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final Task task = new Task();
        running = task;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder output = new StringBuilder();
                boolean success = false;
                try {
                    List<String> command = new ArrayList<>();
                    command.add("ffmpeg");
                    for (String arg : cmd) {
                        command.add(arg);
                    }
                    task.process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // No answer to ffmpeg's overwrite question: an existing output without -y fails.
                    task.process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(task.process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    success = task.process.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e.toString());
                }
                task.finished = true;
                final boolean ok = success;
                final String message = output.toString();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFmpeg.this) {
                            if (running == task) {
                                running = null;
                            }
                        }
                        if (ok) {
                            handler.onSuccess(message);
                        } else {
                            handler.onFailure(message);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    public boolean isFFmpegCommandRunning() {
        Task task = running;
        return task != null && !task.finished;
    }

    private static File findBinary() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File file = new File(dir, "ffmpeg");
                if (file.canExecute()) {
                    return file;
                }
            }
        }
        return null;
    }
}
