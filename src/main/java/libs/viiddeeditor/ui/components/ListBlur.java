/*
 * Wires the blur panel's buttons and strength slider to an OnToolsBlur listener. Panel visibility
 * and slider position are changed by posting IHandler tasks to the shared UtilLib handler instead
 * of touching the views directly. The constructor finds each view under layoutParentBlur and gives
 * every button a touch listener that dims it while pressed and calls onClick on release. Buttons
 * report a radius value and the slider reports a strength value, so toolsListener must be assigned
 * before the first touch or slider change.
 */
package libs.viiddeeditor.ui.components;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnToolsBlur;

import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

public class ListBlur implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener {

	public PhotoEditorAct activity;
	public RelativeLayout parentLayout;
	public ImageView colorButton, noBorderButton, borderButton1, borderButton2,
			borderButton3, borderButton4;
	public SeekBar seekBar;
	/**
	 * Receives every radius and strength change; nothing in this class assigns it, so the owner
	 * must set it before the panel is used.
	 */
	public OnToolsBlur toolsListener;

	public ListBlur(PhotoEditorAct activity, RelativeLayout parentLayout) {
		this.activity = activity;
		this.parentLayout = (RelativeLayout) parentLayout
				.findViewById(R.id.layoutParentBlur);
		// Making the panel a click target stops taps on its background from reaching views
		// underneath; onClick ignores them because no branch matches the panel's id.
		this.parentLayout.setOnClickListener(this);

		seekBar = (SeekBar) this.parentLayout.findViewById(R.id.seekBarToolsPhoto);
		seekBar.setOnSeekBarChangeListener(this);

		colorButton = (ImageView) this.parentLayout.findViewById(R.id.btnColor);

		noBorderButton = (ImageView) this.parentLayout
				.findViewById(R.id.btnBorder_none);
		borderButton1 = (ImageView) this.parentLayout
				.findViewById(R.id.btnBorder_1);
		borderButton2 = (ImageView) this.parentLayout
				.findViewById(R.id.btnBorder_2);
		borderButton3 = (ImageView) this.parentLayout
				.findViewById(R.id.btnBorder_3);
		borderButton4 = (ImageView) this.parentLayout
				.findViewById(R.id.btnBorder_4);

		setTouchFeedback(colorButton);
		setTouchFeedback(noBorderButton);
		setTouchFeedback(borderButton1);
		setTouchFeedback(borderButton2);
		setTouchFeedback(borderButton3);
		setTouchFeedback(borderButton4);
	}

	/**
	 * The change is posted, so it runs after any visibility tasks already in the queue; the
	 * fade-in plays whenever animate is true, even when the new visibility hides the panel.
	 */
	public void setVisibilityAnimated(final int visibility,
			final boolean animate) {
		IHandler runnable = new IHandler() {

			@Override
			public void execute() {
				parentLayout.setVisibility(visibility);
				if (animate) {
					parentLayout.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.libphotoeditor_fade_in));
				}
			}
		};
		// run on the UI thread through the shared handler
		Handler handler = UtilLib.getInstance().handler;
		handler.sendMessage(handler.obtainMessage(0, runnable));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnColor) {
			// The color button maps to radius 5, one above the four numbered border buttons 1 to
			// 4.
			toolsListener.onBlurRadiusChanged(5);
		} else if (v.getId() == R.id.btnBorder_none) {
			toolsListener.onBlurRadiusChanged(0);
			// If the progress was nonzero, resetting the slider to 0 also fires onProgressChanged,
			// so the listener then receives strength 0 too.
			if(seekBar!=null){
				seekBar.setProgress(0);
			}
		} else if (v.getId() == R.id.btnBorder_1) {
			toolsListener.onBlurRadiusChanged(1);
		} else if (v.getId() == R.id.btnBorder_2) {
			toolsListener.onBlurRadiusChanged(2);
		} else if (v.getId() == R.id.btnBorder_3) {
			toolsListener.onBlurRadiusChanged(3);
		} else if (v.getId() == R.id.btnBorder_4) {
			toolsListener.onBlurRadiusChanged(4);
		}
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int progress, boolean form) {
		// Fires for user drags and for programmatic setProgress calls alike, because the fromUser
		// flag is ignored; values set through setSeekProgress also reach the listener.
		if (seekBar != null) {
			toolsListener.onBlurStrengthChanged(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar arg0) {

	}

	public void setTouchFeedback(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the whole gesture, so ACTION_UP is the only path to
				// onClick and the view's normal click callback never fires. ACTION_UP triggers the
				// click even when the finger has moved off the button, and a gesture ending in
				// ACTION_CANCEL leaves the button at alpha 0.7.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.7f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					onClick(v);
					v.setAlpha(1f);
				}
				return true;
			}
		});
	}

	/**
	 * Posted like the visibility changes, so the slider moves in queue order; the new value then
	 * reaches toolsListener through onProgressChanged.
	 */
	public void setSeekProgress(final int progress) {
		IHandler runnable = new IHandler() {

			@Override
			public void execute() {
				if (seekBar != null) {
					seekBar.setProgress(progress);
				}
			}

		};
		Handler handler = UtilLib.getInstance().handler;
		handler.sendMessage(handler.obtainMessage(0, runnable));
	}
}
