/*
 * Draws the slideshow preview on a GLSurfaceView, moving from slide to slide by wall-clock time
 * over durationSeconds. onSurfaceCreated reads the shader sources; TextureLoader then sets
 * slideCount and the duration, calls computeTiming, fills slides and sets ready. Until ready, each
 * frame is only cleared to black. After that, each frame derives slideIndex from the time since
 * startTime, calls applyStep on the visible SlideQuad objects in a way chosen by transitionType,
 * and reports each new whole second to the host, which is cast to VideoActivity. resetPlayback
 * rewinds this shared state so that the next frame starts the show again.
 */
package app.slideshow.transition;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.renderscript.Matrix4f;

import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.VideoActivity;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TransitionRenderer implements GLSurfaceView.Renderer {

    /**
     * Filled by TextureLoader. Indices up to slideCount - 1 are read here, so the list must hold
     * at least slideCount entries.
     */
    public ArrayList<SlideQuad> slides;
    public int currentSlide;
    public Context context;
    /**
     * Amount by which the fading slide's alpha drops per frame during a blend.
     */
    public float alphaStep;
    public String vertexShaderSource;
    public String fragmentShaderSource;
    public RenderHost host;
    /**
     * Set by TextureLoader once the slides are built; until then, frames are only cleared.
     */
    public boolean ready;
    /**
     * True once the host has been told it is playing; resetPlayback clears it.
     */
    public boolean finished;
    /**
     * False until the first ready frame stamps startTime and phaseStartTime.
     */
    public boolean started;
    /**
     * Slide being drawn, recomputed as elapsed time divided by slideDurationMs.
     */
    public int slideIndex;
    public int slideCount;
    /**
     * Selects the drawing branch in onDrawFrame, and each visible slide is given this type every
     * frame.
     */
    public int transitionType = 0;
    public long slideDurationMs;
    public long startTime;
    /**
     * Start of the current slide's slot for types other than 1 and 6; it moves forward by one slot
     * when the slot ends.
     */
    public long phaseStartTime;
    public long lastTickMs;
    public long totalDurationMs;
    /**
     * Highest whole second already reported, so that each second is reported at most once.
     */
    public int lastReportedSecond;
    public int durationSeconds;

    public TransitionRenderer(Context context, RenderHost host) {
        this.slides = new ArrayList<>();
        this.currentSlide = 0;
        this.lastTickMs = 0L;
        this.lastReportedSecond = 0;
        this.context = context;
        this.host = host;
    }


    /**
     * The slides share the whole duration. With durationSeconds 10 and slideCount 3,
     * slideDurationMs is 3333 and alphaStep is 3/6250 ≈ 0.00048. Needs slideCount > 0, or the
     * division fails.
     */
    public void computeTiming() {
        this.slideDurationMs = this.durationSeconds * 1000L / this.slideCount;
        this.alphaStep = 3.0F / (this.durationSeconds * 1875F / this.slideCount);

    }

    /**
     * Rewinds playback. Setting started to false makes the next ready frame take a new startTime.
     * Each slide gets an identity transform, a reset and the starting alpha of 3.0 that
     * TextureLoader also uses. The loop runs to slideCount, so slides must hold that many entries.
     */
    public void resetPlayback() {
        this.finished = false;
        this.lastTickMs = 0L;
        this.lastReportedSecond = 0;
        this.currentSlide = 0;
        this.started = false;
        for (int i = 0; i < this.slideCount; i++) {
            SlideQuad slide = this.slides.get(i);
            slide.transform = new Matrix4f();
            slide.reset();
            slide.alpha = 3.0F;
        }
    }

    public void setDuration(int durationSeconds) {
        this.durationSeconds = durationSeconds;
        // With 10 seconds this gives 10200 ms, the span over which frames keep advancing slides.
        this.totalDurationMs = (this.durationSeconds * 1000) + 200;
    }


    @Override
    public void onDrawFrame(GL10 gl10) {


        // Every frame clears to opaque black first, whether or not the slides are ready.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (this.ready) {
            SlideQuad currentSlideQuad;
            int seconds;

            // Type 1 steps only the current slide, with no blending, and passes 10.2F where the
            // other branches pass -10.2F.
            if (this.transitionType == 1) {
                if (!this.started) {
                    this.startTime = System.currentTimeMillis();
                    this.phaseStartTime = this.startTime;
                    this.started = true;
                    this.slideIndex = 0;
                }
                // Once slideIndex passes the last slide, or no slides exist, postUiUpdate is called
                // on every frame.
                if (this.slideCount != 0 && this.slideIndex < this.slideCount) {
                    long now = System.currentTimeMillis();
                    if (now - this.startTime < this.totalDurationMs) {
                        if (this.slideIndex < this.slideCount) {
                            this.slides.get(this.slideIndex).setTransitionType(this.transitionType);
                            this.slides.get(this.slideIndex).applyStep(10.2F, this.alphaStep, this.slideIndex);
                            // The index is updated after the step, so the new value is used on the
                            // next frame. For example, slideDurationMs 3333 at 7000 ms elapsed
                            // gives index 2.
                            this.slideIndex = (int) ((now - this.startTime) / slideDurationMs);
                            seconds = ((int) (System.currentTimeMillis() - this.startTime)) / 1000;
                            // Reports only seconds that are new and not past durationSeconds.
                            if (seconds <= this.durationSeconds && this.lastReportedSecond < seconds) {
                                this.lastReportedSecond = seconds;
                                ((VideoActivity) this.host).updateProgress(seconds);
                            }
                        }
                    }
                } else {
                    ((VideoActivity) this.host).postUiUpdate();
                }
            } else if (this.transitionType == 0) {
                if (!this.started) {
                    this.startTime = System.currentTimeMillis();
                    this.phaseStartTime = this.startTime;
                    this.started = true;
                    this.slideIndex = 0;
                }
                if (this.slideCount != 0 && this.slideIndex < this.slideCount) {
                    long now = System.currentTimeMillis();
                    if (now - this.startTime < this.totalDurationMs) {
                        long phaseElapsed = now - this.phaseStartTime;
                        if (this.slideIndex < this.slideCount) {
                            this.slides.get(this.slideIndex).setTransitionType(this.transitionType);

                            // For most of the slot only the current slide steps. With
                            // slideDurationMs 3333 that covers the first 2833 ms, leaving the last
                            // 500 ms for blending.
                            if (phaseElapsed < this.slideDurationMs - 500) {
                                this.slides.get(this.slideIndex).applyStep(-10.2F, this.alphaStep, this.slideIndex);
                            } else {
                                // The last slide has no successor to blend into, so it keeps
                                // stepping alone.
                                if (this.slideIndex == this.slideCount - 1) {
                                    this.slides.get(this.slideIndex).applyStep(-10.2F, this.alphaStep, this.slideIndex);
                                } else if (phaseElapsed >= this.slideDurationMs) {

                                    // Moves the slot start forward while keeping the overshoot.
                                    // With phaseElapsed 3400 and slideDurationMs 3333, the next
                                    // phase starts with 67 ms already elapsed.
                                    this.phaseStartTime = now - (phaseElapsed - this.slideDurationMs);
                                }
                                // Blend the next slide in while the current one fades out
                                if (this.slideIndex + 1 < this.slides.size()) {
                                    // Alpha is read before stepping, and after both steps it is
                                    // set to that value less alphaStep. For example, 3.0 becomes
                                    // 2.99952 with an alphaStep of 0.00048.
                                    float currentAlpha = this.slides.get(this.slideIndex).alpha;

                                    // The next slide is stepped with the current slideIndex as its
                                    // last argument.
                                    this.slides.get(this.slideIndex + 1).applyStep(-10.2F, this.alphaStep, this.slideIndex);

                                    this.slides.get(this.slideIndex).applyStep(currentAlpha, this.alphaStep, this.slideIndex);
                                    currentSlideQuad = this.slides.get(this.slideIndex);
                                    currentSlideQuad.alpha = currentAlpha - this.alphaStep;

                                }
                            }
                            // The index comes from total elapsed time, not from phaseStartTime.
                            this.slideIndex = (int) ((now - this.startTime) / this.slideDurationMs);
                        }
                        seconds = ((int) (System.currentTimeMillis() - this.startTime)) / 1000;
                        if (seconds <= this.durationSeconds && this.lastReportedSecond < seconds) {
                            this.lastReportedSecond = seconds;
                            ((VideoActivity) this.host).updateProgress(seconds);
                        }
                    }
                } else {
                    ((VideoActivity) this.host).postUiUpdate();
                }
            } else if (this.transitionType != 6) {
                if (!this.started) {
                    this.startTime = System.currentTimeMillis();
                    this.phaseStartTime = this.startTime;
                    this.started = true;
                    this.slideIndex = 0;
                }
                if (this.slideCount != 0 && this.slideIndex < this.slideCount) {
                    long now = System.currentTimeMillis();
                    if (now - this.startTime < this.totalDurationMs) {
                        long phaseElapsed = now - this.phaseStartTime;
                        if (this.slideIndex < this.slideCount) {
                            this.slides.get(this.slideIndex).setTransitionType(this.transitionType);

                            if (phaseElapsed < this.slideDurationMs - 500) {
                                this.slides.get(this.slideIndex).applyStep(-10.2F, this.alphaStep, this.slideIndex);
                            } else {
                                if (this.slideIndex == this.slideCount - 1) {
                                    this.slides.get(this.slideIndex).applyStep(-10.2F, this.alphaStep, this.slideIndex);
                                } else if (phaseElapsed >= this.slideDurationMs) {

                                    this.phaseStartTime = now - (phaseElapsed - this.slideDurationMs);
                                }
                                if (this.slideIndex + 1 < this.slides.size()) {
                                    float currentAlpha = this.slides.get(this.slideIndex).alpha;

                                    this.slides.get(this.slideIndex + 1).applyStep(-10.2F, this.alphaStep, this.slideIndex);

                                    this.slides.get(this.slideIndex).applyStep(currentAlpha, this.alphaStep, this.slideIndex);
                                    currentSlideQuad = this.slides.get(this.slideIndex);
                                    currentSlideQuad.alpha = currentAlpha - this.alphaStep;

                                }
                            }
                            this.slideIndex = (int) ((now - this.startTime) / this.slideDurationMs);
                        }
                        seconds = ((int) (System.currentTimeMillis() - this.startTime)) / 1000;
                        if (seconds <= this.durationSeconds && this.lastReportedSecond < seconds) {
                            this.lastReportedSecond = seconds;
                            ((VideoActivity) this.host).updateProgress(seconds);
                        }
                    }
                } else {
                    ((VideoActivity) this.host).postUiUpdate();
                }
            } else {
                // Type 6 plays each transition at the start of a slot instead of at its end.
                if (!this.started) {
                    this.startTime = System.currentTimeMillis();
                    this.phaseStartTime = this.startTime;
                    this.started = true;
                    this.slideIndex = 0;
                }
                if (this.slideCount != 0 && this.slideIndex < this.slideCount) {
                    long now = System.currentTimeMillis();
                    long totalElapsed = now - this.startTime;
                    if (totalElapsed < this.totalDurationMs && this.slideIndex < this.slideCount) {
                        this.slides.get(this.slideIndex).setTransitionType(this.transitionType);
                        // Start of this slide's slot in ms. Index 2 with slideDurationMs 3333
                        // gives 6666, so its transition runs from 6666 ms up to, but not
                        // including, 7266 ms.
                        long slideStart = this.slideIndex * this.slideDurationMs;
                        // The first 600 ms of each slide's slot run the transition
                        if (slideStart <= totalElapsed && totalElapsed < slideStart + 600) {

                            SlideQuad prevSlide;
                            // Slide 0 has no previous slide, so only the current one steps.
                            if (this.slideIndex > 0) {
                                prevSlide = this.slides.get(this.slideIndex - 1);
                                prevSlide.applyStep(-10.2F, this.alphaStep, this.slideIndex);
                            }
                            currentSlideQuad = this.slides.get(this.slideIndex);
                            float alpha = currentSlideQuad.alpha;
                            currentSlideQuad.applyStep(alpha, this.alphaStep, this.slideIndex);
                            currentSlideQuad = this.slides.get(this.slideIndex);
                            currentSlideQuad.alpha = alpha - this.alphaStep;
                        } else {
                            this.slides.get(this.slideIndex).applyStep(-10.2F, this.alphaStep, this.slideIndex);
                            // slideIndex advances only outside the 600 ms window, so it stays
                            // fixed while a transition runs.
                            this.slideIndex = (int) ((now - this.startTime) / this.slideDurationMs);
                        }
                        seconds = ((int) (System.currentTimeMillis() - this.startTime)) / 1000;
                        if (seconds <= this.durationSeconds && this.lastReportedSecond < seconds) {
                            this.lastReportedSecond = seconds;
                            ((VideoActivity) this.host).updateProgress(seconds);
                        }
                    }
                } else {
                    ((VideoActivity) this.host).postUiUpdate();
                }
            }
            // Tells the host it is playing on the first ready frame only; resetPlayback clears
            // finished, so the next run does it again.
            if (!finished) {

                ((VideoActivity) this.host).isPlaying = true;
                finished = true;
            }

        }
        // Scissor testing ends each frame disabled.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);


    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport follows the surface size on every change.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A source that cannot be read stays null, and TextureLoader then uses its built-in shader
        // text instead.
        this.vertexShaderSource = readRawText(this.context, R.raw.simple_vertex_shader);
        this.fragmentShaderSource = readRawText(this.context, R.raw.simple_fragment_shader);
    }

    /**
     * Reads a raw resource as UTF-8 text, or returns null when it cannot be read.
     */
    public static String readRawText(Context ctx, int resId) {
        // try-with-resources closes the stream on both success and failure.
        try (InputStream in = ctx.getResources().openRawResource(resId)) {
            return IOUtils.toString(in, "UTF-8");
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

}
