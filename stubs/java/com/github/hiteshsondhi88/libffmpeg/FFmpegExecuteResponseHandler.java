package com.github.hiteshsondhi88.libffmpeg;

/** Replacement of libffmpeg's (FFmpegAndroid) execute callback interface; see FFmpeg. */
public interface FFmpegExecuteResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);

    void onStart();

    void onFinish();
}
