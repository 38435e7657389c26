/*
 * Paces a GLSurfaceView that draws only on request. A main-thread Handler posts frameTick, which
 * asks for one frame and reposts itself every 1000 / fps ms while pacing is true. Play and pause
 * start and stop that loop. On play, the TransitionRenderer's two clocks are shifted by the paused
 * time on the GL thread through queueEvent, and setSeconds passes a new duration to the renderer
 * the same way. Pacing starts only once the renderer field is set.
 */
package com.renvomex.slideshowmaker.moviemaker.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import app.slideshow.transition.RenderHost;
import app.slideshow.transition.TransitionRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's preview surface. Holds what TextureLoader loads and draws a frame fps times a
 * second while playing; nothing is drawn while paused.
 */
public class OGLView extends GLSurfaceView {

    public static int slideLimit = Integer.MAX_VALUE;
    /**
     * Shared by all instances. At 30 the tick delay is 1000 / 30 = 33 ms in integer division,
     * about 30.3 frames a second.
     */
    public static int fps = 30;

    public boolean setupRequired = true;
    public TransitionRenderer renderer;
    public RenderHost rendererListener;
    public int slideCount;
    public int durationSeconds;
    public List<String> imagePaths = new ArrayList<>();
    public boolean pacing;
    public long pausedAt;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            // Checked on each run so that a tick already taken off the queue when stopPacing runs
            // does not repost itself.
            if (pacing) {
                requestRender();
                handler.postDelayed(this, 1000L / fps);
            }
        }
    };

    public OGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        super.setRenderer(renderer);
        // GLSurfaceView accepts a render mode only after its renderer is set, so this comes after
        // the super call. In this mode frames are drawn only when frameTick asks for them.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setNumberImage(int count) {
        this.slideCount = count;
    }

    public void setListImages(ArrayList<String> paths) {
        this.imagePaths = paths;
    }

    public void setRendererListener(RenderHost listener) {
        this.rendererListener = listener;
    }

    /**
     * Total preview seconds. Once the slides are loaded the renderer takes the new timing on its
     * own thread and starts over.
     */
    public void setSeconds(int seconds) {
        this.durationSeconds = seconds;
        // Copied into a final local for the GL-thread task. durationSeconds is read when the task
        // runs, so the latest value wins. Before the renderer is ready, only the field is stored.
        final TransitionRenderer r = this.renderer;
        if (r != null && r.ready) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.setDuration(durationSeconds);
                    r.computeTiming();
                    r.resetPlayback();
                }
            });
        }
    }

    public void setEffectId(int effectId) {
        // Written on the caller's thread, and needs the renderer field to be set already.
        this.renderer.transitionType = effectId;
    }

    /**
     * Resumes drawing. The renderer's clocks move on by the paused time, so it goes on from the
     * frame it showed.
     */
    public void playPreview() {
        final TransitionRenderer r = this.renderer;
        if (this.pausedAt != 0L && r != null) {
            // Measured on the UI thread at the call: paused at 10000 ms and resumed at 12500 ms
            // gives 2500, which is added to both clocks on the GL thread. A pausedAt of 0 means
            // there is nothing to shift.
            final long paused = System.currentTimeMillis() - this.pausedAt;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    r.startTime += paused;
                    r.phaseStartTime += paused;
                }
            });
        }
        this.pausedAt = 0L;
        startPacing();
    }

    public void pausePreview() {
        // Only a running preview records the time, so a second pause keeps the first pause's time.
        if (this.pacing) {
            this.pausedAt = System.currentTimeMillis();
        }
        stopPacing();
    }

    @Override
    public void onPause() {
        stopPacing();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a lifecycle resume no pause time is carried over, and pacing restarts even if the
        // preview had been paused.
        this.pausedAt = 0L;
        startPacing();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPacing();
        super.onDetachedFromWindow();
    }

    public void startPacing() {
        // The guard keeps a single frameTick in the queue; posting it twice would double the frame
        // rate.
        if (!this.pacing && this.renderer != null) {
            this.pacing = true;
            this.handler.post(this.frameTick);
        }
    }

    public void stopPacing() {
        this.pacing = false;
        this.handler.removeCallbacks(this.frameTick);
    }
}
