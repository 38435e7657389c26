/*
 * Builds the editor's top bar with back, save and done controls and reports their clicks to an
 * OnViewTop listener, which must be assigned from outside since nothing here sets it. The
 * constructor picks views by PickType: NORMAL uses an ImageView and Buttons, and other types use
 * LinearLayout containers. It sizes the bar from the screen height, and setDoneVisible swaps save
 * and done through a task queued on UtilLib's handler.
 */
package libs.viiddeeditor.ui.components;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.renvomex.slideshowmaker.moviemaker.R;

import libs.viiddeeditor.ui.PickType;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnViewTop;

import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

public class ViewTop implements View.OnClickListener {
    public PhotoEditorAct activity;
    public OnViewTop listener;
    public RelativeLayout topLayout;
    public ImageView backButton;
    public Button saveButton;
    public Button doneButton;
    public LinearLayout backButtonLayout;
    public LinearLayout saveButtonLayout;
    public LinearLayout doneButtonLayout;

    public int sizePercent = 10;
    /**
     * Static, so every instance shares it and the latest constructor call sets the value.
     */
    public static int buttonHeight;
    public PickType pickType = PickType.NORMAL;
    /**
     * Starts true, so a first setDoneVisible(true) changes nothing.
     */
    public boolean doneVisible = true;

    /**
     * Expects both layouts to contain layoutTop, btnBack, btnSave and btnDone with the widget
     * types for the given mode, or the casts fail.
     */
    public ViewTop(PhotoEditorAct activity, View topLayout, PickType pickType) {
        this.activity = activity;
        this.pickType = pickType;

        if (this.pickType == PickType.NORMAL) {
            this.topLayout = (RelativeLayout) topLayout.
                    findViewById(R.id.layoutTop);
            backButton = (ImageView) this.topLayout.
                    findViewById(R.id.btnBack);
            saveButton = (Button) topLayout.
                    findViewById(R.id.btnSave);
            doneButton = (Button) topLayout.
                    findViewById(R.id.btnDone);

            saveButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            backButton.setOnClickListener(this);

            // init size
            buttonHeight = ConfigScreen.screenHeight / 100 * sizePercent;

            // The height uses integer division before multiplying: a 1920-pixel screen gives 1920
            // / 100 = 19, times 10 = 190, not 192.
            this.topLayout.getLayoutParams().height = buttonHeight;
            backButton.getLayoutParams().height = buttonHeight;
            backButton.getLayoutParams().width = buttonHeight;
        } else {
            this.topLayout = (RelativeLayout) topLayout.
                    findViewById(R.id.layoutTop);
            backButtonLayout = (LinearLayout) this.topLayout.
                    findViewById(R.id.btnBack);

            TextView backButtonLabel = (TextView) this.topLayout.
                    findViewById(R.id.text_button_back);
            saveButtonLayout = (LinearLayout) this.topLayout.
                    findViewById(R.id.btnSave);
            doneButtonLayout = (LinearLayout) topLayout.
                    findViewById(R.id.btnDone);

            saveButtonLayout.setOnClickListener(this);
            doneButtonLayout.setOnClickListener(this);
            backButtonLayout.setOnClickListener(this);

            // init size
            buttonHeight = ConfigScreen.screenHeight / 100 * sizePercent;

            this.topLayout.getLayoutParams().height = buttonHeight;
            backButtonLayout.getLayoutParams().height = buttonHeight;
        }
    }

    /**
     * Acts only when the value changes; true shows done and hides save, false does the reverse.
     */
    public void setDoneVisible(final boolean visible) {
        UtilLib utilLib = UtilLib.getInstance();
        IHandler task = new IHandler() {
            @Override
            public void handle() {
                if (doneVisible != visible) {
                    doneVisible = visible;
                    if (pickType == PickType.NORMAL) {
                        if (!visible) {
                            saveButton.setVisibility(View.VISIBLE);
                            doneButton.setVisibility(View.GONE);
                        } else {
                            saveButton.setVisibility(View.GONE);
                            doneButton.setVisibility(View.VISIBLE);
                        }
                        // Both buttons are animated after their visibility is set, so each
                        // animation is chosen from the new state.
                        animateButton(saveButton);
                        animateButton(doneButton);
                    } else {
                        if (!visible) {
                            saveButtonLayout.setVisibility(View.VISIBLE);
                            doneButtonLayout.setVisibility(View.GONE);
                        } else {
                            saveButtonLayout.setVisibility(View.GONE);
                            doneButtonLayout.setVisibility(View.VISIBLE);
                        }
                        animateButton(saveButtonLayout);
                        animateButton(doneButtonLayout);
                    }
                }
            }
        };
        // Queued as message 0 with the task as its payload, so the swap happens when the handler
        // processes it.
        Handler handler = utilLib.handler;
        handler.sendMessage(handler.obtainMessage(0, task));
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is assigned; any id other than these three is
        // ignored as well.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.btnBack:
                    listener.onTopBack();
                    break;
                case R.id.btnSave:
                    listener.onTopSave();
                    break;
                case R.id.btnDone:
                    listener.onTopDone();
            }
        }
    }

    /**
     * A view now VISIBLE plays the slide-out-bottom animation and one now GONE plays
     * slide-in-bottom, each lasting 500 ms by its resource name; INVISIBLE views get no animation.
     */
    public void animateButton(View btn) {
        if (btn.getVisibility() == View.VISIBLE) {
            btn.startAnimation(AnimationUtils.loadAnimation(activity,
            R.anim.libphotoeditor_slide_out_bottom_500ms));
        } else if (btn.getVisibility() == View.GONE) {
            btn.startAnimation(AnimationUtils.loadAnimation(activity,
            R.anim.libphotoeditor_slide_in_bottom_500ms));
        }
    }
}
