/*
 * Shows one border image as a sprite inside a clipping rectangle and swaps it when asked.
 * applyBitmap releases the previous atlas and sprite, uploads a texture sized to the new bitmap
 * and attaches a full-width sprite that fades in. It then clears the activity's loading flag and
 * calls onBorderLoaded. releaseTexture is the cleanup step used before each swap and can also be
 * called on its own.
 */
package libs.viiddeeditor.ui.components;

import android.graphics.Bitmap;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.BaseTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleBorder extends RectangleBaseClipping {
	public BaseTextureRegion textureRegion;
	public Sprite sprite;
	public BitmapTextureAtlas atlas;
	public PhotoEditorAct parentActivity;
	/**
	 * Resource ids in numbered order, 18 border images here and 20 filter images below; an index
	 * into either table must stay below its length.
	 */
	public int[] borderDrawables = new int[] { R.drawable.border1,
			R.drawable.border2, R.drawable.border3, R.drawable.border4,
			R.drawable.border5, R.drawable.border6, R.drawable.border7,
			R.drawable.border8, R.drawable.border9, R.drawable.border10,
			R.drawable.border11, R.drawable.border12, R.drawable.border13,
			R.drawable.border14, R.drawable.border15, R.drawable.border16,
			R.drawable.border17, R.drawable.border18 };

	public int[] filterDrawables = new int[] { R.drawable.pic_fil1,
			R.drawable.pic_fil2, R.drawable.pic_fil3, R.drawable.pic_fil4,
			R.drawable.pic_fil5, R.drawable.pic_fil6, R.drawable.pic_fil7,
			R.drawable.pic_fil8, R.drawable.pic_fil9, R.drawable.pic_fil10,
			R.drawable.pic_fil11, R.drawable.pic_fil12, R.drawable.pic_fil13,
			R.drawable.pic_fil14, R.drawable.pic_fil15, R.drawable.pic_fil16,
			R.drawable.pic_fil17, R.drawable.pic_fil18, R.drawable.pic_fil19,
			R.drawable.pic_fil20 };

	public RectangleBorder(PhotoEditorAct activity, float pX, float pY,
			float pWidth, float pHeight, VertexBufferObjectManager vertexManager) {
		super(activity, pX, pY, pWidth, pHeight, vertexManager);
		this.parentActivity = activity;
		a(Color.o);
	}

	public void applyBitmap(Bitmap bitmap) {
		// Releasing first keeps a single sprite and atlas, so calling applyBitmap again replaces
		// the old border instead of stacking a second one.
		releaseTexture();
		// The atlas matches the bitmap exactly, so the region created at 0,0 covers the whole
		// texture.
		atlas = new BitmapTextureAtlas(activity.getTextureManager(), bitmap.getWidth(),
				bitmap.getHeight(),
				BitmapTextureFormat.RGBA_8888, TextureOptions.g);
		textureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(atlas,
				createTextureSource(bitmap.getWidth(), bitmap.getHeight(),
						bitmap), 0, 0);
		atlas.a.a(atlas);

		// sprite spans the full width, height keeps the bitmap's aspect ratio
		float width = P;
		// With a width of 400, a() returning 600 and b() returning 800, the height is 600 * 400 /
		// 800 = 300.
		float height = (textureRegion.a() * width)
				/ textureRegion.b();
		sprite = new Sprite(0, 0, width, height, textureRegion, activity.vertexBufferObjectManager);
		sprite.c(0.0f);
		b(sprite);
		fadeInSprite(sprite);
		// Loading is cleared and the activity notified only after the sprite is attached and its
		// fade has started.
		activity.isLoading = false;
		activity.onBorderLoaded();
	}

	public void releaseTexture() {
		if (atlas != null) {
			atlas.a.b(atlas);
		}
		if (sprite != null) {
			// The sprite is handed to the scene's a method and to removeSprite before the
			// reference is dropped, so a second call skips this block.
			activity.getScene().a((ITouchArea) sprite);
			activity.removeSprite(sprite);
			sprite = null;
		}
	}

	public void fadeInSprite(Sprite sprite) {
		// Fades from fully transparent to opaque over 0.3 seconds.
		AlphaModifier alphaModifier = new AlphaModifier(
				0.3f, 0, 1);
		sprite.a(alphaModifier);
	}
}
