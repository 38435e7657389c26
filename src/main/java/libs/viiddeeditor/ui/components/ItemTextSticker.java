/*
 * A sprite placed on a RectangleTextAndSticker that selects that sticker when touched. The static
 * RectanglePhoto.canSelectItem acts as a shared gate. The first touch passing a() clears the flag,
 * selects this item and reports it to spriteListener with code 2. Further touches select nothing
 * until other code sets the flag again.
 */
package libs.viiddeeditor.ui.components;

import libs.viiddeeditor.ui.interfaces.OnSetSpriteForTools;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ItemTextSticker extends Sprite {

    public RectangleTextAndSticker sticker;

    public ItemTextSticker(final RectangleTextAndSticker sticker,
                           final RectangleBorderOfItemSelected borderSelected, final float pX,
                           final float pY, final float pWidth, final float pHeight,
                           final BaseTextureRegion pTextureRegion,
                           final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        this.sticker = sticker;
    }

    public OnSetSpriteForTools spriteListener;

    @Override
    public boolean a(final TouchEvent pSceneTouchEvent,
                              final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        if (pSceneTouchEvent.a()) {
            if (RectanglePhoto.canSelectItem) {
                RectanglePhoto.canSelectItem = false;
                sticker.selectSticker((ItemTextSticker) this);
                if(spriteListener != null) {
                    spriteListener.onSpriteSet(this, 2);
                }
            }
        }
        // Always returns false, so the touch is reported as not handled even after selecting.
        return false;
    }

}
