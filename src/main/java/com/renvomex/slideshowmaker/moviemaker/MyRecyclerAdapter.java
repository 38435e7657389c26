/*
 * Binds each item to a sticker row by loading it into an ImageView with Glide. A tap sends two
 * messages: a plain one to StickerAct.handler and one carrying the row position to
 * PhotoEditorAct.stickerHandler. Both static handlers must therefore be set before any tap.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvomex.slideshowmaker.moviemaker.act.StickerAct;

import java.util.ArrayList;

import libs.viiddeeditor.ui.act.PhotoEditorAct;

public class MyRecyclerAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Raw list; each element goes straight to Glide.load, so it must be a source Glide accepts,
     * such as a path or Uri.
     */
    public ArrayList items;

    public MyRecyclerAdapter(ArrayList items,Context context) {
        this.items=items;
        this.context=context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Holder myHolder=(Holder)holder;

        Glide.with(context).load(items.get(position)).into(myHolder.getImageView(myHolder));
        // Rows are recycled, so the listener is set again on each bind and captures that bind's
        // position.
        myHolder.getImageView(myHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = "";

                Message msg=new Message();
                StickerAct.handler.sendMessage(msg);
                msg.what = 1;

                Message msg2=new Message();
                // The position is stored in obj boxed as an Integer.
                msg2.obj =  position;
                PhotoEditorAct.stickerHandler.sendMessage(msg2);
                msg2.what = 1;
                s = "kkkkkk,,,,,,,,,,iiiii,,,,,,,,,,," + position;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.list_item_sticker_app, viewGroup, false));

    }

    public class Holder extends RecyclerView.ViewHolder{

        public ImageView  stickerImage;
        public Holder(View itemView) {
            super(itemView);
            stickerImage=(ImageView) itemView.findViewById(R.id.sticker_imageview);
        }

        /**
         * Returns the image of the holder passed in, not of this one; callers pass the same
         * holder.
         */
        public  ImageView getImageView(Holder holder){
            return holder.stickerImage;
        }
    }
}
