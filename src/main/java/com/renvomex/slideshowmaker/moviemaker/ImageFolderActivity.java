/*
 * Lets the user pick images for a slideshow from device folders, showing a four-column grid of
 * folders, then a four-column grid of one folder's images, above a horizontal strip of the images
 * already selected. The screens share state through the application singleton: onFolderClick
 * stores the chosen bucket in app.currentBucket, BucketImageAdapter reads that bucket's images
 * from app on every count and bind, and SelectedImageAdapter reads app.selectedImages. Only the
 * visibility of the two grids records which level is open. The Next button needs more than two
 * selected images, then opens the video screen when launched with the extra_from_image key and the
 * image edit screen otherwise.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.mediapicker.MediaFiles;
import app.mediapicker.ImageFolderAdListener;
import app.mediapicker.SelectItemClickListener;
import app.mediapicker.RemoveItemClickListener;
import app.mediapicker.MediaModels.FolderClickListener;
import app.mediapicker.MediaModels.FolderAdapter;
import app.mediapicker.MediaModels.ImageItem;
import app.mediapicker.MediaModels.SelectedViewHolder;
import app.mediapicker.MediaModels.BucketViewHolder;
import app.mediapicker.MediaModels.SpacingDecoration;

import java.util.ArrayList;

public class ImageFolderActivity extends AppCompatActivity implements FolderClickListener {
    /**
     * Read from the static instance when this activity object is built, so it relies on the
     * application's onCreate having already set that instance.
     */
    public MyApplication app = MyApplication.instance;
    public ImageView backButton;
    public TextView emptyText;
    public RecyclerView folderRecycler;
    public RecyclerView imageRecycler;
    public TextView imageCountText;
    public ImageView downButton;
    public LinearLayout listLayout;
    public TextView nextButtonText;
    public TextView selectedListText;
    public RecyclerView selectedRecycler;

    public BucketImageAdapter bucketImageAdapter;
    public SelectedImageAdapter selectedImageAdapter;

    /**
     * Set only by the presence of the extra_from_image key; it decides which screen Next opens and
     * is cleared just before the video screen starts.
     */
    public boolean fromImage = false;

    ////////banner
    public AdView adView;
    /**
     * Holds the banner; shown only when a network is available at creation, and hidden otherwise.
     */
    public FrameLayout tempBigLayout;
    public com.facebook.ads.AdView facebookAdView;
    public LinearLayout facebookBannerLayout;
    public RelativeLayout bannerLayout;
    public TextView bannerMessageText;

    @Override
    public void onBackPressed() {
        // The visibility of folderRecycler doubles as the screen state. When it is hidden, an
        // image grid is open, so Back returns to the folder grid. The screen closes only
        // when the folder grid is already showing.
        if (folderRecycler.getVisibility() == View.GONE) {
            selectedListText.setText("Select Folder");
            imageRecycler.setVisibility(View.GONE);
            folderRecycler.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefolder);
        emptyText = findViewById(R.id.empty);
        backButton = findViewById(R.id.back);
        listLayout = findViewById(R.id.list);
        downButton = findViewById(R.id.down);
        selectedListText = findViewById(R.id.selected_list);
        imageCountText = findViewById(R.id.tvImageCount);
        nextButtonText = findViewById(R.id.toolbar_next);
        folderRecycler = findViewById(R.id.folderRecycler);
        selectedRecycler = findViewById(R.id.selected_rcy);
        imageRecycler = findViewById(R.id.recycler);

        ////////banner
        tempBigLayout = findViewById(R.id.lytTempBig);
        facebookBannerLayout = findViewById(R.id.fb_banner);
        bannerMessageText = findViewById(R.id.txt_banner_msg);
        bannerLayout = findViewById(R.id.banner_layout);
        // With no network the container is hidden and no banner view is created, so facebookAdView
        // stays null for the life of this screen.
        if (MediaFiles.isNetworkAvailable(this)) {
            tempBigLayout.setVisibility(View.VISIBLE);
            facebookAdView = new com.facebook.ads.AdView(this, SplashActivity.fbBannerAdUnitId, AdSize.BANNER_HEIGHT_50);
            facebookBannerLayout.addView(facebookAdView);
            facebookAdView.loadAd();
            facebookAdView.setAdListener(new ImageFolderAdListener(this));
        } else {
            tempBigLayout.setVisibility(View.GONE);
        }

        // hasExtra checks only that the key exists, so any value stored under it sets fromImage.
        if (getIntent().hasExtra("extra_from_image")) {
            fromImage = true;
        }

        folderRecycler.addItemDecoration(new SpacingDecoration(ImageFolderActivity.this));
        folderRecycler.hasFixedSize();
        // Both grids use four columns and the same spacing decoration; the selected strip below
        // scrolls horizontally instead.
        folderRecycler.setLayoutManager(new GridLayoutManager(ImageFolderActivity.this, 4));
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageRecycler.addItemDecoration(new SpacingDecoration(ImageFolderActivity.this));
        imageRecycler.hasFixedSize();
        imageRecycler.setLayoutManager(new GridLayoutManager(ImageFolderActivity.this, 4));

        selectedListText.setText("Select Folder");

        // The folder adapter gets this activity as its listener, which is how a folder tap reaches
        // onFolderClick.
        FolderAdapter folderAdapter = new FolderAdapter(ImageFolderActivity.this, this);
        folderRecycler.setAdapter(folderAdapter);
        bucketImageAdapter = new BucketImageAdapter(ImageFolderActivity.this);
        imageRecycler.setAdapter(bucketImageAdapter);
        selectedImageAdapter = new SelectedImageAdapter(ImageFolderActivity.this);
        selectedRecycler.setAdapter(selectedImageAdapter);

        // With nothing selected the count text keeps its layout value here; onResume later writes
        // the size, including 0.
        if (app.selectedImages.size() > 0) {
            imageCountText.setText("" + app.selectedImages.size());
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strictly more than two: with 2 images selected the toast shows, and with 3 the
                // next screen opens.
                if (app.selectedImages.size() > 2) {
                    // This path sets the default quality to 2 and finishes this screen, so Back
                    // from the video screen does not return here; the edit path leaves this screen
                    // on the stack.
                    if (fromImage) {
                        fromImage = false;
                        MediaFiles.defaultQuality = 2;
                        startActivity(new Intent(ImageFolderActivity.this, VideoActivity.class));
                        finish();
                        return;
                    }
                    startActivity(new Intent(ImageFolderActivity.this, ImageEditActivity.class));
                    return;
                }
                Toast.makeText(ImageFolderActivity.this, R.string.select_more_than_2_images_for_create_video, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFolderClick(String bucketId, String folderName) {
        // The bucket id has to be stored before the notify below, because the image adapter reads
        // app.currentBucket for both its count and its binds at that moment.
        app.currentBucket = bucketId;
        selectedListText.setText(folderName);
        folderRecycler.setVisibility(View.GONE);
        imageRecycler.setVisibility(View.VISIBLE);
        bucketImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both adapters read the shared application state directly rather than a copy, so this
        // re-reads whatever selection and counts are current when the screen comes back.
        this.bucketImageAdapter.notifyDataSetChanged();
        this.selectedImageAdapter.notifyDataSetChanged();
        imageCountText.setText("" + app.selectedImages.size());
    }

    /**
     * Grid of the images in the bucket named by app.currentBucket; it keeps no list of its own and
     * looks the bucket up on each call, so an unknown or empty bucket id yields zero items.
     */
    public class BucketImageAdapter extends RecyclerView.Adapter {
        public Context context;
        public ImageFolderActivity activity = ImageFolderActivity.this;

        public BucketImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BucketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_holder_item1, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BucketViewHolder myViewHolder = (BucketViewHolder) holder;
            // Position indexes the same list that getItemCount measured, so counts and binds agree
            // only while currentBucket changes are followed by a notify.
            final ImageItem item = app.getBucketImages(app.currentBucket).get(position);
            Glide.with(this.context)
                    .load(item.path)
                    .apply(new RequestOptions().centerCrop())
                    .into(myViewHolder.imageView);
            // The count is shown as two digits, so 3 becomes "03" and 12 stays "12"; zero shows
            // blank and also clears the ring background.
            myViewHolder.countText.setText(item.selectedCount == 0 ? "" : String.format("%02d", item.selectedCount));
            if (item.selectedCount != 0) {
                myViewHolder.imageView.setBackgroundResource(R.drawable.ring);
            } else {
                myViewHolder.imageView.setBackgroundResource(0);
            }
            // Names follow the pattern position plus "_image", for example "5_image", the same
            // pattern the selected strip uses.
            ViewCompat.setTransitionName(myViewHolder.imageView, position + "_image");
            // A new listener is made on each bind and tied to this item, so a recycled holder acts
            // on the item it currently shows.
            myViewHolder.imageView.setOnClickListener(new SelectItemClickListener(this, item));
        }

        @Override
        public int getItemCount() {
            return app.getBucketImages(app.currentBucket).size();
        }
    }


    /**
     * Horizontal strip showing app.selectedImages in list order, one row per entry.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter {
        public Context context;
        public ImageFolderActivity activity = ImageFolderActivity.this;

        public SelectedImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_holder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectedViewHolder myViewHolder = (SelectedViewHolder) holder;
            ArrayList<ImageItem> imageItemArrayList = app.selectedImages;
            // A position past the end of the list binds an empty ImageItem instead of throwing.
            ImageItem item = imageItemArrayList.size() > position ? imageItemArrayList.get(position) : new ImageItem();
            Glide.with(this.context)
                    .load(item.path)
                    .apply(new RequestOptions().centerCrop())
                    .into(myViewHolder.imageView);
            ViewCompat.setTransitionName(myViewHolder.imageView, position + "_image");

            // The listener keeps the position from bind time, and a row keeps that value until it
            // is bound again.
            myViewHolder.removeButton.setOnClickListener(new RemoveItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return app.selectedImages.size();
        }
    }
}
