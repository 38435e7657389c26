/*
 * Holds the nine crop view settings that CropFragment reads from its view and later applies back;
 * the initializers only matter until onViewCreated overwrites every field. aspectRatio must stay
 * non-null, because applyOptions unboxes both of its halves.
 */
package libs.viiddeeditor.ui.components.crop;

import android.util.Pair;

import com.libs.crop.CropImageView;

public final class CropImageViewOptions {

	public CropImageView.ScaleType		scaleType			= CropImageView.ScaleType.CENTER_INSIDE;

	public boolean						autoZoomEnabled;

	public CropImageView.CropShape		cropShape			= CropImageView.CropShape.RECTANGLE;

	public int							maxZoom;

	public boolean						fixedAspectRatio;

	public CropImageView.Guidelines		guidelines			= CropImageView.Guidelines.ON_TOUCH;

	public Pair<Integer, Integer>		aspectRatio			= new Pair<Integer, Integer>( 1, 1 );

	public boolean						showCropOverlay;

	public boolean						showProgressBar;
}
