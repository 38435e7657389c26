package app.mediapicker;

import android.view.View;

public class RemoveClickListener implements View.OnClickListener
{
    public final SelectedItemAdapter adapter;
    public final int position;

    public RemoveClickListener(SelectedItemAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v)
    {
        // position was fixed when the row was bound. The full refresh rebinds every row with
        // current positions.
        adapter.app.removeSelected(position);
        adapter.notifyDataSetChanged();
    }
}
