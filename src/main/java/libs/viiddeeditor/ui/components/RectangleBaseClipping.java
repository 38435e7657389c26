/*
 * Abstract AndEngine Rectangle base for clipping areas. It keeps the editing activity and that
 * activity's vertex buffer manager, and builds texture sources for subclasses. RectangleBorder
 * calls createTextureSource with a bitmap's width and height when it creates its texture region.
 */
package libs.viiddeeditor.ui.components;

import android.graphics.Bitmap;

import java.util.ArrayList;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class RectangleBaseClipping extends Rectangle {
	public PhotoEditorAct activity;
	public ArrayList<BitmapTextureAtlas> textureAtlases = new ArrayList<BitmapTextureAtlas>();
	public VertexBufferObjectManager vertexManager;

	public RectangleBaseClipping(PhotoEditorAct activity, float pX,
			float pY, float pWidth, float pHeight,
			VertexBufferObjectManager vertexManager) {
		super(pX, pY, pWidth, pHeight, vertexManager);
		this.activity = activity;
		// The stored manager comes from the activity, while the constructor argument only reaches
		// the Rectangle superclass.
		this.vertexManager = activity.getVertexBufferObjectManager();
	}

	public IBitmapTextureAtlasSource createTextureSource(final int maxWidth,
			final int maxHeight, final Bitmap bitmap) {
		// Returns an anonymous decorator with an empty body around an empty source sized maxWidth
		// by maxHeight; callers pass the target bitmap's dimensions.
		return new BaseBitmapTextureAtlasSourceDecorator(
				new EmptyBitmapTextureAtlasSource(maxWidth, maxHeight)) {
		};
	}
}
