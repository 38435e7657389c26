/*
 * Background half of BaseList loading. It counts the assets, then builds a LinearLayout holding a
 * "none" item followed by one item per asset, handing each item to BaseList for its click listener
 * and image. onFinish then hides the progress bar with a fade-out and adds the built container to
 * the list with a fade-in. itemsContainer carries the views from doInBackground to onFinish, so
 * onFinish relies on doInBackground having run first.
 */
package libs.viiddeeditor.ui.components;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvomex.slideshowmaker.moviemaker.R;

import zensaria.myinterface.IDoBackGround;
import zensaria.util.L;

public class BaseListItemsTask implements IDoBackGround {

    public final BaseList list;

    public LinearLayout itemsContainer;

    public BaseListItemsTask(final BaseList list) {
        this.list = list;
    }

    @Override
    public void doInBackground(boolean isCancelledCalling) {
        int count = 0;
        count = list.countAssets(list.filePrefix);

        itemsContainer = (LinearLayout) View.inflate(
                list.activity, R.layout.libphotoeditor_layout_linearlayout_app, null);

        final int iHeight = list.itemHeight;

        {
            list.noneLayout = (RelativeLayout) View.inflate(
                    list.activity, R.layout.libphotoeditor_item_none_base_list_app, null);
            // The none item starts selected, so a click on it (position -1) changes nothing in
            // ItemSelectHandler until another item has been chosen.
            list.selectedLayout = list.noneLayout;
            list.noneLayout.setOnClickListener(new ItemClickListener(list, list.noneLayout, -1));
            itemsContainer.addView(list.noneLayout);
            ImageView image = (ImageView) list.noneLayout.findViewById(R.id.image_frame);
            ImageView image_selected = (ImageView) list.noneLayout.findViewById(R.id.image_selected);
            ImageView image_icon_check = (ImageView) list.noneLayout.findViewById(R.id.image_icon_check);
            L.log("TAG", "");
            // The none item is sized as a square with the strip height as its side, like every
            // asset item.
            list.resizeItem(list.noneLayout, image, image_selected, image_icon_check, iHeight,
                    iHeight);
        }

        // Items are numbered from 1 to match the asset file names built in loadItemImage; 3 assets
        // give items 1, 2 and 3 after the none item.
        for (int i = 0; i < count; i++) {
            final RelativeLayout rootLayout = (RelativeLayout) View.inflate(
                    list.activity, R.layout.libphotoeditor_item_base_list_app, null);
            itemsContainer.addView(rootLayout);

            list.setItemClick(rootLayout, i + 1);

            list.loadItemImage(rootLayout, i + 1, iHeight, iHeight);
        }
    }

    @Override
    public void onFinish() {
        list.loadingBar.setVisibility(View.GONE);
        list.loadingBar.startAnimation(

                AnimationUtils.loadAnimation(list.activity, R.anim.libphotoeditor_fade_out));
        list.listLayout.addView(itemsContainer);
        list.listLayout.startAnimation(
                AnimationUtils.loadAnimation(list.activity, R.anim.libphotoeditor_fade_in));
    }

}
