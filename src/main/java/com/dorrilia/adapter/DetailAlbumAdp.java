/*
 * Fills a grid with the images of one album, each cell a square one third of the screen width
 * wide. Glide loads each image at 200 by 200 pixels with a fade-in, showing a default drawable
 * while loading, on error or on a null path. Tapping a cell passes its Item to the OnListAlbum
 * listener. A RecordHolder in each view's tag lets recycled cells skip the view lookups.
 */
package com.dorrilia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.internal.ads.zzoq;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.dorrilia.model.Item;
import com.dorrilia.myinterface.OnListAlbum;

import java.util.ArrayList;

public class DetailAlbumAdp extends ArrayAdapter<Item> {

    public Context context;
    public ArrayList<Item> items;
    public int itemWidth;
    public int layoutId;
    public OnListAlbum listener;

    /**
     * The context must be an Activity, because getView casts it to one to get a layout inflater.
     */
    public DetailAlbumAdp(Context context2, int layoutGridViewItem, ArrayList<Item> numbers) {
        super(context2, layoutGridViewItem, numbers);
        this.items = new ArrayList<>();
        this.itemWidth = 0;
        this.layoutId = layoutGridViewItem;
        this.context = context2;
        this.items = numbers;
        // Three cells fill a row: 1080 widthPixels gives 360px squares for the root, the image and
        // the click overlay.
        this.itemWidth = zzoq.b().widthPixels / 3;
    }

    public View getView(final int i, View view1, ViewGroup viewGroup) {
        View _View = view1;
        RecordHolder holder;
        if (view1 == null) {
            _View = ((Activity)this.context).getLayoutInflater().inflate(this.layoutId, viewGroup, false);
            holder = new RecordHolder();
            holder.imageItem = (ImageView) _View.findViewById(R.id.imageItem);
            holder.clickIcon = (ImageView) _View.findViewById(R.id.click);
            holder.layoutRoot = (RelativeLayout) _View.findViewById(R.id.layoutRoot);
            holder.layoutRoot.getLayoutParams().height = this.itemWidth;
            holder.imageItem.getLayoutParams().width = this.itemWidth;
            holder.imageItem.getLayoutParams().height = this.itemWidth;
            holder.clickIcon.getLayoutParams().width = this.itemWidth;
            holder.clickIcon.getLayoutParams().height = this.itemWidth;
            _View.setTag(holder);
        } else {
            holder = (RecordHolder)_View.getTag();
        }
        int c = 0;
        if (items != null) {
            c = items.size();
        }
        // With a null or empty list, or a position at or past its size, the view is returned
        // without a new image or click listener.
        if (c != 0 && i < c) {
            final Item images = items.get(i);
            int SIZE = 200;
            // thumbnail(0.1f) first shows a preview at a tenth of the size, and override keeps
            // decoded bitmaps at 200 by 200 whatever the cell size.
            Glide.with(this.context).load(images.imagePath).asBitmap().override(SIZE, SIZE).animate(R.anim.anim_fade_in).thumbnail(0.1f).error(R.drawable.piclist_icon_default).fallback(R.drawable.piclist_icon_default).placeholder(R.drawable.piclist_icon_default).into(holder.imageItem);
            _View.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener gets the Item itself rather than its position, captured as
                        // final when the cell was bound.
                        listener.onItemClick(images);
                    }
                }
            });
        }
        return _View;
    }

    public static class RecordHolder {
        public ImageView clickIcon;
        public ImageView imageItem;
        public RelativeLayout layoutRoot;
    }
}
