/*
 * Shows the images the user picked in a three-column grid, lets them be reordered by dragging, and
 * opens a tapped image in EditImageActivity. The list is MyApplication.instance.selectedImages,
 * which other screens share. A drag swaps entries in that list, and a returned edit replaces the
 * entry at selectedPosition. onItemChosen starts the editor with request code 201, which
 * onActivityResult matches. When online, a Facebook banner is added and loaded; the done button
 * moves on to AllSongActivity.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renvomex.slideshowmaker.moviemaker.song.AllSongActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import app.mediapicker.ImageEditAdListener;
import app.mediapicker.MediaFiles;
import app.mediapicker.MediaModels.ImageItem;
import app.mediapicker.SelectedItemAdapter;

import java.io.IOException;
import java.util.Collections;

public class ImageEditActivity extends AppCompatActivity implements SelectedItemAdapter.OnItemChosenListener {

    /**
     * Assigned in onCreate; the drag callback and onActivityResult both change its selectedImages
     * list directly.
     */
    public MyApplication app;
    public ImageView backButton;
    public LinearLayout doneButton;

    public RecyclerView recyclerView;
    /**
     * Created when the field is initialised, but as an inner class it reads app and adapter only
     * when a drag happens, after onCreate has set them.
     */
    public ItemTouchHelper.Callback callback = new ItemTouchCallback();
    public SelectedItemAdapter adapter;

    public FrameLayout adContainer;

    public TextView bannerMsgText;
    public LinearLayout bannerLayout;

    public AdView adView;
    public com.facebook.ads.AdView fbAdView;
    public LinearLayout fbBannerLayout;

    /**
     * Holds the index of the last image tapped; onActivityResult replaces the entry at this index.
     */
    public int selectedPosition;

    /**
     * The destination path of the copy made in onItemChosen, which the editor receives as its
     * output.
     */
    public String outputPath;

    // Lets the selected images be reordered by dragging
    public class ItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Dragging is allowed in all four directions, and the swipe flags are 0, so
            // swipe-to-dismiss is off.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int from = source.getAdapterPosition();
            int to = target.getAdapterPosition();
            // The shared list and the adapter are updated in the same call, so the positions stay
            // consistent for the next onMove during a drag.
            Collections.swap(app.selectedImages, from, to);
            adapter.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 201 is the one onItemChosen passes to the editor. A result with no data, or
        // with image_is_edit false, leaves the list unchanged.
        if (requestCode == 201 && data != null && data.getBooleanExtra("image_is_edit", false)) {
            // The replacement item is new and carries only the edited output path.
            ImageItem item = new ImageItem();
            item.setPath(data.getStringExtra("extra_output"));
            app.selectedImages.set(selectedPosition, item);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageedit);

        bannerMsgText = findViewById(R.id.txt_banner_msg);
        bannerLayout = findViewById(R.id.banner_layout);

        adContainer = findViewById(R.id.lytTempBig);

        fbBannerLayout = findViewById(R.id.fb_banner);
        if (!MediaFiles.isNetworkAvailable(ImageEditActivity.this)) {
            adContainer.setVisibility(View.GONE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            Log.e("adaptivebanner", ".............Load_Fb_Google_Adaptive_Banner..........");
            // A 50-dp Facebook banner is added to its layout, and its load starts before the
            // ImageEditAdListener is attached.
            fbAdView = new com.facebook.ads.AdView(this, SplashActivity.fbBannerAdUnitId, AdSize.BANNER_HEIGHT_50);
            fbBannerLayout.addView(fbAdView);
            fbAdView.loadAd();
            fbAdView.setAdListener(new ImageEditAdListener(this));
        }

        app = MyApplication.instance;

        recyclerView = findViewById(R.id.list_rcy);
        backButton = findViewById(R.id.back);
        doneButton = findViewById(R.id.done);
        // The grid has 3 columns, vertical orientation, and is not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        // Attaching the helper to the grid is what makes the drag callback above take effect.
        new ItemTouchHelper(this.callback).attachToRecyclerView(this.recyclerView);
        // The adapter receives this activity, which implements OnItemChosenListener and so is
        // reached through onItemChosen.
        this.adapter = new SelectedItemAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageEditActivity.this.onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Sets the shared MediaFiles.defaultMode to 1 before the song screen starts; this
                // activity is not finished and stays on the back stack.
                MediaFiles.defaultMode = 1;
                Log.e("kkk...", ".........onClick......AllSongActivity....." );
                startActivity(new Intent(ImageEditActivity.this, AllSongActivity.class));
            }
        });
    }

    @Override
    public void onItemChosen(int position, String path) {
        selectedPosition = position;

        // The photo directory is created if absent, before copyPhotoToGallery runs.
        if (!MediaFiles.photoDirectory.exists()) {
            MediaFiles.photoDirectory.mkdirs();
        }
        try {

            // If the copy throws, the editor is not opened, as it would have no copy to write.
            outputPath = MediaFiles.copyPhotoToGallery(path);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The editor receives the original image as its source and the copy's path as its output;
        // its result comes back through onActivityResult under code 201.
        EditImageActivity.start(this, path, outputPath, 201);
    }
}
