/*
 * Renders the slideshow to video on the calling thread. It builds a VideoEncoder, stores it on the
 * activity, and sets its images, effect, 720x720 size and 5 Mbps bit rate. It then prepares the
 * encoder and makes its EGL context current. Each frame drains pending output, draws, stamps a
 * presentation time and swaps buffers, stopping early once cancelled is set. A final drain marks
 * end of stream, and the encoder is released even if any step from prepare onward throws.
 */
package app.download.tasks;

import android.opengl.EGL14;
import android.opengl.EGLExt;

import com.renvomex.slideshowmaker.moviemaker.Activity.DownloadActivity;

import app.mediapicker.VideoEncoder;

public class VideoEncodeRunnable implements Runnable
{
    public final DownloadActivity activity;
    public final int imageCount;

    public VideoEncodeRunnable(DownloadActivity activity, int imageCount)
    {
        this.activity = activity;
        this.imageCount = imageCount;
    }

    @Override
    public final void run()
    {
        // צור instance חדש של VideoEncoder עם ה־listener
        VideoEncoder encoder = new VideoEncoder(activity, activity);
        activity.videoEncoder = encoder;

        encoder.imagePaths = activity.imagePaths;
        encoder.effectId = activity.effectId;
        encoder.fileName = "video_maker";

        // Example: secondsPerImage 10 and imageCount 2 give 20, so the loop below renders 600
        // frames.
        int totalSeconds = activity.secondsPerImage * imageCount;

        encoder.width = 720;
        encoder.height = 720;
        encoder.bitRate = 5000000;
        // Reset before the loop, which checks this flag before each frame.
        encoder.cancelled = false;
        encoder.multiplier = imageCount;

        try {
            encoder.prepare();

            VideoEncoder.EglContext current = encoder.eglContext;
            // The context must be current on this thread before the draw and swap calls in the
            // loop.
            EGL14.eglMakeCurrent(current.display, current.surface, current.surface, current.context);
            current.checkEglError("eglMakeCurrent");

            for (int frame = 0; frame < totalSeconds * VideoEncoder.FRAME_RATE && !encoder.cancelled; frame++) {
                encoder.drainEncoder(imageCount, totalSeconds, false);
                encoder.drawFrame(frame);

                VideoEncoder.EglContext ctx = encoder.eglContext;
                // The timestamp is in nanoseconds and frame is widened to long first, so the
                // product cannot overflow; with FRAME_RATE 30, frame 45 gets 45 * 1e9 / 30 = 1.5
                // s.
                EGLExt.eglPresentationTimeANDROID(ctx.display, ctx.surface, (long) frame * 1_000_000_000L / VideoEncoder.FRAME_RATE);
                ctx.checkEglError("eglPresentationTimeANDROID");

                ctx = encoder.eglContext;
                EGL14.eglSwapBuffers(ctx.display, ctx.surface);
                ctx.checkEglError("eglSwapBuffers");
            }

            // סיום, עם endOfStream=true
            encoder.drainEncoder(imageCount, totalSeconds, true);
        }
        finally {
            encoder.release();
        }
    }
}
