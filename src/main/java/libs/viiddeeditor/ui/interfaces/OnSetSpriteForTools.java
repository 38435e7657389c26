/*
 * Callback receiving an AndEngine Sprite with an integer rotation angle, plus a no-argument reset.
 */
package libs.viiddeeditor.ui.interfaces;

import org.andengine.entity.sprite.Sprite;

public interface OnSetSpriteForTools {
    void onSpriteSet(Sprite sprite, int rotationAngle);
    void onToolsReset();
}
