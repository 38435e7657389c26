/*
 * Runnable that sets the shared OGLView frame rate to 60, then passes a TextureLoader built for
 * the activity's view to its queueEvent.
 */
package app.mediapicker;

import com.renvomex.slideshowmaker.moviemaker.VideoActivity;
import com.renvomex.slideshowmaker.moviemaker.video.OGLView;

import app.slideshow.transition.TextureLoader;

public class SurfaceRenderTask implements Runnable{

    public final VideoActivity activity;

    public SurfaceRenderTask(VideoActivity activity) {
        this.activity= activity;
    }

    @Override
    public final void run() {
        OGLView glView = activity.oglView;
        OGLView.fps = 60;
        glView.queueEvent(new TextureLoader(glView));
    }
}
