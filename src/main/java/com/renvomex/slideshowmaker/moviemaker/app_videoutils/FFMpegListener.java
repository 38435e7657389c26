/*
 * Command callback base that adds hooks for a command that never started and for setup errors.
 */
package com.renvomex.slideshowmaker.moviemaker.app_videoutils;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

public abstract class FFMpegListener extends ExecuteBinaryResponseHandler {
    public abstract void onNotRun();

    public abstract void onError(Exception error);
}
