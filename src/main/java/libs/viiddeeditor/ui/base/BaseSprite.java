/*
 * A touchable sprite that tracks press and selection state, can grow to 1.2 scale while held, and
 * reports down, move, move-outside, up and click to its buttonListener. A click is not sent at
 * once. Release queues a 0.05 s DelayModifier; after it, either the listener is called directly
 * or, with scaleOnPress, the scale-back carries a SpriteScaleCallback whose SpriteScaleDelay sends
 * the click 0.1 s later. buttonListener is cast to RectangleTextAndSticker at each call, so it
 * must be that type.
 */
package libs.viiddeeditor.ui.base;

import base.libs.myinterface.IClose;

import libs.viiddeeditor.ui.components.RectangleTextAndSticker;
import libs.viiddeeditor.ui.interfaces.IButtonSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseSprite extends Sprite {

    public IButtonSprite buttonListener;

    public boolean pressed = false;

    /**
     * When true, a press scales the sprite from 1.0 to 1.2, and release or leaving scales it back.
     * The click then goes through the delayed scale callback.
     */
    public boolean scaleOnPress;

    /**
     * When false, moving past the edge margin neither deselects the sprite nor returns false.
     */
    public boolean canDeselect = true;

    public boolean selected = true;

    public BaseSprite(float pX, float pY, float pWidth, float pHeight,
            BaseTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
    }

    /**
     * Builds a 0.05 s ScaleModifier from xScale to toScale. When its a(pItem) runs and k is
     * present, k is cast to SpriteScaleCallback, so k must be that type or null, and a 0.1 s
     * SpriteScaleDelay is handed to the callback's owner.
     */
    public void scaleTo(float xScale, float toScale, final IClose k) {
        final ScaleModifier scaleModifier = new ScaleModifier(0.05f, xScale, toScale) {
            @Override
            public void a(IEntity pItem) {
                super.a(pItem);
                if (k != null) {
                    final SpriteScaleCallback spriteScaleCallback = (SpriteScaleCallback) k;
                    final SpriteScaleDelay delayModifier =
                            new SpriteScaleDelay(spriteScaleCallback, 0.1f);
                    spriteScaleCallback.owner.a(delayModifier);
                }
            }
        };
        a(scaleModifier);
    }

    @Override
    public boolean a(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // With c false the event is not handled and false is returned.
        if (!c) {
            return false;
        }
        if (pSceneTouchEvent.a()) {
            if (scaleOnPress) {
                scaleTo(1.0f, 1.2f, null);
            }
            selected = true;
            pressed = true;
            if (buttonListener != null) {
                ((RectangleTextAndSticker) buttonListener).onButtonDown(this);
            }

        } else if (pSceneTouchEvent.c()) {

            // The click is queued only if the press was not cancelled by moving outside, which
            // clears both flags.
            if (selected && pressed) {
                DelayModifier delayModifier = new DelayModifier(0.05f) {
                    @Override
                    public void a(IEntity pItem) {
                        super.a(pItem);
                        if (scaleOnPress) {
                            scaleTo(1.2f, 1.0f, new SpriteScaleCallback(BaseSprite.this));
                        } else if (buttonListener != null) {
                            ((RectangleTextAndSticker) buttonListener).onButtonClick(BaseSprite.this);
                        }
                    }
                };

                a(delayModifier);
            }
            if (buttonListener != null) {
                ((RectangleTextAndSticker) buttonListener).onButtonUp(this);
            }

            pressed = false;

        }

        else if (pSceneTouchEvent.b()) {
             // Local coordinates below 1 or above P - 1 (or Q - 1) count as outside. For example,
             // with P = 100, x = 99.5 is outside while x = 98 is inside.
             if ((pTouchAreaLocalX < 1 || pTouchAreaLocalX > P - 1
                     || pTouchAreaLocalY < 1 || pTouchAreaLocalY > Q - 1) && canDeselect) {
                if (buttonListener != null) {
                    ((RectangleTextAndSticker) buttonListener).onButtonMoveOutside(this);
                }
                if (selected && scaleOnPress) {
                    scaleTo(1.2f, 1.0f, null);
                }
                selected = false;
                pressed = false;
                // Returning false here leaves the event unhandled after deselecting.
                return false;
            } else {
                if (buttonListener != null) {
                    ((RectangleTextAndSticker) buttonListener).onButtonMove(BaseSprite.this);
                }
            }
        }
        return true;
    }
}
