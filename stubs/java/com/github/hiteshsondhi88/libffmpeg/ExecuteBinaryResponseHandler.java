package com.github.hiteshsondhi88.libffmpeg;

/** Replacement of libffmpeg's (FFmpegAndroid) execute handler base: callers override the callbacks they need. */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
