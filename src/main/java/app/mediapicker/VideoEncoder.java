/*
 * Renders a slideshow of still images into an MP4 file without showing it on screen. prepare
 * builds an H.264 encoder fed by a Surface, an EGL context whose window surface wraps that
 * Surface, and a muxer. Each drawFrame paints one frame with GLES2, and each drainEncoder moves
 * finished packets into the muxer, starting the muxer once the encoder reports its format. A final
 * drainEncoder with endOfStream set flushes the encoder before release. Slides are built on the
 * first drawFrame, and totalSeconds reaches drawFrame only through drainEncoder, so a drain must
 * come before the first draw.
 */
package app.mediapicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.app_utils.AppUtils;
import com.renvomex.slideshowmaker.moviemaker.app_videoutils.VideoEncode;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.slideshow.transition.ShaderProgram;
import app.slideshow.transition.SlideQuad;
import app.slideshow.transition.TextureLoader;
import app.slideshow.transition.TransitionRenderer;

/**
 * Encodes the slideshow: the transitions are drawn with GLES2 into the input surface of an H.264
 * MediaCodec encoder, frame by frame at 30 fps, and muxed to downloadPath/fileName.mp4. The
 * caller drives it (prepare, then drainEncoder and drawFrame per frame, then release) on one
 * thread; the listener hears the progress and the end.
 */
public class VideoEncoder {
    public static final int FRAME_RATE = 30;
    /**
     * The dequeue wait, 10 ms in microseconds, is used only while draining at end of stream; 100
     * empty waits make the limit of about one second.
     */
    public static final int TIMEOUT_USEC = 10000;
    /**
     * The EGL_RECORDABLE_ANDROID attribute asks for a config whose surfaces a video encoder can
     * consume.
     */
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public final Context context;
    public final Marker listener;
    public ArrayList<String> imagePaths;
    public int effectId;
    public String fileName;
    /**
     * These must be set before prepare(), which puts them in the encoder format; width and height
     * also size the GL viewport.
     */
    public int width, height, bitRate;
    /**
     * Volatile because drawFrame's wait loop and drainEncoder poll them while another thread may
     * set them.
     */
    public volatile boolean cancelled;
    public volatile boolean stopped;
    public int multiplier;
    public EglContext eglContext;
    public String outputPath;

    public MediaCodec encoder;
    public Surface inputSurface;
    public MediaMuxer muxer;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Stays -1 until the encoder reports its output format and the track is added.
     */
    public int trackIndex = -1;
    public boolean muxerStarted;
    public ArrayList<SlideQuad> slides;
    /**
     * Written by each drainEncoder call and read by drawFrame and by the progress figure.
     */
    public int totalSeconds;
    public int drawnFrame;
    /**
     * Starts at -1 so that the first drain always reports, even 0 percent.
     */
    public int reportedPercent = -1;

    public VideoEncoder(Context context, Marker listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Creates the encoder with its input surface, the EGL context on that surface and the muxer. */
    public void prepare() {
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // COLOR_FormatSurface is needed because frames arrive through createInputSurface and not
        // through byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame per second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        new File(FirstActivity.downloadPath).mkdirs();
        outputPath = AppUtils.buildOutputPath(FirstActivity.downloadPath, fileName, VideoEncode.MP4);
        try {
            encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec requires this order: configure before createInputSurface, and
            // createInputSurface before start.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            // The muxer is only created here; it can start only once the encoder's output format
            // is known, in drainEncoder.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            throw new RuntimeException("video encoder setup failed", e);
        }
        eglContext = new EglContext(inputSurface);
    }

    /**
     * Moves the encoded frames into the muxer and reports the progress. At the end of the stream
     * it waits for the encoder's last frame, but gives up after about a second with no output.
     */
    public void drainEncoder(int multiplier, int totalSeconds, boolean endOfStream) {
        // Stored before the cancel check, so drawFrame gets the duration even on the first call;
        // while it is 0, drawFrame draws nothing.
        this.totalSeconds = totalSeconds;
        if (cancelled) {
            return;
        }
        if (endOfStream) {
            // Tells the encoder that no more frames follow, so it flushes and then emits a buffer
            // flagged as end of stream.
            encoder.signalEndOfInputStream();
        }
        int idleTries = 0;
        while (true) {
            // Mid-stream the wait is 0, so the loop takes only what is already encoded and returns
            // to drawing.
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? TIMEOUT_USEC : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At end of stream each empty try waits 10 ms. After 100 of them, about a second,
                // the drain gives up instead of waiting forever on an encoder that never flags the
                // end.
                if (!endOfStream || ++idleTries > 100) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer allows writeSampleData only after the track is added and the muxer
                // started, and this happens before any data buffer arrives.
                trackIndex = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // H.264 codec config data is already carried in the output format given to
                    // addTrack, so it is not written as a sample.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer goes back to the codec whether or not it was written;
                // otherwise the encoder runs out of output buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        // Progress is scaled to at most 99. The long product keeps long videos from overflowing
        // int, and max(1, …) guards a totalSeconds of 0. For 20 s (600 frames), frame 300 gives
        // 300 × 99 / 600 = 49.
        int percent = endOfStream ? 99 : (int) ((long) drawnFrame * 99 / Math.max(1, totalSeconds * FRAME_RATE));
        // Reported only when the value changes, so the listener hears each percent once.
        if (percent != reportedPercent) {
            reportedPercent = percent;
            listener.onEncodeProgress(percent);
        }
    }

    /**
     * Draws the slideshow at frame/30 s with the chosen transition, timed like the preview: type 1
     * brings each slide in with its own random effect over 500 ms, type 6 zooms it in over 600 ms,
     * the others take it out over the last 500 ms of its slot above the next one. Waits while
     * stopped.
     */
    public void drawFrame(int frame) {
        // A paused encode polls every 100 ms. Cancelling also ends the wait, and an interrupt
        // returns without drawing this frame.
        while (stopped && !cancelled) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        if (slides == null) {
            // Loaded on the first draw because creating textures and shader programs needs a
            // current GL context.
            loadSlides();
        }
        drawnFrame = frame;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        int count = slides.size();
        // Only the black clear is drawn when there are no slides, or when totalSeconds is below
        // the slide count, since integer division then gives each slide 0 s.
        if (count == 0 || totalSeconds / count == 0) {
            return;
        }
        // Each slide gets whole seconds: 20 s over 3 slides gives 6000 ms each, and frames after
        // 18 s stay on the last slide through the min below.
        long slideDurationMs = (totalSeconds / count) * 1000L;
        long now = frame * 1000L / FRAME_RATE;
        int index = (int) Math.min(now / slideDurationMs, count - 1);
        // Frame 400 is 400 × 1000 / 30 = 13333 ms, so index is 2 and phase is 13333 − 12000 = 1333
        // ms.
        long phase = now - index * slideDurationMs;
        SlideQuad slide = slides.get(index);
        if (effectId == 1) {
            // The second argument falls from 1 to 0 over the slide's first 500 ms and then stays
            // at 0; it is 0.5 at 250 ms.
            slide.draw(slide.randomEffect, 1F - Math.min(1F, phase / 500F), 1F);
        } else if (effectId == 6 && phase < 600) {
            if (index > 0) {
                // The previous slide is drawn first, at rest, so the zooming slide covers it.
                slides.get(index - 1).draw(6, 0F, 1F);
            }
            slide.draw(6, 1F - phase / 600F, 1F);
        } else if (effectId != 6 && phase >= slideDurationMs - 500 && index < count - 1) {
            slides.get(index + 1).draw(effectId, 0F, 1F);
            // Progress rises from 0 to 1 over the last 500 ms. The slide is drawn after the next
            // one so it sits on top; with 6000 ms slides, phase 5750 gives 0.5.
            slide.draw(effectId, (phase - (slideDurationMs - 500)) / 500F, 1F);
        } else {
            // With effect 6 after its first 600 ms, or with other effects before their last 500
            // ms, the slide is shown still.
            slide.draw(effectId, 0F, 1F);
        }
    }

    /** One slide per decodable image, each with its own program, as TextureLoader builds them. */
    public void loadSlides() {
        slides = new ArrayList<>();
        String vertexSource = TransitionRenderer.readRawText(context, R.raw.simple_vertex_shader);
        String fragmentSource = TransitionRenderer.readRawText(context, R.raw.simple_fragment_shader);
        for (String path : imagePaths) {
            // Images that fail to decode are skipped, so there may be fewer slides than imagePaths
            // and each slide's share of totalSeconds grows.
            Bitmap bmp = TextureLoader.decodeFile(path);
            if (bmp != null) {
                // Width over height, so the quad keeps the picture's aspect ratio.
                SlideQuad slide = new SlideQuad(new ShaderProgram(vertexSource, fragmentSource), (float) bmp.getWidth() / bmp.getHeight());
                slide.loadTexture(bmp);
                // An effect from 2 to 11 inclusive, picked once per slide and used when effectId
                // is 1.
                slide.randomEffect = 2 + SlideQuad.random.nextInt(10);
                slides.add(slide);
                // The bitmap is recycled right after loadTexture, so loadTexture must have copied
                // the pixels out by then.
                bmp.recycle();
            }
        }
    }

    /** Frees the encoder, EGL and muxer, then reports the file unless the encode was cancelled. */
    public void release() {
        if (encoder != null) {
            try {
                // stop() can throw IllegalStateException when the codec is not running; release()
                // still runs after it.
                encoder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
        if (eglContext != null) {
            // The EGL window surface is destroyed before the Surface it wraps is released.
            eglContext.release();
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                // A muxer that never received a format was never started, and stopping it would
                // throw.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            muxer.release();
            muxer = null;
        }
        if (!cancelled) {
            listener.onEncodeFinished(outputPath);
        }
    }

    /** EGL14 display, context and window surface on the encoder's input surface. */
    public static class EglContext {
        public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        public android.opengl.EGLContext context = EGL14.EGL_NO_CONTEXT;
        public EGLSurface surface = EGL14.EGL_NO_SURFACE;

        public EglContext(Surface window) {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // The major and minor EGL versions are written to version[0] and version[1].
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                throw new RuntimeException("unable to initialize EGL14");
            }
            // 8-bit RGBA, GLES2 rendering and the recordable flag; only the first matching config
            // is requested and used.
            int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0);
            checkEglError("eglChooseConfig");
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            // Client version 2 matches the GLES20 calls used to draw.
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            checkEglError("eglCreateContext");
            surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0);
            checkEglError("eglCreateWindowSurface");
        }

        public void checkEglError(String msg) {
            int error = EGL14.eglGetError();
            if (error != EGL14.EGL_SUCCESS) {
                throw new RuntimeException(msg + ": EGL error 0x" + Integer.toHexString(error));
            }
        }

        public void release() {
            // The surface and context are unbound first, because EGL does not destroy a surface or
            // context at once while it is current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            // Then the thread's EGL state is released and the display connection closed.
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
    }
}
