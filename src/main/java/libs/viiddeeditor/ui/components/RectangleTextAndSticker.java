/*
 * Hosts the text and sticker layer. addSticker turns a bitmap into a texture stored under a
 * time-based key, builds an ItemTextSticker centered in this rectangle and fades it in, and
 * selectSticker then moves the shared selection border and the delete handle onto it. The touch
 * method a drags the touched sticker with pointer 0; once pointer 1 lands, it scales and rotates
 * the sticker from the distance and angle between the two pointers. Clicking the handle calls
 * deleteSelectedSticker. createHandleSprite must run, with handleRegion set, before selectSticker
 * or clearSelection, because both use handleSprite without a null check.
 */
package libs.viiddeeditor.ui.components;

import android.graphics.Bitmap;

import base.libs.andengine.ConfigScreen;

import java.util.HashMap;

import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.base.BaseSprite;
import libs.viiddeeditor.ui.interfaces.IButtonSprite;
import libs.viiddeeditor.ui.interfaces.OnSetSpriteForTools;

import zensaria.util.L;

import org.andengine.entity.IEntity;
import org.andengine.entity.ZIndexSorter;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleTextAndSticker extends RectangleBaseClipping implements IButtonSprite {

    public float startScaleX;
    public float startScaleY;
    public RectangleBorderOfItemSelected selectionBorder;
    public BaseTextureRegion handleRegion;
    public float dragX, dragY;
    public float startAngle = 0.0f;
    /**
     * Maps each sticker's texture key, which is also stored in the sticker's H, to its atlas, so
     * deletion can find and release the right texture.
     */
    public HashMap<String, BitmapTextureAtlas> textureAtlases2 = new HashMap<>();
    /**
     * Set by addSticker before createTextureRegion reads it; swapping that order would store the
     * atlas under the previous sticker's key.
     */
    public String textureKey = "";
    public float downX, downY, moveX, moveY;
    /**
     * Non-null only after a second pointer goes down; the move branch rotates only while it is
     * set.
     */
    public float[] pointerCoords = null;
    public float startRotation = 0.0f;
    /**
     * 0 means idle, 1 means dragging with pointer 0, and 2 means pinch-scaling with two pointers.
     */
    public int touchMode = 0;
    public float currentAngle = 0.0f;
    public float startDistance = 1.0f; // For pinch scaling
    public BaseSprite handleSprite;
    public ItemTextSticker selectedSticker;
    public ItemTextSticker touchedSticker;
    public OnSetSpriteForTools toolListener;

    @Override
    public Sprite onButtonClick(Sprite s) {
        L.log("deleted item");
        deleteSelectedSticker();
        if (toolListener != null)
            toolListener.onToolsReset();

        return null;
    }

    @Override
    public Sprite onButtonDown(Sprite s) {
        return null;
    }

    @Override
    public Sprite onButtonUp(Sprite s) {
        return null;
    }

    @Override
    public Sprite onButtonMove(Sprite s) {
        return null;
    }

    @Override
    public Sprite onButtonLongClick(Sprite s) {
        return null;
    }

    public RectangleTextAndSticker(final PhotoEditorAct act2, final float pX, final float pY, final float pWidth, final float pHeight, final VertexBufferObjectManager vertexBufferObjectManager) {
        super(act2, pX, pY, pWidth, pHeight, vertexBufferObjectManager);
        a(Color.o);

        // One border is created here and reused for every sticker; selectSticker resizes it each
        // time.
        selectionBorder = new RectangleBorderOfItemSelected(0, 0, 10f, 10, vertexBufferObjectManager);
        selectionBorder.c(0);

        act2.getScene().Q.add(this);
    }

    /**
     * Does nothing when no sticker is selected. The key is read from H before the sticker is
     * detached so its atlas can still be found, and it expects an atlas to be registered under
     * that key.
     */
    public synchronized void deleteSelectedSticker() {
        if (selectedSticker != null) {
            activity.isSaved = false;
            activity.onContentChanged();
            final String textureKey = (String) selectedSticker.H;
            selectedSticker.c();
            activity.getScene().a((ITouchArea) selectedSticker);
            activity.detachEntity(selectedSticker);
            Texture t = textureAtlases2.get(textureKey);
            t.a.b(t);
            textureAtlases2.remove(textureKey);
            clearSelection();
        }
    }

    /**
     * Resets both sticker references together, so after a delete or deselect no touch can move a
     * stale sticker.
     */
    public void clearSelection() {
        handleSprite.c();
        activity.getScene().a((ITouchArea) handleSprite);
        selectionBorder.c();
        touchedSticker = null;
        selectedSticker = null;
    }

    public void createHandleSprite() {
        // The handle is a fifteenth of the screen width, so a width of 1080 gives 72, and its
        // height keeps the region's proportion.
        float w = (float) (ConfigScreen.screenWidth / (15));
        float h = w * handleRegion.a() / handleRegion.b();
        handleSprite = new BaseSprite(0f, 0f, w, h, handleRegion, vertexManager);
        handleSprite.buttonListener = this;
        handleSprite.H = -1000;
    }

    public final float calculateAngle() {

        // Returns the angle in degrees, from -180 to 180, of the line from pointer 1 (moveX,
        // moveY) to pointer 0 (downX, downY); with pointer 0 at (0,100) and pointer 1 at (0,0),
        // atan2(100,0) gives 90.
        double delta_x = (downX - moveX);
        double delta_y = (downY - moveY);

        double radians = Math.atan2(delta_y, delta_x);

        return (float) Math.toDegrees(radians);
    }

    // Calculate distance for pinch scaling
    public final float calculateDistance() {
        float dx = downX - moveX;
        float dy = downY - moveY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Pointer 0 drags the sticker; a second pointer scales and rotates it
    @Override
    public boolean a(TouchEvent event, final float pX, final float pY) {

        // Without a touched sticker, or while stickers are locked, touch on the photo is
        // re-enabled and false is returned so this layer does not consume the event.
        if (touchedSticker == null || RectanglePhoto.stickerTouchLocked) {
            RectanglePhoto.photoTouchEnabled = true;
            return false;
        }
        if (event.a()) {
            int pointerId = event.a;
            if (pointerId == 0) {
                touchMode = 1;
                pointerCoords = null;
                // Despite their names, downX/downY track pointer 0 and moveX/moveY track pointer 1
                // for the rest of the gesture.
                downX = pX;
                downY = pY;
                dragX = pX;
                dragY = pY;
                // The starting scale is kept so that pinching scales relative to the size at the
                // start of the gesture, not the size after each move.
                startScaleX = touchedSticker.t;
                startScaleY = touchedSticker.g();
            } else if (pointerId == 1) {
                moveX = pX;
                moveY = pY;
                // Second pointer: scale only when the pointers are far enough apart
                startDistance = calculateDistance();
                if (startDistance > 10) {
                    touchMode = 2;
                }

                // The array being set is what later allows rotation; its stored values are not
                // read in this method.
                pointerCoords = new float[4];

                pointerCoords[0] = downX;
                pointerCoords[1] = moveX;
                pointerCoords[2] = downY;
                pointerCoords[3] = moveY;

                // Rotation is relative: the angle and sticker rotation at this moment are the
                // baseline for later moves.
                startAngle = calculateAngle();
                startRotation = touchedSticker.q;
            }
            return true;
        } else if (event.c()) {
            int pointerId = event.a;
            if (pointerId == 0) {
                touchMode = 0;
                pointerCoords = null;
            } else if (pointerId == 1) {
                touchMode = 0;
                pointerCoords = null;
            }
            // Lifting either pointer ends the whole gesture and clears touchedSticker, so after a
            // pinch the remaining finger no longer drags.
            touchedSticker = null;
            RectanglePhoto.photoTouchEnabled = true;
            return false;
        } else if (event.b()) {
            // Every move counts as an unsaved edit.
            activity.isSaved = false;
            activity.onContentChanged();
            int pointerId = event.a;
            if (pointerId == 0) {
                downX = pX;
                downY = pY;
            } else if (pointerId == 1) {
                moveX = pX;
                moveY = pY;
            }
            float delta_scale = 0;
            float newScaleX = 0;
            float newScaleY = 0;
            if (touchMode == 1) {
                final float x = pX;
                final float y = pY;
                // Dragging applies only the step since the previous event and then stores the new
                // point, so moving from x=100 to x=105 shifts the sticker by 5.
                final float dx = x - dragX;
                final float dy = y - dragY;
                dragX = x;
                dragY = y;
                touchedSticker.b(touchedSticker.i() + dx, touchedSticker.j() + dy);
            } else if (touchMode == 2) {
                float scaleReal = 1;
                float currentDistance = calculateDistance();
                if (currentDistance > 10) {
                    // Worked example: with a start scale of 1 and the pointers going from 100 to
                    // 150 apart, the ratio is 1.5, so the delta is 0.5 and the new scale is 1.5;
                    // with a start scale of 6 the delta is tripled to 1.5, giving 7.5 before the
                    // cap.
                    scaleReal = currentDistance / startDistance;
                    if (scaleReal > 1) {

                        delta_scale = scaleReal - 1;
                        if (startScaleX > 15 || startScaleY > 15)
                            delta_scale *= 50;
                        else if (startScaleX > 8 || startScaleY > 8)
                            delta_scale *= 5;
                        else if (startScaleX > 5 || startScaleY > 5)
                            delta_scale *= 3;


                        newScaleX = startScaleX + delta_scale;
                        newScaleY = startScaleY + delta_scale;

                    } else if (scaleReal < 1) {

                        // Shrinking example: a start scale of 1 with a ratio of 0.6 gives a delta
                        // of 0.4 and a new scale of 0.6. A ratio of exactly 1 leaves both new
                        // scales at 0, so neither one is applied.
                        delta_scale = 1 - scaleReal;

                        if (startScaleX > 8 || startScaleY > 8)
                            delta_scale *= 5;
                        else if (startScaleX > 5 || startScaleY > 5)
                            delta_scale *= 3;

                        newScaleX = startScaleX - delta_scale;
                        newScaleY = startScaleY - delta_scale;

                    }

                    //Scaling

                    if (newScaleX > 0.1f) {
                        if (newScaleX < 0.1f) {
                            newScaleX = 0.1f;
                        }

                        // A new scale is applied only when it is above 0.1, and it is capped at 5;
                        // at or below 0.1 the sticker keeps its current scale.
                        if (newScaleX > 5) {
                            newScaleX = 5;
                        }

                        touchedSticker.f(newScaleX);
                        updateHandleScale();

                    }
                    
                    if (newScaleY > 0.1f) {
                        if (newScaleY < 0.1f) {
                            newScaleY = 0.1f;
                        }
                        if (newScaleY > 5) {
                            newScaleY = 5;
                        }
                        touchedSticker.g(newScaleY);
                        updateHandleScale();

                    }
                }
                // Rotation
                if (pointerCoords != null) {
                    currentAngle = calculateAngle();

                    // New rotation equals the start rotation plus the change in angle, so a start
                    // of 10 with the angle moving from 0 to 90 gives 100.
                    touchedSticker.d(startRotation + (currentAngle - startAngle));
                }

            }

        }
        return true;
    }

    public void updateHandleScale() {
        if (handleSprite != null) {
            // P cancels out, leaving 1/t when P is nonzero, so a sticker with t=2 passes 0.5 to
            // the handle.
            final float mW = selectedSticker.P / (selectedSticker.P * selectedSticker.t);
            handleSprite.e(mW);
        }
    }

    public synchronized void addSticker(Bitmap bitmap, int resId) {
        activity.isSaved = false;
        activity.onContentChanged();
        textureKey = String.valueOf(System.currentTimeMillis());
        BaseTextureRegion texRegion = createTextureRegion(bitmap);

        // New stickers start at three fifths of the screen width, for example 648 on a 1080-wide
        // screen, with the height kept to the texture's proportion and centered in this rectangle.
        final float wantedWidth = ConfigScreen.screenWidth / 5 * 3;
        final float wantedHeight = wantedWidth * texRegion.a() / texRegion.b();

        final ItemTextSticker sprite = new ItemTextSticker(this, selectionBorder, P / 2 - wantedWidth / 2, Q / 2 - wantedHeight / 2, wantedWidth, wantedHeight, texRegion, vertexManager);
        sprite.spriteListener = activity;
        if (toolListener != null)
            toolListener.onSpriteSet(sprite, 2);
        sprite.H = textureKey;

        // resId only chooses which value goes to e: 0.5 when it is 2 and 0.8 otherwise.
        if (resId == 2) {
            sprite.e(0.5f);
        } else {
            sprite.e(0.8f);

        }
        sprite.c(0f);

        activity.getScene().Q.add(sprite);
        // Selection is delayed until the fade modifier's a callback, so the new sticker is not
        // selected at once.
        sprite.a(new AlphaModifier(0.3f, 0, 1.0f) {
            @Override
            public void a(IEntity pItem) {
                super.a(pItem);
                selectSticker(sprite);
            }
        });
        b(sprite);
    }

    public synchronized BaseTextureRegion createTextureRegion(final Bitmap bitmap) {
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(activity.getTextureManager(), bitmap.getWidth(), bitmap.getHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.g);
        BaseTextureRegion texRegion = BitmapTextureAtlasTextureRegionFactory.a(atlas, createTextureSource(bitmap.getWidth(), bitmap.getHeight(), bitmap), 0, 0);
        atlas.a.a(atlas);
        // Uses the current textureKey field, and put replaces any atlas already stored under that
        // key.
        textureAtlases2.put(textureKey, atlas);
        return texRegion;
    }

    public void selectSticker(final ItemTextSticker sticker) {
        sticker.c();

        if (k != null)
            ZIndexSorter.a().a(k);


        b(sticker);


        activity.getScene().Q.remove(sticker);
        activity.getScene().Q.add(sticker);

        // The border takes the sticker's P and Q, the top and bottom strips take its P and the
        // side strips its Q, and the right and bottom strips are then moved inward by their own
        // thickness. A 200 by 100 sticker puts the right strip at 198 and the bottom strip at 98.
        selectionBorder.c();
        selectionBorder.c();
        selectionBorder.P = sticker.P;
        selectionBorder.l();
        selectionBorder.Q = sticker.Q;
        selectionBorder.l();

        selectionBorder.topBorder.P = selectionBorder.P;
        selectionBorder.topBorder.l();
        selectionBorder.bottomBorder.P = selectionBorder.P;
        selectionBorder.bottomBorder.l();

        selectionBorder.leftBorder.Q = selectionBorder.Q;
        selectionBorder.leftBorder.l();
        selectionBorder.rightBorder.Q = selectionBorder.Q;
        selectionBorder.rightBorder.l();

        selectionBorder.rightBorder.h(selectionBorder.P - selectionBorder.rightBorder.P);
        selectionBorder.bottomBorder.i(selectionBorder.Q - selectionBorder.bottomBorder.Q);

        // The border and the handle are passed to the sticker's b, and the handle is registered
        // with the scene as a touch area.
        sticker.b(selectionBorder);

        handleSprite.c();
        handleSprite.b(0, 0);
        sticker.b(handleSprite);

        activity.getScene().a((ITouchArea) handleSprite);
        activity.getScene().Q.add(handleSprite);
        // Setting touchedSticker as well as selectedSticker lets a touch straight after selection
        // drag the sticker.
        touchedSticker = sticker;
        selectedSticker = sticker;
        updateHandleScale();
    }

}
