/*
 * Wraps VideoView's start and pause so that each call, after the VideoView acts on it, notifies
 * the one registered listener if any. With no listener set, both calls behave like a plain
 * VideoView.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView that tells its listener when playback is started or paused. */
public class MyVideoView extends VideoView {
    /**
     * Null until setOnPlayPauseListner is called; setting a new listener replaces the old one.
     */
    public PlayPauseListner playPauseListner;

    public interface PlayPauseListner {
        void onVideoPause();

        void onVideoPlay();
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPlayPauseListner(PlayPauseListner listener) {
        this.playPauseListner = listener;
    }

    @Override
    public void start() {
        // The listener hears of the call only after VideoView has acted on it.
        super.start();
        if (playPauseListner != null) {
            playPauseListner.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListner != null) {
            playPauseListner.onVideoPause();
        }
    }
}
