/*
 * Click handler on a selected thumbnail. It removes the selection entry at its stored position,
 * redraws both the folder grid and the selected strip, and sets the count label from
 * app.selectedImages.
 */
package app.mediapicker;

import android.view.View;

import com.renvomex.slideshowmaker.moviemaker.ImageFolderActivity;

public class RemoveItemClickListener implements View.OnClickListener {
    public final int position;
    public final ImageFolderActivity.SelectedImageAdapter adapter;

    public RemoveItemClickListener(ImageFolderActivity.SelectedImageAdapter adapter, int position) {
        this.adapter= adapter;
        this.position= position;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.app.removeSelected(position);
        adapter.activity.bucketImageAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        adapter.activity.imageCountText.setText(""+adapter.activity.app.selectedImages.size());
    }


}
