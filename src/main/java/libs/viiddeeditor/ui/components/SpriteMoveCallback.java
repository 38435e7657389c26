/*
 * A repeating timer callback. On each tick it passes the sprite's q plus the fixed step f to
 * d(...), so with f = 0.5 and q = 10 the next tick passes 10.5.
 */
package libs.viiddeeditor.ui.components;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.sprite.Sprite;

public class SpriteMoveCallback implements ITimerCallback {

    public final Sprite sprite;

    public final float f;

    public SpriteMoveCallback(HandlerTools tools, Sprite sprite, float f) {
        this.sprite = sprite;
        this.f = f;
    }

    @Override
    public void a(TimerHandler pTimerHandler) {
        sprite.d(sprite.q + f);
    }
}
