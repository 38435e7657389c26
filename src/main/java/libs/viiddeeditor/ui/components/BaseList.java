/*
 * Builds a horizontal strip of thumbnails, one per asset in the folder named by filePrefix, after
 * a leading "none" item, plus an alpha seek bar that feeds RectangleFilter. The constructor
 * inflates the layout, sizes it, then starts BaseListItemsTask in the background with
 * ListLoaderCallback, which stores the returned loader in taskLoader. Item views are sized and
 * loaded through messages posted to UtilLib's handler. Clicks go through ItemClickListener to
 * ItemSelectHandler, which moves the check mark by way of selectedLayout.
 */
package libs.viiddeeditor.ui.components;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.io.IOException;

import libs.viiddeeditor.ui.PickType;
import libs.viiddeeditor.ui.act.PhotoEditorAct;
import libs.viiddeeditor.ui.interfaces.OnClickItemBaseList;

import zensaria.myinterface.AsyncTaskLoader;
import zensaria.myinterface.IHandler;
import zensaria.util.UtilLib;

/**
 * Horizontal list of item thumbnails counted from the assets, with an alpha seek bar.
 */

public class BaseList
        implements SeekBar.OnSeekBarChangeListener {

    public RelativeLayout rootLayout;

    public RelativeLayout seekBarLayout;

    public RelativeLayout noneLayout;

    public HorizontalScrollView scrollView;

    public LinearLayout listLayout;

    public ProgressBar loadingBar;

    /**
     * Pixel height of the strip and the side of each square item, set to 15 percent of the screen
     * height in the constructor.
     */
    public int itemHeight = 0;

    /**
     * base of the item image uri
     */
    public String basePath;

    /**
     * Item images are addressed as basePath + "/" + filePrefix + n + fileSuffix for n from 1.
     * filePrefix also names the asset folder whose entries are counted.
     */
    public String filePrefix, fileSuffix;

    /**
     * notified when an item of the list is clicked
     */
    public OnClickItemBaseList itemClickListener;

    public View rootView;

    /**
     * onProgressChanged reads filter.filterEntity, so filter must be set before the seek bar
     * moves.
     */
    public RectangleFilter filter;

    public TextView alphaText;

    /**
     * Whether the seek bar row should show and animate along with the list in
     * setVisibilityAnimated.
     */
    public boolean seekBarVisible = false;

    public SeekBar alphaSeekBar;

    /**
     * Item whose check icon is visible. It is null until the background task points it at
     * noneLayout, and ItemSelectHandler compares each click against it.
     */
    public RelativeLayout selectedLayout = null;

    public PhotoEditorAct activity;

    public AsyncTaskLoader taskLoader;

    public BaseList(PhotoEditorAct activity, RelativeLayout baseContext,
                    String basePath, String filePrefix, String fileSuffix,
                    final ManagerViewCenter.LIST_ITEM listItem, PickType pickType) {
        this.activity = activity;
        this.basePath = basePath;
        this.filePrefix = filePrefix;
        this.fileSuffix = fileSuffix;

        rootView = View.inflate(this.activity, R.layout.libphotoeditor_layout_base_list_app, null);

        baseContext.addView(rootView);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layoutRoot);
        scrollView = (HorizontalScrollView) rootView.findViewById(R.id.layoutHorizontalScrollView);
        listLayout = (LinearLayout) rootView.findViewById(R.id.layoutList);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);

        seekBarLayout = (RelativeLayout) rootView.findViewById(R.id.layoutSeekBar);
        alphaSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarAlpha);
        alphaText = (TextView) rootView.findViewById(R.id.txtAlpha);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        // The seek bar row starts hidden; only seekBarVisible lets setVisibilityAnimated show it.
        seekBarLayout.setVisibility(View.GONE);

        // The division runs first on ints, so the remainder is dropped: a 1920 px screen gives
        // 1920 / 100 = 19, then 19 * 15 = 285 px rather than 288.
        itemHeight = ConfigScreen.screenHeight / 100 * 15;
        this.scrollView.getLayoutParams().height = this.itemHeight;
        this.rootLayout.getLayoutParams().height = this.itemHeight;
        this.listLayout.getLayoutParams().height = this.itemHeight;

        // Item views are built by BaseListItemsTask through UtilLib's background runner, and
        // ListLoaderCallback keeps the resulting loader in taskLoader.
        UtilLib.getInstance().runInBackground(new BaseListItemsTask(this), new ListLoaderCallback(this));
    }

    /**
     * Sets the frame, selection overlay and root to the given size, and the check icon to 20
     * percent of the fifth argument, truncated; 285 gives (285 / 100.0) * 20 = 57 px. The fourth
     * argument is applied as the width and the fifth as the height, whatever the parameter names
     * say. loadItemImage passes them in the order (width, height).
     */
    public void resizeItem(final RelativeLayout root,
                           final ImageView frame, final ImageView selected, final ImageView icon_check,
                           final int itemHeight, final int itemWidth) {
        frame.getLayoutParams().width = itemHeight;
        frame.getLayoutParams().height = itemWidth;

        selected.getLayoutParams().width = itemHeight;
        selected.getLayoutParams().height = itemWidth;

        root.getLayoutParams().width = itemHeight;
        root.getLayoutParams().height = itemWidth;

        int theight = (int) ((itemWidth / 100.f) * 20.f);
        icon_check.getLayoutParams().width = theight;
        icon_check.getLayoutParams().height = theight;
    }

    /**
     * Moves the check mark back to the none item and makes it the selection, without notifying any
     * listener. It does nothing while selectedLayout is null, that is, before the item task has
     * set it.
     */
    public void updateSelection() {
        if (selectedLayout != null) {
            ((ImageView) selectedLayout.findViewById(R.id.image_icon_check)).setVisibility(View.GONE);

            ((ImageView) noneLayout.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);

            selectedLayout = noneLayout;
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, int progress, boolean b) {
        // The new alpha is applied only when a filter entity exists. Progress is stored in the
        // shared static filterProgress and passed on divided by 100, so 40 gives 0.4.
        if (filter.filterEntity != null) {
            RectangleFilter.filterProgress = progress;
            filter.filterEntity.c(RectangleFilter.filterProgress / 100.f);
        }
        // The label shows the raw progress followed by a space and a percent sign, for example "40
        // %".
        alphaText.setText(new StringBuilder().append(progress).append(" ").append("%"));
    }

    /**
     * Resizes the item and loads its image on the UI thread.
     *
     * @param rootLayout relative root item layout
     * @param count      index of the item in the list
     * @param itemWidth  size field of width
     * @param itemHeight size field of height
     */
    public void loadItemImage(final RelativeLayout rootLayout,
                              final int count, final int itemWidth, final int itemHeight) {
        // The view work is wrapped in an IHandler and posted as a message to UtilLib's handler.
        // Sizing and loading therefore happen when that handler runs, not in the calling
        // background task.
        UtilLib lib = UtilLib.getInstance();
        IHandler task = new IHandler() {
            @Override
            public void handle() {
                ImageView image = (ImageView) rootLayout.findViewById(R.id.image_frame);
                ImageView image_icon_check = (ImageView) rootLayout.findViewById(R.id.image_icon_check);
                ImageView image_selected = (ImageView) rootLayout.findViewById(R.id.image_selected);

                resizeItem(rootLayout, image, image_selected, image_icon_check, itemWidth, itemHeight);

                // Each thumbnail starts unchecked, because only the none item is selected at
                // first.
                image_icon_check.setVisibility(View.GONE);
                // Glide decodes the uri as a bitmap at itemWidth x itemHeight, shows a 10 percent
                // thumbnail first and skips both disk and memory caches. For count 3 with basePath
                // "b", prefix "p" and suffix ".png", the uri is "b/p3.png".
                Glide.with(BaseList.this.activity)
                        .load(Uri.parse(BaseList.this.basePath + "/" + BaseList.this.filePrefix + count
                                + BaseList.this.fileSuffix))
                        .asBitmap().override(itemWidth, itemHeight).thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(image);
            }
        };
        Handler handler = lib.handler;
        handler.sendMessage(handler.obtainMessage(0, task));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
    }

    /**
     * count is the 1-based number that ItemSelectHandler later passes to onItemClick.
     */
    public void setItemClick(final RelativeLayout rootLayout, final int count) {
        rootLayout.setOnClickListener(new ItemClickListener(this, rootLayout, count));
    }

    /**
     * @return number of items in pPath
     */
    public int countAssets(final String pPath) {
        // Stays 0 when listing fails, so the list then shows only the none item.
        int numItems = 0;
        try {
            numItems = this.activity.getAssets().list(pPath).length;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return numItems;
    }

    /**
     * Posts the change to UtilLib's handler. visibl is a View visibility constant applied to the
     * root and, when seekBarVisible is set, to the seek bar row; the same fade-in Animation
     * instance is started on both views.
     */
    public void setVisibilityAnimated(final int visibl, final boolean animate) {
        UtilLib lib = UtilLib.getInstance();
        IHandler task = new IHandler() {
            @Override
            public void handle() {
                BaseList.this.rootView.setVisibility(visibl);
                if (BaseList.this.seekBarVisible) {
                    BaseList.this.seekBarLayout.setVisibility(visibl);
                }
                if (animate) {
                    final Animation anim = AnimationUtils.loadAnimation(BaseList.this.activity, R.anim.libphotoeditor_fade_in);
                    BaseList.this.rootView.startAnimation(anim);
                    if (BaseList.this.seekBarVisible) {
                        BaseList.this.seekBarLayout.startAnimation(anim);
                    }
                }
            }
        };
        Handler handler = lib.handler;
        handler.sendMessage(handler.obtainMessage(0, task));
    }

    /**
     * Hides the seek bar row only if it is both showing and flagged visible. It clears the flag so
     * later setVisibilityAnimated calls leave the row hidden.
     */
    public void hideSeekBar() {
        if (seekBarLayout.getVisibility() == View.VISIBLE && seekBarVisible) {
            seekBarLayout.setVisibility(View.GONE);

            seekBarVisible = false;
        }
    }
}
