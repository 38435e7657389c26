/*
 * RecyclerView adapter over MyApplication.instance.selectedImages. It shows each image's thumbnail
 * through Glide, with a remove button and an edit button. The list is read live on every count and
 * bind, so changes made through the application object appear once the adapter is notified. Remove
 * goes through RemoveClickListener. Edit goes through EditClickListener to the hosting activity's
 * OnItemChosenListener.
 */
package app.mediapicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;

public class SelectedItemAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public RequestManager glide;
    /**
     * Captured when the adapter is constructed, so MyApplication.instance must already be set by
     * then.
     */
    public MyApplication app = MyApplication.instance;

    public SelectedItemAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return app.selectedImages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.rootView.setVisibility(View.VISIBLE);
        ArrayList<MediaModels.ImageItem> list = app.selectedImages;
        MediaModels.ImageItem item;
        // A position past the end of the list binds an empty ImageItem instead of throwing.
        if (list.size() <= position) {
            item = new MediaModels.ImageItem();
        } else {
            item = list.get(position);
        }

        glide.load(item.path).into(itemHolder.thumbView);
        // The remove button is hidden on every row while two or fewer items remain, so this button
        // can never shrink the list below two; with 3 items every row shows it.
        if (getItemCount() <= 2) {
            itemHolder.closeButton.setVisibility(View.GONE);
        } else {
            itemHolder.closeButton.setVisibility(View.VISIBLE);
        }
        // The listeners read the holder's adapter position when clicked, so they follow a drag.
        itemHolder.closeButton.setOnClickListener(new RemoveClickListener(this, itemHolder));
        // The item is captured at bind time, while the position is read at click time; a full
        // refresh rebinds both together.
        itemHolder.editButton.setOnClickListener(new EditClickListener(this, itemHolder, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.selecteditem_grid, parent, false);
        ItemHolder holder = new ItemHolder(v);
        if (getItemViewType(viewType) == 1) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    public class ItemHolder extends RecyclerView.ViewHolder
    {
        public View rootView;
        public ImageView thumbView;
        public ImageView removeView;
        public RelativeLayout editButton;
        public RelativeLayout closeButton;

        public ItemHolder(View itemView)
        {
            super(itemView);
            rootView = itemView;
            thumbView = itemView.findViewById(R.id.imgV_thumb);
            removeView = itemView.findViewById(R.id.imgView_remove);
            editButton = itemView.findViewById(R.id.img_edit);
            closeButton = itemView.findViewById(R.id.close);
        }
    }

    /**
     * Implemented by the Activity that hosts the list. EditClickListener casts the row's context
     * to this interface, so a host without it throws ClassCastException on an edit tap.
     */
    public interface OnItemChosenListener {
        public void onItemChosen(int position , String filePath);
    }
}
