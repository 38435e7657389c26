/*
 * Controls the central overlay panel that holds the border, filter and blur tool lists. showItem
 * hides every list, then either closes the panel or shows the chosen list with it. Tapping the
 * panel background also closes it. Every visibility change goes through the shared UtilLib
 * handler, so changes apply in the order they are posted, and the listener is told through
 * onCenter when the panel closes.
 */
package libs.viiddeeditor.ui.components;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.PickType;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnManagerViewCenter;

import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

public class ManagerViewCenter implements View.OnClickListener {
	public RelativeLayout rootView;
	public PhotoEditorAct activity;
	public OnManagerViewCenter listener;

	public enum LIST_ITEM {
		BORDER, FILTER, BACKGROUND, STICKER
    }
	/**
	 * Tracks which entry is open; null means the panel is closed.
	 */
	public LIST_ITEM currentItem = null;
	public BaseList borderList, filterList, backgroundList;
	public ListBlur blurList;
	public PickType pickType = PickType.NORMAL;

	public ManagerViewCenter(PhotoEditorAct activity,
			RelativeLayout rootParent, PickType pickType) {
		this.pickType = pickType;
		this.activity = activity;
		this.rootView = rootParent;
		this.rootView.setOnClickListener(this);

		// Each BaseList gets an asset folder, a file-name prefix and an extension; the filter list
		// receives the constructor's pickType argument, which is the same value just stored in the
		// field.
		this.borderList = new BaseList(activity, rootParent,
				"file:///android_asset/border", "border", ".png",
				LIST_ITEM.BORDER, this.pickType);

		this.filterList = new BaseList(activity, rootParent,
				"file:///android_asset/filter", "filter", ".png",
				LIST_ITEM.FILTER, pickType);

		this.backgroundList = new BaseList(activity, rootParent,
				"file:///android_asset/background", "background", ".jpg",
				LIST_ITEM.BACKGROUND, this.pickType);

		this.blurList = new ListBlur(activity, rootParent);

	}

	public void showItem(final LIST_ITEM item) {
		// These hides go into the same queue as the show posted below, so they run first and the
		// chosen list is the only one of the four left visible.
		hideAllLists();
		// selecting the open item again closes the panel
		if (currentItem != null && currentItem == item) {
			hideAllLists();
			currentItem = null;
			setVisibilityAnimated(View.GONE, true);
			return;
		} else {
			currentItem = item;
		}

		if (currentItem != null) {
			// BACKGROUND opens the blur panel rather than backgroundList, and builds the first
			// photo's blur bitmap the first time it is needed. STICKER matches no branch, so the
			// panel opens with every list hidden.
			if (currentItem == LIST_ITEM.BORDER) {
				borderList.setVisibilityAnimated(View.VISIBLE, true);
			} else if (currentItem == LIST_ITEM.BACKGROUND) {
				blurList.setVisibilityAnimated(View.VISIBLE, true);
				if (activity.managerRectanglePhoto != null) {
					if (activity.managerRectanglePhoto.firstPhoto != null) {
						if (activity.managerRectanglePhoto.firstPhoto.blurBitmap == null) {
							activity.managerRectanglePhoto.firstPhoto
									.createBlurBitmap();
						}
					}
				}
			} else if (currentItem == LIST_ITEM.FILTER) {
				filterList.setVisibilityAnimated(View.VISIBLE, true);
			}
			// The panel itself appears without animation; only the inner list fades in.
			setVisibilityAnimated(View.VISIBLE, false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only a tap on the panel background closes it. listener must be set here, and onCenter
		// then runs twice: once now and once when the posted animated hide executes.
		if (rootView.getId() == v.getId()) {
			currentItem = null;
			setVisibilityAnimated(View.GONE, true);
			listener.onCenter();
		}
	}

	
	public void hideAllLists() {
		borderList.setVisibilityAnimated(View.GONE, false);
		backgroundList.setVisibilityAnimated(View.GONE, false);
		filterList.setVisibilityAnimated(View.GONE, false);
		blurList.setVisibilityAnimated(View.GONE, false);
	}

	/**
	 * When animate is false only visibility changes. An animated hide sets GONE before starting
	 * the fade-out and is the only path that calls onCenter, so closing through showItem notifies
	 * the listener while hideAllLists never touches this panel.
	 */
	public void setVisibilityAnimated(final int visibility, final boolean animate) {
		IHandler runnable = new IHandler() {

			@Override
			public void execute() {
				rootView.setVisibility(visibility);
				if(!animate){
					return;
				}
				if (visibility == View.VISIBLE) {
					rootView.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.libphotoeditor_fade_in));
				} else if (visibility == View.GONE) {
					rootView.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.libphotoeditor_fade_out));
					if (listener != null) {
						listener.onCenter();
					}
				}
			}
		};
		Handler handler = UtilLib.getInstance().handler;
		handler.sendMessage(handler.obtainMessage(0, runnable));
		
	}
}
