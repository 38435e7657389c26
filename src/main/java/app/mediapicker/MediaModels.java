/*
 * Holds the picker's shared pieces: the ImageItem model, FolderAdapter with one cell per image
 * bucket, the cell holders of the image grid and the selected strip, and a spacing decoration.
 * FolderAdapter reads MyApplication.bucketImages, a map from a bucket id to that bucket's
 * ImageItems. When a folder cell is tapped, it passes that bucket's id and name to its
 * FolderClickListener.
 */
package app.mediapicker;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;

import java.util.ArrayList;

/**
 * The picker's image model, its folder grid and the view holders and spacing shared by the picker lists.
 */
public class MediaModels {

    /** One image on the device; selectedCount is how many times it is in the selection. */
    public static class ImageItem {
        public String path;
        public String folderName;
        /**
         * An image can be picked more than once, so this is a count and not a flag; init() resets
         * it to 0.
         */
        public int selectedCount;

        public void setPath(String path) {
            this.path = path;
        }

        public void setFolderName(String folderName) {
            this.folderName = folderName;
        }

        public void init() {
            selectedCount = 0;
        }
    }

    /**
     * Receives the tapped bucket's id and the folder name taken from that bucket's first image.
     */
    public interface FolderClickListener {
        void onFolderClick(String bucketId, String folderName);
    }

    /** One cell per bucket of MyApplication.bucketImages: its first image, its name and its image count. */
    public static class FolderAdapter extends RecyclerView.Adapter {
        public Context context;
        public FolderClickListener listener;
        public ArrayList<String> bucketIds;

        public FolderAdapter(Context context, FolderClickListener listener) {
            this.context = context;
            this.listener = listener;
            // The ids are copied once, in the map's key iteration order. Buckets added to
            // bucketImages later do not appear until a new adapter is made.
            bucketIds = new ArrayList<>(MyApplication.bucketImages.keySet());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderHolder folderHolder = (FolderHolder) holder;
            final String bucketId = bucketIds.get(position);
            ArrayList<ImageItem> images = MyApplication.bucketImages.get(bucketId);
            // Every bucket must hold at least one image, because its first image supplies both the
            // thumbnail and the folder name shown.
            final ImageItem first = images.get(0);
            Glide.with(context).load(first.path).apply(new RequestOptions().centerCrop()).into(folderHolder.imageView);
            folderHolder.nameText.setText(first.folderName);
            // The count is joined to an empty string because setText(int) would read a bare int as
            // a string resource id.
            folderHolder.countText.setText("" + images.size());
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is created anew on each bind, so it captures this bind's bucket
                    // and not that of an earlier use of the recycled holder.
                    listener.onFolderClick(bucketId, first.folderName);
                }
            });
        }

        @Override
        public int getItemCount() {
            return bucketIds.size();
        }

        public static class FolderHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView nameText;
            public TextView countText;

            public FolderHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.folder_image);
                nameText = itemView.findViewById(R.id.folder_name);
                countText = itemView.findViewById(R.id.folder_count);
            }
        }
    }

    /** A cell of a folder's image grid. */
    public static class BucketViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView countText;

        public BucketViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            countText = itemView.findViewById(R.id.count);
        }
    }

    /** A cell of the picker's selected strip. */
    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View removeButton;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            removeButton = itemView.findViewById(R.id.remove);
        }
    }

    /** An even gap of 2 dp around every cell. */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacingDecoration(Context context) {
            // 2 dp is converted to pixels by the screen density and truncated: at density 2.75
            // this gives 5.5, then 5 px.
            space = (int) (2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every side gets the full gap, so neighbouring cells end up twice space apart while
            // the outer edge gets space once: at density 2.75 that is 10 px between cells and 5 px
            // at the border.
            outRect.set(space, space, space, space);
        }
    }
}
