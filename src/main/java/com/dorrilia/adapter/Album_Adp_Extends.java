/*
 * Supplies album rows for a list, each showing an album's name, path and cover image loaded with
 * Glide; tapping a row passes its position to the OnAlbum listener. Row and icon sizes are
 * computed once in the constructor from the screen height and applied only when a row is first
 * inflated, with a RecordHolder kept in the view tag so recycled rows skip the view lookups. Only
 * the row at selectedPosition shows its native-ad container, and the one shared adLayout view is
 * moved into that row.
 */
package com.dorrilia.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.internal.ads.zzoq;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.dorrilia.act.PickImageExtendsAct;
import com.dorrilia.model.Item;
import com.dorrilia.myinterface.OnAlbum;

import java.util.ArrayList;

import zensaria.util.L;

public class Album_Adp_Extends extends BaseAdapter {

    public PickImageExtendsAct activity;
    public ArrayList<Item> items;
    public int itemHeight = 0;
    public int iconSize = 0;
    public int layoutId;
    public OnAlbum listener;
    /**
     * Starts at -1, which matches no position because positions start at 0, so then no row shows
     * the ad container.
     */
    public int selectedPosition = -1;
    /**
     * Stays null until something outside this class assigns it; while it is null, the selected row
     * shows an empty container and only logs.
     */
    public LinearLayout adLayout = null;

    /**
     * The given list is stored as it is, so later changes to it show up on the next getCount and
     * getView calls.
     */
    public Album_Adp_Extends(PickImageExtendsAct activity, int layoutGridViewItem, ArrayList<Item> numbers, int selectedPosition) {
        this.items = new ArrayList<>();
        this.itemHeight = 0;
        this.iconSize = 0;
        this.layoutId = layoutGridViewItem;
        this.activity = activity;
        this.items = numbers;
        // Rows take one eighth of the heightPixels value from zzoq.b(), and the arrow icon takes a
        // quarter of that: 1920 gives 240px rows and a 60px icon.
        this.itemHeight = zzoq.b().heightPixels / 8;
        this.iconSize = this.itemHeight / 4;
        this.selectedPosition = selectedPosition;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view1, ViewGroup viewGroup) {
        View _View = view1;
        RelativeLayout layoutItem;
        LinearLayout layoutNativeAds;
        RecordHolder holder;
        if (view1 == null) {
            _View = this.activity.getLayoutInflater().inflate(this.layoutId, viewGroup, false);
            holder = new RecordHolder();
            holder.name = (TextView) _View.findViewById(R.id.name_album);
            holder.path = (TextView) _View.findViewById(R.id.path_album);
            holder.icon = (ImageView) _View.findViewById(R.id.icon_album);
            holder.iconNext = (ImageView) _View.findViewById(R.id.iconNext);
            holder.layoutRoot = (RelativeLayout) _View.findViewById(R.id.layoutRoot);
            layoutItem = (RelativeLayout) _View.findViewById(R.id.layoutItem);
            layoutNativeAds = (LinearLayout) _View.findViewById(R.id.layoutNativeAds);
            holder.adLayout = layoutNativeAds;
            // These sizes are set only on inflation; recycled views keep them because the size
            // fields never change after the constructor.
            holder.layoutRoot.getLayoutParams().height = this.itemHeight;
            holder.icon.getLayoutParams().width = this.itemHeight;
            holder.icon.getLayoutParams().height = this.itemHeight;
            holder.iconNext.getLayoutParams().width = this.iconSize;
            holder.iconNext.getLayoutParams().height = this.iconSize;
            _View.setTag(holder);
        } else {
            holder = (RecordHolder)_View.getTag();
            layoutNativeAds = holder.adLayout;
        }
        final Item ai = (Item)this.items.get(i);
        holder.name.setText(ai.name);
        holder.path.setText(ai.path);
        Glide.with((Activity)this.activity).load(ai.imagePath).into(holder.icon);
        // The click listener is replaced on every bind, so a recycled view reports the position it
        // currently shows.
        final int position = i;
        _View.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAlbumClick(position);
                }
            }
        });
        if(position == selectedPosition){
            layoutNativeAds.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the shared adLayout must leave its earlier row
            // before addView, or addView throws IllegalStateException.
            if(adLayout == null){
                L.log("AlbumAdapterExtends", "loadAd");
            }
            else {
                // the ad view is shared, so detach it from its previous row first
                ViewParent parent = adLayout.getParent();
                if(parent != null){
                    ( (ViewGroup)parent ).removeView(adLayout);
                }
                layoutNativeAds.addView(adLayout);
                L.log("AlbumAdapterExtends", "show ad");
            }
        }
        else {
            // Rows that are not selected hide their container, including recycled views that
            // showed the ad before.
            layoutNativeAds.setVisibility(View.GONE);
        }
        return _View;
    }

    public static class RecordHolder {
        public ImageView iconNext;
        public ImageView icon;
        public LinearLayout adLayout;
        public RelativeLayout layoutRoot;
        public TextView path;
        public TextView name;
    }
}
