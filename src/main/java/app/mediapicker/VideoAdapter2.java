/*
 * RecyclerView adapter that lists video thumbnails and opens a preview when one is clicked.
 * onCreateViewHolder inflates item_mainvideo into a VideoViewHolder. onBindViewHolder loads the
 * thumbnail with Glide from the item's path and attaches a VideoPreviewClickListener for that
 * position. The list is held by reference, so any code that changes it must notify the adapter.
 */
package app.mediapicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.List;

public class VideoAdapter2 extends RecyclerView.Adapter{
    public List<VideoItem> videos;
     public Context context;

    public VideoAdapter2(List<VideoItem> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder comes from onCreateViewHolder below, which only
        // builds VideoViewHolder.
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // thumbnail(0.1f) first shows a tenth-size version while the full image loads.
        Glide.with(this.context).load(this.videos.get(position).path).thumbnail(0.1f).into(videoHolder.thumbnail);

        videoHolder.itemLayout.setOnClickListener(new VideoPreviewClickListener(VideoAdapter2.this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_mainvideo, parent, false));
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{
        public ImageView thumbnail;
        public RelativeLayout itemLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_itemvideo);
            itemLayout = itemView.findViewById(R.id.lay_item);
        }
    }
}
