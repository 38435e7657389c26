/*
 * Shows one image in a crop view whose layout is chosen by a CropPreset, and keeps the host
 * CropAct in step with that view's settings. onCreateView inflates the preset's layout and finds
 * the crop view. onViewCreated then registers this fragment for load and crop completion, copies
 * the view's current settings into a CropImageViewOptions for the activity, and starts loading the
 * image. applyOptions writes an edited options object back onto the view, so it may only run after
 * onCreateView has set cropView.
 */
package libs.viiddeeditor.ui.components.crop;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.libs.crop.CropImageView;
import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.act.CropAct;

import zensaria.util.L;

public final class CropFragment extends Fragment
        implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnGetCroppedImageCompleteListener {

	public CropImageView			cropView;
	public Uri						imageUri;
	public CropPreset				preset;
	public OnCropListener			cropListener;

	/**
	 * The host activity also serves as the crop listener, and the preset and URI stored here are
	 * read later by onCreateView and onViewCreated.
	 */
	public CropFragment ( CropAct act, CropPreset preset, Uri imageUri ) {
		this.imageUri = imageUri;
		this.preset = preset;
		this.cropListener = act;
	}

	// ////////////////////////////////////////////////////// inherit methods
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View result;

		// Every current CropPreset constant has a case, so default only catches a constant added
		// later; a null preset throws NullPointerException at the switch itself. CUSTOM reuses the
		// rectangle layout.
		switch ( this.preset ) {
		case RECT:
			result = inflater.inflate( R.layout.frag_main_rect, container, false );
			break;
		case CIRCULAR:
			result = inflater.inflate( R.layout.frag_main_oval, container, false );
			break;
		case MIN_MAX_OVERRIDE:
			result = inflater.inflate( R.layout.frag_main_min_max, container, false );
			break;
		case SCALE_CENTER_INSIDE:
			result = inflater.inflate( R.layout.frag_main_scale_center, container, false );
			break;
		case CUSTOMIZED_OVERLAY:
			result = inflater.inflate( R.layout.frag_main_customized, container, false );
			break;
		case CUSTOM:
			result = inflater.inflate( R.layout.frag_main_rect, container, false );
			break;
		default:
			throw new IllegalStateException( "Unknown preset: " + preset );
		}

		// Each layout must contain a CropImageView with this id, or cropView stays null and
		// onViewCreated fails on its first call.
		cropView = (CropImageView) result.findViewById( R.id.cropImageView );
		return result;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// cropView is null if the view was never created; clearing both listeners keeps the view
		// from calling back into a detached fragment.
		if ( cropView != null ) {
			cropView.setOnSetImageUriCompleteListener( null );
			cropView.setOnGetCroppedImageCompleteListener( null );
		}
	}

	/** Registers the listeners, reports the view's current options to the activity and loads the image. */
	@Override
	public void onViewCreated ( View view, Bundle savedInstanceState ) {
		super.onViewCreated( view, savedInstanceState );
		cropView.setOnSetImageUriCompleteListener( this );
		cropView.setOnGetCroppedImageCompleteListener( this );
		// Seeding from the inflated view means the activity's options start as whatever the chosen
		// layout configured, not the CropImageViewOptions defaults.
		CropImageViewOptions options = new CropImageViewOptions();
		options.scaleType = cropView.getScaleType();
		options.cropShape = cropView.getCropShape();
		options.guidelines = cropView.getGuidelines();
		options.aspectRatio = cropView.getAspectRatio();
		options.fixedAspectRatio = cropView.b();
		options.showCropOverlay = cropView.c();
		options.showProgressBar = cropView.d();
		options.autoZoomEnabled = cropView.a();
		options.maxZoom = cropView.getMaxZoom();
		// The cast requires the host activity to be a CropAct.
		CropAct act = (CropAct) getActivity();
		act.setCropOptions( options );

		// The listeners are registered above, before the async load starts, so its completion
		// reaches this fragment; a null URI leaves the view empty.
		if ( this.imageUri != null ) {
			L.a( "CropFragment", imageUri.toString() );
			cropView.setImageUriAsync( imageUri );
		}
	}

	// /////////////////////////////////////////////////// imp class methods

	public void applyOptions ( CropImageViewOptions options ) {
		cropView.setScaleType( options.scaleType );
		cropView.setCropShape( options.cropShape );
		cropView.setGuidelines( options.guidelines );
		cropView.c( options.aspectRatio.first, options.aspectRatio.second );
		cropView.setFixedAspectRatio( options.fixedAspectRatio );
		cropView.setShowCropOverlay( options.showCropOverlay );
		cropView.setShowProgressBar( options.showProgressBar );
		cropView.setAutoZoomEnabled( options.autoZoomEnabled );
		cropView.setMaxZoom( options.maxZoom );
	}
}
