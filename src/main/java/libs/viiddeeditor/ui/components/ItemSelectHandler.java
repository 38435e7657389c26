/*
 * Moves BaseList's check mark to the tapped item and reports the change. A real item goes to
 * onItemClick with its number, and the none item (position -1) goes to onItemsChanged. Tapping the
 * item that is already selected changes nothing and notifies no one.
 */
package libs.viiddeeditor.ui.components;

import android.view.View;
import android.widget.ImageView;

import com.renvomex.slideshowmaker.moviemaker.R;

import zensaria.myinterface.IHandler;

public class ItemSelectHandler implements IHandler {

    public final ItemClickListener click;

    public ItemSelectHandler(final ItemClickListener click) {
        this.click = click;
    }

    @Override
    public void handle() {
        if (click.list.selectedLayout == null) {
            click.list.selectedLayout = click.layout;
            ((ImageView) click.list.selectedLayout.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);
            // The check mark has already moved even when no listener is set; only the notification
            // is skipped.
            if(click.list.itemClickListener == null) return;
            if(click.position != -1) {
                click.list.itemClickListener.onItemClick(click.layout, click.position);
            } else {
                click.list.itemClickListener.onItemsChanged();
            }
        } else if (click.list.selectedLayout != click.layout) {
            ((ImageView) click.list.selectedLayout.findViewById(R.id.image_icon_check)).setVisibility(View.GONE);
            click.list.selectedLayout = click.layout;
            ((ImageView) click.list.selectedLayout.findViewById(R.id.image_icon_check)).setVisibility(View.VISIBLE);
            // The old item's check icon is hidden before selectedLayout is replaced, so exactly
            // one item shows the check.
            if(click.list.itemClickListener == null) return;
            if(click.position != -1) {
                click.list.itemClickListener.onItemClick(click.layout, click.position);
            } else {
                click.list.itemClickListener.onItemsChanged();
            }

        }
    }
}
