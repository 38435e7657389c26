package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Replacement of libffmpeg's (FFmpegAndroid) exception for a second command while one runs. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
