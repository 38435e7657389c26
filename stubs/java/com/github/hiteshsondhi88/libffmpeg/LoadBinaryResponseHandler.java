package com.github.hiteshsondhi88.libffmpeg;

/** Replacement of libffmpeg's (FFmpegAndroid) load handler base: callers override the callbacks they need. */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
