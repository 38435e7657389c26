package app.slideshow.transition;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.renderscript.Matrix4f;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

/**
 * One image as a textured quad, fitted into a square view by its aspect ratio. applyStep moves it
 * through its transition type and draws it.
 */
public class SlideQuad {

    public static final int CIRCLE_SEGMENTS = 48;
    public static final Random random = new Random();

    public ShaderProgram program;
    public float aspectRatio;
    public float alpha = 3.0F;
    public Matrix4f transform = new Matrix4f();
    public int textureId;
    public int transitionType;
    public int randomEffect;
    public long stepStart;
    // x, y, z, w, r, g, b, a, u, v per vertex
    public final FloatBuffer vertices = ByteBuffer.allocateDirect((CIRCLE_SEGMENTS + 2) * 10 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public SlideQuad(ShaderProgram program, float aspectRatio) {
        this.program = program;
        this.aspectRatio = aspectRatio;
    }

    public void loadTexture(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        this.textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    public void setTransitionType(int type) {
        this.transitionType = type;
    }

    /**
     * Forgets the running transition, so the next one starts from its beginning.
     */
    public void reset() {
        this.stepStart = 0L;
    }

    /**
     * a is -10.2 for a slide shown still, 10.2 for a slide entering with a random effect (type 1),
     * and otherwise the alpha of the slide in its transition: it comes in for Zoom Out (type 6,
     * over 600 ms) and goes out for the other types (over 500 ms).
     */
    public void applyStep(float a, float step, int slideIndex) {
        float gone = 0F;
        int effect = this.transitionType;
        if (a != -10.2F) {
            long now = System.currentTimeMillis();
            if (this.stepStart == 0L) {
                this.stepStart = now;
                this.randomEffect = 2 + random.nextInt(10);
            }
            float t = Math.min(1F, (now - this.stepStart) / (this.transitionType == 6 ? 600F : 500F));
            if (effect == 1) {
                effect = this.randomEffect;
            }
            gone = (this.transitionType == 1 || this.transitionType == 6) ? 1F - t : t;
        }
        draw(effect, gone, Math.min(1F, Math.abs(a)));
    }

    /**
     * Draws the slide with an effect (2..11) at gone, from 0 (shown in full) to 1 (gone). Types 0
     * and 1 draw it still.
     */
    public void draw(int effect, float gone, float colorAlpha) {
        float hw = this.aspectRatio >= 1F ? 1F : this.aspectRatio;
        float hh = this.aspectRatio >= 1F ? 1F / this.aspectRatio : 1F;
        this.transform.loadIdentity();
        if (effect == 6 || effect == 7) {
            this.transform.scale(1F + 2F * gone, 1F + 2F * gone, 1F);
        } else if (effect == 8 || effect == 9) {
            float d = effect == 8 ? -2F * gone : 2F * gone;
            this.transform.translate(d, -d, 0F);
        } else if (effect == 10) {
            this.transform.rotate(360F * gone, 0F, 0F, 1F);
            this.transform.scale(1F - gone, 1F - gone, 1F);
        }
        this.vertices.clear();
        int count;
        if (effect == 11) {
            float r = (1F - gone) * (float) Math.hypot(hw, hh);
            putVertex(0F, 0F, hw, hh, colorAlpha);
            for (int i = 0; i <= CIRCLE_SEGMENTS; i++) {
                double angle = 2 * Math.PI * i / CIRCLE_SEGMENTS;
                putVertex(r * (float) Math.cos(angle), r * (float) Math.sin(angle), hw, hh, colorAlpha);
            }
            count = CIRCLE_SEGMENTS + 2;
        } else {
            putVertex(-hw, -hh, hw, hh, colorAlpha);
            putVertex(hw, -hh, hw, hh, colorAlpha);
            putVertex(-hw, hh, hw, hh, colorAlpha);
            putVertex(hw, hh, hw, hh, colorAlpha);
            count = 4;
        }
        // Wipes and the circle cut the slide to the part of its box still shown.
        if (effect >= 2 && effect <= 5 || effect == 11) {
            float x0 = effect == 3 ? -hw + 2F * hw * gone : -hw;
            float x1 = effect == 2 ? hw - 2F * hw * gone : hw;
            float y0 = effect == 5 ? -hh + 2F * hh * gone : -hh;
            float y1 = effect == 4 ? hh - 2F * hh * gone : hh;
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            int left = viewport[0] + Math.round((x0 + 1F) / 2F * viewport[2]);
            int bottom = viewport[1] + Math.round((y0 + 1F) / 2F * viewport[3]);
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            GLES20.glScissor(left, bottom, Math.max(0, viewport[0] + Math.round((x1 + 1F) / 2F * viewport[2]) - left), Math.max(0, viewport[1] + Math.round((y1 + 1F) / 2F * viewport[3]) - bottom));
        }
        int prog = this.program.program;
        GLES20.glUseProgram(prog);
        int position = GLES20.glGetAttribLocation(prog, "position");
        int color = GLES20.glGetAttribLocation(prog, "color");
        int coordinate = GLES20.glGetAttribLocation(prog, "texture_coordinate");
        this.vertices.position(0);
        GLES20.glVertexAttribPointer(position, 4, GLES20.GL_FLOAT, false, 40, this.vertices);
        GLES20.glEnableVertexAttribArray(position);
        // A shader that leaves the colour unused may have no location for it.
        if (color >= 0) {
            this.vertices.position(4);
            GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, 40, this.vertices);
            GLES20.glEnableVertexAttribArray(color);
        }
        this.vertices.position(8);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 40, this.vertices);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(prog, "transition_matrix"), 1, false, this.transform.getArray(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(prog, "texture"), 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDrawArrays(effect == 11 ? GLES20.GL_TRIANGLE_FAN : GLES20.GL_TRIANGLE_STRIP, 0, count);
        GLES20.glDisableVertexAttribArray(position);
        if (color >= 0) {
            GLES20.glDisableVertexAttribArray(color);
        }
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
    }

    /**
     * One vertex at (x, y) in the box of half sizes hw and hh; the texture is spread over the box,
     * its first row at the top.
     */
    public void putVertex(float x, float y, float hw, float hh, float colorAlpha) {
        this.vertices.put(x).put(y).put(0F).put(1F);
        this.vertices.put(1F).put(1F).put(1F).put(colorAlpha);
        this.vertices.put((x / hw + 1F) / 2F).put((1F - y / hh) / 2F);
    }
}
