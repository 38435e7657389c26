/*
 * Wires the photo editor's bottom tool strip: it looks up each tool's button, icon and label,
 * gives each button a touch listener for pressed feedback, and turns touches into calls on the
 * OnViewTools listener. bindViews must run first, because it fills every view field and sets the
 * listener that onToolAction and setToolsVisibility use. Each touch flows from the listener in
 * setTouchFeedback to onToolAction, which either forwards the action code or, for the close
 * button, hides the strip. Visibility changes are queued as IHandler tasks on UtilLib's handler
 * and share the initialized flag, so the first request is consumed without showing anything.
 */
package libs.viiddeeditor.ui.components;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.ads.zzoq;
import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.PickType;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnViewTools;

import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

public class ViewTools {
    public PhotoEditorAct activity;
    public boolean initialized = false;
    /**
     * NORMAL gives only background feedback on press; any other value also swaps the icon and
     * recolours the label on press, and NEW_UI alone restores the resting look afterwards via
     * highlightTool.
     */
    public PickType pickType = PickType.NORMAL;
    public LinearLayout toolsLayout;
    public LinearLayout cropButton;
    public LinearLayout flipHButton;
    public LinearLayout flipVButton;
    public LinearLayout zoomInButton;
    public LinearLayout zoomOutButton;
    public LinearLayout rotateLeftButton;
    public LinearLayout rotateRightButton;
    public LinearLayout closeButton;

    public ImageView cropIcon;
    public ImageView flipHIcon;
    public ImageView flipVIcon;
    public ImageView zoomInIcon;
    public ImageView zoomOutIcon;
    public ImageView rotateLeftIcon;
    public ImageView rotateRightIcon;
    public ImageView closeIcon;

    public TextView cropLabel;
    public TextView flipHLabel;
    public TextView flipVLabel;
    public TextView zoomInLabel;
    public TextView zoomOutLabel;
    public TextView rotateLeftLabel;
    public TextView rotateRightLabel;
    public TextView closeLabel;

    /**
     * Null until bindViews assigns the activity, so any tool action or visibility task that runs
     * earlier would fail on this field.
     */
    public OnViewTools listener;

    public ViewTools(PhotoEditorAct activity, PickType pickType) {
        this.activity = activity;
        this.pickType = pickType;
    }

    /**
     * Resolves every view inside the given layout by resource id; the ids must exist there with
     * these widget types, or the casts and later calls fail.
     */
    public void bindViews(RelativeLayout layout) {
        this.toolsLayout = (LinearLayout) layout.findViewById(R.id.layoutTools);

        cropButton = (LinearLayout) layout.findViewById(R.id.btnCrop);
        flipVButton = (LinearLayout) layout.findViewById(R.id.btnFlipV);
        flipHButton = (LinearLayout) layout.findViewById(R.id.btnFlipH);
        zoomInButton = (LinearLayout) layout.findViewById(R.id.btnZoomIn);
        zoomOutButton = (LinearLayout) layout.findViewById(R.id.btnZoomOut);
        rotateLeftButton = (LinearLayout) layout.findViewById(R.id.btnRotateL);
        rotateRightButton = (LinearLayout) layout.findViewById(R.id.btnRotateR);
        closeButton = (LinearLayout) layout.findViewById(R.id.btnClose);

        cropIcon = (ImageView) layout.findViewById(R.id.iconCrop);
        flipVIcon = (ImageView) layout.findViewById(R.id.iconFlipV);
        flipHIcon = (ImageView) layout.findViewById(R.id.iconFlipH);
        zoomInIcon = (ImageView) layout.findViewById(R.id.iconZoomIn);
        zoomOutIcon = (ImageView) layout.findViewById(R.id.iconZoomOut);
        rotateLeftIcon = (ImageView) layout.findViewById(R.id.iconRotateL);
        rotateRightIcon = (ImageView) layout.findViewById(R.id.iconRotateR);
        closeIcon = (ImageView) layout.findViewById(R.id.iconClose);

        cropLabel = (TextView) layout.findViewById(R.id.txtCrop);
        flipHLabel = (TextView) layout.findViewById(R.id.txtFlipH);
        flipVLabel = (TextView) layout.findViewById(R.id.txtFlipV);
        zoomInLabel = (TextView) layout.findViewById(R.id.txtZoomIn);
        zoomOutLabel = (TextView) layout.findViewById(R.id.txtZoomOut);
        rotateLeftLabel = (TextView) layout.findViewById(R.id.txtRotateL);
        rotateRightLabel = (TextView) layout.findViewById(R.id.txtRotateR);
        closeLabel = (TextView) layout.findViewById(R.id.txtClose);

        // Every button gets a listener; registering the same view again only replaces its earlier
        // listener.
        setTouchFeedback(cropButton);
        setTouchFeedback(flipVButton);
        setTouchFeedback(zoomInButton);
        setTouchFeedback(zoomOutButton);
        setTouchFeedback(rotateLeftButton);
        setTouchFeedback(flipHButton);
        setTouchFeedback(rotateLeftButton);
        setTouchFeedback(rotateRightButton);
        setTouchFeedback(closeButton);

        listener = this.activity;
    }

    /**
     * Installs a stateful listener per button; view and v are the same button, so identity checks
     * against the button fields pick the icon and label to update.
     */
    public final void setTouchFeedback(final View view) {
        view.setOnTouchListener(
            new View.OnTouchListener() {
                // Set on ACTION_DOWN to the button's frame in parent coordinates, and read by
                // every later event of the same gesture to test whether the finger is still over
                // the button.
                public Rect touchBounds;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The id selects the branch in onToolAction, so a button whose id matches no
                    // case only gets visual feedback.
                    int toolId = v.getId();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (pickType == PickType.NORMAL) {
                            view.setBackgroundColor(
                                    zzoq.a(activity,
                                            R.color.bg_button_bottom_selected)
                            );
                        } else {
                            view.setBackgroundColor(
                                    zzoq.a(activity,
                                            R.color.bg_button_bottom_selected_video)
                            );
                            // In non-NORMAL modes the pressed look is the plain icon drawable plus
                            // the pressed title colour; highlightTool later restores the video
                            // drawables and the normal title colour.
                            int selectedColor = zzoq.a(activity,
                                R.color.color_tab_title_press);
                            if (view == cropButton) {
                                cropIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_crop);
                                cropLabel.setTextColor(selectedColor);
                            } else if (view == flipHButton) {
                                flipHIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_flip_h);
                                flipHLabel.setTextColor(selectedColor);
                            } else if (view == flipVButton) {
                                flipVIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_flip_v);
                                flipVLabel.setTextColor(selectedColor);
                            } else if (view == zoomInButton) {
                                zoomInIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_zoom_in);
                                zoomInLabel.setTextColor(selectedColor);
                            } else if (view == zoomOutButton) {
                                zoomOutIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_zoom_out);
                                zoomOutLabel.setTextColor(selectedColor);
                            } else if (view == rotateLeftButton) {
                                rotateLeftIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_rotate_l);
                                rotateLeftLabel.setTextColor(selectedColor);
                            } else if (view == rotateRightButton) {
                                rotateRightIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_rotate_r);
                                rotateRightLabel.setTextColor(selectedColor);
                            } else if (view == closeButton) {
                                closeIcon.setBackgroundResource(
                                    R.drawable.libphotoeditor_icon_close);
                                closeLabel.setTextColor(selectedColor);
                            }
                        }
                        // Bounds use getLeft/getTop, while event coordinates are local, so the
                        // later test adds the view's offset: for a button spanning 100..200 by
                        // 0..80, a touch at local (30, 40) maps to (130, 40) and is inside, while
                        // local (-10, 40) maps to (90, 40) and is outside.
                        touchBounds = new Rect(
                                v.getLeft(),
                                v.getTop(),
                                v.getRight(),
                                v.getBottom());
                        // Zoom and rotate buttons are told about the press itself, so their
                        // listener calls receive both ACTION_DOWN and ACTION_UP; crop, both flips
                        // and close only act on release.
                        if (!(view == cropButton
                                || view == flipHButton
                                || view == flipVButton
                                || view == closeButton)) {
                            onToolAction(toolId, event.getAction());
                        }
                    } else if (touchBounds.contains(v.getLeft() +
                            (int) event.getX(),
                            v.getTop() + (int) event.getY())) {

                        // Moves inside the bounds keep the pressed look; only a release inside
                        // clears the background and fires the tool action.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            view.setBackgroundColor(
                                    activity.getResources()
                                            .getColor(R.color.bg_tran));
                            onToolAction(toolId, event.getAction());

                            if (pickType == PickType.NEW_UI){
                                highlightTool(view);
                            }
                        }
                    } else {
                        // Once the finger leaves the button the press is dropped visually, and a
                        // later release outside never reaches onToolAction.
                        view.setBackgroundColor(
                                activity.getResources()
                                        .getColor(R.color.bg_tran));
                        if (pickType == PickType.NEW_UI) {
                            highlightTool(view);
                        }
                        // Returning false reports this event as unconsumed, while every event
                        // handled above returns true.
                        return false;
                    }
                    return true;
                }

                // Restores the resting look used in NEW_UI mode (video drawables, normal title
                // colour) for whichever button matches; views that are not tool buttons are left
                // unchanged.
                public final void highlightTool(View view) {
                    int selectedColor = zzoq.a(activity,
                        R.color.color_tab_title);
                    if (view == cropButton){
                        cropIcon.setBackgroundResource(R.drawable.libphotoeditor_icon_crop_video);
                        cropLabel.setTextColor(selectedColor);
                    } else if (view == flipHButton){
                        flipHIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_flip_h_video);
                        flipHLabel.setTextColor(selectedColor);
                    } else if (view == flipVButton){
                        flipVIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_flip_v_video);
                        flipVLabel.setTextColor(selectedColor);
                    } else if (view == zoomInButton){
                        zoomInIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_zoom_in_video);
                        zoomInLabel.setTextColor(selectedColor);
                    } else if (view == zoomOutButton){
                        zoomOutIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_zoom_out_video);
                        zoomOutLabel.setTextColor(selectedColor);
                    } else if (view == rotateLeftButton){
                        rotateLeftIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_rotate_l_video);
                        rotateLeftLabel.setTextColor(selectedColor);
                    } else if (view == rotateRightButton){
                        rotateRightIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_rotate_r_video);
                        rotateRightLabel.setTextColor(selectedColor);
                    } else if (view == closeButton){
                        closeIcon.setBackgroundResource(
                            R.drawable.libphotoeditor_icon_close_video);
                        closeLabel.setTextColor(selectedColor);
                    }
                }
            }
        );
    }

    /**
     * Maps button ids to listener callbacks: crop goes to onToolReset, flipV to onToolCancel and
     * flipH to onToolClose, each only on ACTION_UP.
     */
    public void onToolAction(int toolId, int action) {
        switch (toolId) {
            case R.id.btnCrop:
                if (action == MotionEvent.ACTION_UP) {
                    listener.onToolReset();
                }
                break;
            case R.id.btnFlipV:
                if (action == MotionEvent.ACTION_UP) {
                    listener.onToolCancel();
                }
                break;
            case R.id.btnFlipH:
                if (action == MotionEvent.ACTION_UP) {
                    listener.onToolClose();
                }
                break;
            // Zoom and rotate pass the raw action code through, so the listener must tell
            // ACTION_DOWN from ACTION_UP itself.
            case R.id.btnZoomIn:
                listener.onToolApply(action);
                break;
            case R.id.btnZoomOut:
                listener.onToolChanged(action);
                break;
            case R.id.btnRotateL:
                listener.onToolPreview(action);
                break;
            case R.id.btnRotateR:
                listener.onToolSelected(action);
                break;
            // Close hides the strip with animation; passing ACTION_UP as the third argument has no
            // effect here, since the crop button is only changed when showing.
            case R.id.btnClose:
                if (action == MotionEvent.ACTION_UP) {
                    setToolsVisibility(View.GONE, true,
                            MotionEvent.ACTION_UP);
                }
                break;
        }
    }

    /**
     * The third argument is compared with MotionEvent.ACTION_UP to decide whether the crop button
     * is shown; the work runs later as a queued task, not inside this call.
     */
    public void setToolsVisibility(
            final int visibility,
            final boolean animate,
            final int cropVisible) {
        UtilLib utilLib = UtilLib.getInstance();
        IHandler task = new IHandler() {
            @Override
            public void handle() {
                // the first request only marks the tools as initialized
                if (!initialized) {
                    initialized = true;
                } else {
                    // When showing, for example a call with (VISIBLE, true, ACTION_DOWN) after
                    // initialization hides the crop button, shows the strip, calls
                    // onToolAdjust(VISIBLE) and plays the slide-in animation.
                    if (visibility == View.VISIBLE) {
                        if (cropVisible == MotionEvent.ACTION_UP) {
                            cropButton.setVisibility(View.VISIBLE);
                        } else {
                            cropButton.setVisibility(View.GONE);
                        }
                    }
                    // Requests that match the current visibility are ignored, so the listener and
                    // the animation fire only on a real change.
                    if (visibility != toolsLayout.getVisibility()) {
                        toolsLayout.setVisibility(visibility);
                        listener.onToolAdjust(visibility);
                        if (animate) {
                            if (visibility == View.VISIBLE) {
                                toolsLayout.startAnimation(
                                        AnimationUtils.loadAnimation(activity,
                                R.anim.libphotoeditor_slide_in_bottom)
                                );
                            } else if (visibility == View.GONE) {
                                toolsLayout.startAnimation(
                                        AnimationUtils.loadAnimation(activity,
                                R.anim.libphotoeditor_slide_out_bottom)
                                );
                            }
                        }
                    }
                }
            }
        };
        // The task is sent as message code 0 carrying the IHandler as its payload; it runs when
        // UtilLib's handler processes that message.
        Handler handler = utilLib.handler;
        handler.sendMessage(handler.obtainMessage(0, task));
    }
}
