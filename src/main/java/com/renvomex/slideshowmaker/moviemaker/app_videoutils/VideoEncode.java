/*
 * Output container formats whose toString gives the file extension with its dot, so MP4 gives
 * ".mp4".
 */
package com.renvomex.slideshowmaker.moviemaker.app_videoutils;

public enum VideoEncode {
    MP4(".mp4"),
    AVI(".avi");

    VideoEncode(String data) {
        this.data = data;
    }

    public String data;

    @Override
    public String toString() {
        return data;
    }

}
