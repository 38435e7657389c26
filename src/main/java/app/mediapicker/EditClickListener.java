/*
 * Forwards a tap on a selected item's edit button to the hosting Activity, cast to
 * OnItemChosenListener. It passes the holder's position at click time and the path of the item
 * bound to that row.
 */
package app.mediapicker;

import android.app.Activity;
import android.view.View;

public class EditClickListener implements View.OnClickListener
{
    public final SelectedItemAdapter.ItemHolder itemHolder;
    public final MediaModels.ImageItem item;

    public EditClickListener(SelectedItemAdapter adapter, SelectedItemAdapter.ItemHolder itemHolder, MediaModels.ImageItem item)
    {
        this.itemHolder = itemHolder;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        ((SelectedItemAdapter.OnItemChosenListener) ((Activity)itemHolder.rootView.getContext())).onItemChosen(itemHolder.getAdapterPosition(), item.path);
    }
}
