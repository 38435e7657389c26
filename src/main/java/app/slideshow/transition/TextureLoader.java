/*
 * Builds the renderer's slides from the view's image paths. run() first copies the slide count and
 * duration into the renderer and computes timing. It then decodes each image, wraps it in a
 * SlideQuad with a freshly compiled ShaderProgram and appends it to renderer.slides. Each decode
 * failure shrinks the renderer's slide count and retimes the show, and the ready flag is set when
 * the loop index reaches the last slide index. The shader and texture GL calls act on whichever GL
 * context is current on the thread that runs this.
 */
package app.slideshow.transition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvomex.slideshowmaker.moviemaker.video.OGLView;

public class TextureLoader implements Runnable {

    public final OGLView view;

    public TextureLoader(OGLView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.renderer.slideCount = this.view.slideCount;
        this.view.renderer.setDuration(this.view.durationSeconds);
        this.view.renderer.computeTiming();
        int error = 0;
        // At most OGLView.slideLimit images are loaded; with a limit of 10 and 4 slides, for
        // example, limit becomes 4.
        int limit = OGLView.slideLimit;
        if (this.view.slideCount < limit) {
            limit = this.view.slideCount;
        }
        // Runs one pass past the limit. That extra pass loads nothing and only reaches the ready
        // check.
        for (int i = 0; i <= limit; i++) {
            if (i < limit) {
                Bitmap bmp = decodeFile(this.view.imagePaths.get(i));
                if (bmp != null) {
                    TransitionRenderer renderer = this.view.renderer;
                    // Width over height; for example, 1920x1080 gives about 1.78.
                    float aspectRatio = (float) bmp.getWidth() / bmp.getHeight();
                    // Fall back to built-in shaders when the raw resources were not loaded yet
                    if (renderer.vertexShaderSource == null) {
                        renderer.vertexShaderSource = "uniform highp mat4 transition_matrix;\n\nattribute vec4 color;\nattribute vec4 position;\nattribute vec2 texture_coordinate;\n\nvarying lowp vec4 frag_color;\nvarying lowp vec2 frag_coordinate;\n\nvoid main(void) {\n    frag_color = color;\n    frag_coordinate = texture_coordinate;\n    gl_Position = transition_matrix * position;\n}\n";
                    }
                    if (renderer.fragmentShaderSource == null) {
                        renderer.fragmentShaderSource = "precision mediump float;\n\nuniform sampler2D texture;\nvarying lowp vec2 frag_coordinate;\nvarying lowp vec4 frag_color;\n\nvoid main() {\n//    gl_FragColor = frag_color;\n//    gl_FragColor = frag_color * texture2D(texture, frag_coordinate);\n    gl_FragColor = texture2D(texture, frag_coordinate);\n}\n";
                    }
                    // Each slide compiles its own shader program from the current sources.
                    SlideQuad slide = new SlideQuad(new ShaderProgram(renderer.vertexShaderSource, renderer.fragmentShaderSource), aspectRatio);
                    slide.alpha = 3.0F;
                    // The bitmap is recycled right after this call, so loadTexture must be done
                    // with its pixels before it returns.
                    slide.loadTexture(bmp);
                    slide.setTransitionType(0);
                    renderer.slides.add(slide);
                    bmp.recycle();
                } else {
                    error++;
                    // Each failure lowers the count; for example, 5 slides with 2 failures leave
                    // 3. The timing is then recomputed so the remaining slides share the whole
                    // duration.
                    this.view.renderer.slideCount = this.view.slideCount - error;
                    this.view.renderer.setDuration(this.view.durationSeconds);
                    this.view.renderer.computeTiming();
                }
            }

            // This compares against view.slideCount, not the reduced renderer count. With 3 slides
            // and a limit of at least 3, the flag is set once index 2 has been handled.
            if (i == this.view.slideCount - 1) {
                this.view.renderer.ready = true;
            }
        }
    }

    /**
     * Decodes an image file, halving its size until neither side is over 1024 px. Returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeFile(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            // Uses integer division. A 3000x2000 image gives 3000 at size 1 and 1500 at size 2,
            // then 750 at size 4, so it decodes at 750x500.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
