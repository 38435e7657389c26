package app.mediapicker;

import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.ImageFolderActivity;

/**
 * Adds an image to the selection. The same item can be added several times, and selectedCount counts
 * each add.
 */
public class SelectItemClickListener implements View.OnClickListener {
    public final MediaModels.ImageItem item;
    public final ImageFolderActivity.BucketImageAdapter adapter;

    public SelectItemClickListener(ImageFolderActivity.BucketImageAdapter adapter, MediaModels.ImageItem item) {
        this.adapter= adapter;
        this.item= item;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.app.selectedImages.add(item);
        item.selectedCount++;
        // The counter and both adapters are refreshed, so the count, the grid and the selected
        // strip stay in step.
        adapter.activity.imageCountText.setText(""+adapter.activity.app.selectedImages.size());
        adapter.activity.selectedImageAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }
}
