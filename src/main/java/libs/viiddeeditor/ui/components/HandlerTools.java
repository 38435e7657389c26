/*
 * Drives continuous sprite changes from a repeating 0.01 s TimerHandler hooked onto the activity's
 * root entity: action 0 starts it and action 1 stops it. scrollSprite and rotateSprite share the
 * single timer field, so starting either one first passes any running timer to the root entity's
 * a(...) and drops it. Stopping through either method does the same. Any other action value does
 * nothing, and a null sprite returns at once.
 */
package libs.viiddeeditor.ui.components;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

public class HandlerTools {

    /**
     * The running timer, or null when none is active.
     */
    public TimerHandler timer;

    public void scrollSprite(final PhotoEditorAct pMainActivity,
                             final Sprite sprite,
                             final int pCase,
                             final int pAction,
                             final float factor) {
        if (sprite == null) {
            return;
        }
        // Start request: an old timer is passed to the root entity's a(...) and dropped before a
        // new one is made, so this object holds at most one timer.
        if (pAction == 0) {
            if (timer != null) {
                pMainActivity.getRootEntity().a(timer);
                timer = null;
            }
            if (timer == null) {
                timer = new TimerHandler(0.01f, true, new ITimerCallback() {
                    @Override
                    public void a(final TimerHandler pTimerHandler) {
                        // Only the exact values 0.01f and -0.01f change anything. 0.01f raises t
                        // by 0.01 per tick while t is below 5, and -0.01f lowers it while t is
                        // above 0.1. So t stops just past those bounds; for example, 4.995 goes to
                        // 5.005 and then stays.
                        if (sprite.t < 5 && factor == 0.01f) {
                            sprite.e(sprite.t + factor);
                        }
                        if (sprite.t > 0.1f && factor == -.01f) {
                            sprite.e(sprite.t + factor);
                        }
                        // Case 2 also refreshes the selection border on every tick.
                        if (pCase == 2) {
                            pMainActivity.borderOfItemSelected.refresh();
                        }
                    }
                });
                // register the timer on the root entity
                Entity entity = pMainActivity.getRootEntity();
                // The root entity's m list is created on demand with capacity 4 before the timer
                // is added to it.
                if (entity.m == null) {
                    entity.m = new UpdateHandlerList(4);
                }
                entity.m.add(timer);
            }
        } else if (pAction == 1) {
            if (timer != null) {
                pMainActivity.getRootEntity().a(timer);
                timer = null;
            }
        }
    }


    public void rotateSprite(final PhotoEditorAct mainMagazineAct, final Sprite sprite, final int check, final float f) {
        if (sprite == null) {
            return;
        }
        if (check == 0) {
            if (timer != null) {
                mainMagazineAct.getRootEntity().a(timer);
                timer = null;
            }
            if (timer == null) {
                // On each tick, SpriteMoveCallback adds f to the sprite's q, with no bounds.
                timer = new TimerHandler(0.01f, true, new SpriteMoveCallback(this, sprite, f));
                // register the timer on the root entity
                Entity entity = mainMagazineAct.getRootEntity();
                if (entity.m == null) {
                    entity.m = new UpdateHandlerList(4);
                }
                entity.m.add(timer);
            }
        } else if (check == 1) {
            if (timer != null) {
                mainMagazineAct.getRootEntity().a(timer);
                timer = null;
            }
        }
    }

}
