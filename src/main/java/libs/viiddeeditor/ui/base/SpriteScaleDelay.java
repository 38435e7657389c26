/*
 * A DelayModifier that, when its a(pItem) runs, sends onButtonClick for the callback's owner
 * sprite.
 */
package libs.viiddeeditor.ui.base;

import libs.viiddeeditor.ui.components.RectangleTextAndSticker;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;

public class SpriteScaleDelay extends DelayModifier {

    public final SpriteScaleCallback callback;

    public SpriteScaleDelay(final SpriteScaleCallback spriteScaleCallback, final float duration) {
        super(duration);
        this.callback = spriteScaleCallback;
    }

    @Override
    public void a(final IEntity pItem) {
        super.a(pItem);
        // The click goes out only when a listener is set and the owner's n.b() returns exactly
        // 1.0f. Any other value drops the click.
        if (callback.owner.buttonListener != null && callback.owner.n.b() == 1.0f) {
            ((RectangleTextAndSticker) callback.owner.buttonListener).onButtonClick(callback.owner);
        }
    }
}
