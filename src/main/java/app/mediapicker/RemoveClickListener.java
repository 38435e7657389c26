package app.mediapicker;

import android.view.View;

public class RemoveClickListener implements View.OnClickListener
{
    public final SelectedItemAdapter adapter;
    public final SelectedItemAdapter.ItemHolder holder;

    public RemoveClickListener(SelectedItemAdapter adapter, SelectedItemAdapter.ItemHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v)
    {
        // The holder's current position, so a drag since the bind is followed. The full refresh
        // rebinds every row.
        adapter.app.removeSelected(holder.getAdapterPosition());
        adapter.notifyDataSetChanged();
    }
}
