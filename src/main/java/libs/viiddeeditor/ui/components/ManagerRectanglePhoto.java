/*
 * Creates the photo rectangles for a frame style and attaches them to a clipping rectangle,
 * remembering the first one it created. DefineFrame builds the frame list from the style and the
 * clipping's P and Q values. Each RectanglePhoto receives this manager and the shared
 * textureRegion, then is passed to the clipping's b method.
 */
package libs.viiddeeditor.ui.components;

import java.util.ArrayList;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.BaseTextureRegion;

public class ManagerRectanglePhoto {
	public PhotoEditorAct activity;
	public ArrayList<BitmapTextureAtlas> textureAtlases = new ArrayList<BitmapTextureAtlas>();
	public BaseTextureRegion textureRegion;
	public RectanglePhoto firstPhoto;

	public ManagerRectanglePhoto(PhotoEditorAct activity) {
		this.activity = activity;
		activity.getVertexBufferObjectManager();
		this.firstPhoto = null;
	}

	/**
	 * Can be called more than once: firstPhoto keeps the first photo from the first call that
	 * produced any frames, and a style that yields no frames adds nothing.
	 */
	public void addPhotosToClipping(PhotoEditorAct activity,
			RectangleBaseClipping clipping, int style) {
		DefineFrame defineFrame = new DefineFrame();
		ArrayList<ItemFrame> frames = defineFrame.createFrames(style, clipping.P,
				clipping.Q);
		for (int i = 0; i < frames.size(); i++) {
			ItemFrame frame = frames.get(i);
			RectanglePhoto photo = new RectanglePhoto(activity, this, textureRegion,
					frame.x, frame.y, frame.width, frame.height,
					activity.getVertexBufferObjectManager());
			clipping.b(photo);
			if (firstPhoto == null) {
				firstPhoto = photo;
			}
		}
	}
}
