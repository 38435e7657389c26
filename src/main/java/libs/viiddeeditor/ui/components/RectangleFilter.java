/*
 * Shows a filter layer over the photo. applyBitmap builds a texture and sprite from a bitmap,
 * sizes the sprite to cover this rectangle while keeping its proportions, centers it and fades it
 * in. The fade ends at the opacity held in the shared static filterProgress. When the modifier's a
 * callback runs, the control list's alpha seek bar and label are set to the same percentage
 * through UtilLib's handler.
 */
package libs.viiddeeditor.ui.components;

import android.graphics.Bitmap;
import android.os.Message;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RectangleFilter extends RectangleBorder {
    public BaseList controlList;
    /**
     * Static, so every filter rectangle shares it; it is read as a percentage, divided by 100 for
     * the fade target and shown with " %", so the default 25 gives an alpha of 0.25.
     */
    public static int filterProgress = 25;

    public RectangleFilter(PhotoEditorAct act, BaseList controlList, final float pX, final float pY, final float pWidth, final float pHeight, VertexBufferObjectManager vertexBufferObjectManager) {
        super(act, pX, pY, pWidth, pHeight, vertexBufferObjectManager);
        this.controlList = controlList;
    }

    @Override
    public void applyBitmap(Bitmap pBitmap) {
        // Anything left from an earlier call is undone first: the old atlas goes through
        // atlas.a.b, and the old sprite is removed as a scene touch area and detached, so only the
        // newest sprite stays on the rectangle.
        if (atlas != null)
            atlas.a.b(atlas);
        if (sprite != null) {
            activity.getScene().a((ITouchArea) sprite);
            activity.detachEntity(sprite);
        }

        atlas = new BitmapTextureAtlas(activity.getTextureManager(), pBitmap.getWidth(), pBitmap.getHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.g);
        textureRegion = BitmapTextureAtlasTextureRegionFactory.a(atlas, createTextureSource(pBitmap.getWidth(), pBitmap.getHeight(), pBitmap), 0, 0);

        atlas.a.a(atlas);

        float wantedWidth = P;
        float photoH = wantedWidth * textureRegion.a() / textureRegion.b();
        sprite = new Sprite(0, 0, wantedWidth, photoH, textureRegion, activity.vertexBufferObjectManager);

        sprite.c(0);

        // Cover fit: the width starts at P and the height is scaled to match; if that height falls
        // short of Q, the height becomes Q and the width grows instead. Example: with P=100, Q=200
        // and a sprite of 100 by 50, the height of 50 is under 200, so the width becomes
        // 100*200/50=400 and the height becomes 200.
        float widthValue = P;
        float heightValue = sprite.Q * widthValue / sprite.P;
        if (heightValue < Q) {// scaled sprite is shorter than this rectangle: fill the height instead
            widthValue = sprite.P * Q / sprite.Q;
            heightValue = Q;
        }
        sprite.P = widthValue;
        sprite.l();
        sprite.Q = heightValue;
        sprite.l();

        // Centering splits any overflow evenly between the two sides; in the example above the
        // pair passed to b is (50-200, 100-100) = (-150, 0).
        sprite.b(P / 2 - sprite.P / 2, Q / 2 - sprite.Q / 2);
        b(sprite);

        fadeInSprite(sprite);
        // A new filter counts as an unsaved edit, so the activity's saved flag is cleared before
        // it is told the content changed.
        activity.isSaved = false;
        activity.onContentChanged();
    }

    @Override
    public void fadeInSprite(final Sprite s) {
        // Fades over 0.3 seconds from 0 to filterProgress/100, for example to 0.25 at the default
        // 25.
        AlphaModifier modifier = new AlphaModifier(0.3f, 0.0f, filterProgress / 100f) {
            @Override
            public void a(IEntity pItem) {
                super.a(pItem);

                final UtilLib curr = UtilLib.getInstance();
                // The seek bar and label are not touched directly inside the modifier callback; an
                // IHandler carrying the update is sent through UtilLib's handler.
                Message msg = curr.handler.obtainMessage(0, new IHandler() {
                    @Override
                    public void handle() {
                        controlList.alphaSeekBar.setProgress(filterProgress);
                        controlList.alphaText.setText(filterProgress + " %");
                    }
                });
                curr.handler.sendMessage(msg);
            }
        };

        s.a(modifier);
    }

}
