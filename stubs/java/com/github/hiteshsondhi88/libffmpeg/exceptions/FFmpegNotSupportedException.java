package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Replacement of libffmpeg's (FFmpegAndroid) exception for a system its binary cannot run on. */
public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
