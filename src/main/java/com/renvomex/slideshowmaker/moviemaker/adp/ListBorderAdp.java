/*
 * Backs a RecyclerView of border choices, with one row for each string in items. A row normally
 * shows a placeholder image and an alternating background under its border. When selectedBitmap is
 * set and the row's string does not contain "none", the row shows that bitmap under a
 * semi-transparent border instead. Row clicks pass the row's string to the listener given through
 * setItemClickListener.
 */
package com.renvomex.slideshowmaker.moviemaker.adp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.zzoq;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.List;

import zensaria.myinterface.OnRecyclerClickListener;

public class ListBorderAdp extends RecyclerView.Adapter {

    public List<String> items;
    public LayoutInflater inflater;
    public OnRecyclerClickListener itemClickListener;
    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView thumbBackground,thumbGirl,thumbBorder;

        public ViewHolder(View itemView) {
            super(itemView);
            this.container = (RelativeLayout) itemView.findViewById(R.id.container);
            this.thumbGirl = (ImageView) itemView.findViewById(R.id.thumb_girl);
            this.thumbBorder = (ImageView) itemView.findViewById(R.id.thumb_border);
            this.thumbBackground = (ImageView) itemView.findViewById(R.id.thumb_bkg);
        }

    }

    /**
     * Set by outside code; it is read on each bind, so rows already on screen change only after
     * they are rebound.
     */
    public Bitmap selectedBitmap;

    public ListBorderAdp(Context context, List<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public long getItemId(int i) {
        return 0;
    }

    public void setItemClickListener(OnRecyclerClickListener mItemClickListener) {
        this.itemClickListener = mItemClickListener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder holder1 = (ViewHolder) holder;
        final String s = items.get(position);
        // The listener is checked when the click happens, so a listener set after binding still
        // receives clicks.
        holder1.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder1.c(), holder1.container, s);
                }
            }
        });

        // In the else branch, even positions get bkg_theme and odd ones get bkg_theme_two, so
        // position 3 shows bkg_theme_two. An alpha of 0.6 lets the selected photo show through the
        // border, while 1 draws the border fully opaque.
        if(selectedBitmap != null && !s.contains("none")){
            ((ViewHolder) holder1).thumbBorder.setAlpha((float) 0.6);
            ((ViewHolder) holder1).thumbGirl.setImageBitmap(selectedBitmap);
            ((ViewHolder) holder1).thumbBackground.setBackgroundColor(Color.TRANSPARENT);
        }else {
            ((ViewHolder) holder1).thumbBorder.setAlpha((float) 1);
            ((ViewHolder) holder1).thumbGirl.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.zensaria_bg_null));
            ((ViewHolder) holder1).thumbBackground.setImageResource((position %2 ==0)?R.drawable.bkg_theme: R.drawable.bkg_theme_two);
        }

        zzoq.a(context, ((ViewHolder) holder1).thumbBorder, s);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(this.inflater.inflate(R.layout.app_item_list_border_horizontal, parent, false));
    }
}
