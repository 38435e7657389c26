package com.github.hiteshsondhi88.libffmpeg;

/** Replacement of libffmpeg's (FFmpegAndroid) load callback interface; see FFmpeg. */
public interface FFmpegLoadBinaryResponseHandler {
    void onFailure();

    void onSuccess();

    void onStart();

    void onFinish();
}
