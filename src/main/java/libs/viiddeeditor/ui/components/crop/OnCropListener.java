/*
 * Callback that receives a cropped image as a Bitmap; CropFragment stores its CropAct as one.
 */
package libs.viiddeeditor.ui.components.crop;

import android.graphics.Bitmap;

public interface OnCropListener {

	void onCropped ( Bitmap bitmap );
}
