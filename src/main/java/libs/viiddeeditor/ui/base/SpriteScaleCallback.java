/*
 * Carries the sprite whose scale-back should end in a click; BaseSprite.scaleTo casts its IClose
 * argument to this type.
 */
package libs.viiddeeditor.ui.base;

import base.libs.myinterface.IClose;

public class SpriteScaleCallback implements IClose {

    public final BaseSprite owner;

    public SpriteScaleCallback(final BaseSprite abstractDrawSprite) {
        this.owner = abstractDrawSprite;
    }
}
