/*
 * Lists the .mp4 videos in the app's folder under external Downloads, newest first, reading each
 * duration by preparing the file in a MediaPlayer. The scan runs on the main thread during
 * onCreate, and its result is stored in the static videos field and handed to VideoAdapter2. If no
 * video is found, a placeholder layout replaces the list. A banner ad is added only when a network
 * is available at creation.
 */
package com.renvomex.slideshowmaker.moviemaker;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;

import app.mediapicker.VideoAdapter2;
import app.mediapicker.MediaFiles;
import app.mediapicker.MyVideoAdListener;
import app.mediapicker.VideoItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class MyVideoActivity extends AppCompatActivity {
    public LinearLayout noImageLayout;
    public RecyclerView videoRecycler;
    /**
     * Static, so the last list built outlives this activity and can be reached from other classes;
     * each onCreate replaces it.
     */
    public static List<VideoItem> videos;
    public ImageView backButton;
    public VideoAdapter2 videoAdapter;

    ////////banner
    public AdView adView;
    public FrameLayout tempBigLayout;
    public com.facebook.ads.AdView facebookAdView;
    public LinearLayout facebookBannerLayout;
    public RelativeLayout bannerLayout;
    public TextView bannerMessageText;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        // Sets the shared download path that the scan below reads: a folder named after the app
        // inside the external Downloads directory.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator + getResources().getString(R.string.app_name);
        backButton = findViewById(R.id.back);
        videoRecycler = findViewById(R.id.myvideo_rcy);
        noImageLayout = findViewById(R.id.lay_noimage);
        this.videos = new ArrayList();


        ArrayList<VideoItem> videoItems = new ArrayList();
        String path = FirstActivity.downloadPath;
        // listFiles returns null when the folder is missing or is not a directory; both checks
        // below then skip the scan, leaving the list empty.
        File[] files = new File(path).listFiles();

        Log.e("kkk....", "...........listFiles.........." + files);

        if (files != null) {
            System.out.println("Descending order.");
            Log.e("kkk....", "Descending order....");
            // Sorts oldest first by last-modified time, and the loop walks from the end, so files
            // modified at times 10, 30 and 20 are listed as 30, 20, 10.
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);
        }
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String filepath = FirstActivity.downloadPath + "/" + files[i].getName();


                // The suffix test is case sensitive, so files ending in .MP4 are skipped.
                if (filepath.endsWith(".mp4")) {
                    long durationMs = 0;
                    VideoItem video = new VideoItem();
                    video.path = filepath;
                    video.name = files[i].getName();

                    // The duration comes from preparing each file. If that fails with IOException,
                    // durationMs stays 0.
                    MediaPlayer mp = new MediaPlayer();
                    try (FileInputStream inputStream = new FileInputStream(filepath)) {
                        mp.setDataSource(inputStream.getFD());
                        mp.prepare();
                        durationMs = mp.getDuration();
                        Log.i("AIKO", filepath);
                        mp.reset();
                    } catch (final IOException e) {
                        Log.i("AIKO", e.toString());
                    } finally {
                        // Released in finally, so the player is freed whether or not preparation
                        // succeeded.
                        mp.release();
                    }
                    Log.i("AIKO", "time: " + durationMs);
                    // Stored in whole seconds by integer division, so 61500 ms becomes 61.
                    video.duration = durationMs / 1000;
                    videoItems.add(video);
                }
            }
        }

        this.videos = videoItems;

        ////////banner
        tempBigLayout = findViewById(R.id.lytTempBig);
        facebookBannerLayout = findViewById(R.id.fb_banner);
        bannerMessageText = findViewById(R.id.txt_banner_msg);
        bannerLayout = findViewById(R.id.banner_layout);
        if (MediaFiles.isNetworkAvailable(this)) {
            tempBigLayout.setVisibility(View.VISIBLE);
            facebookAdView = new com.facebook.ads.AdView(this, SplashActivity.fbBannerAdUnitId, AdSize.BANNER_HEIGHT_50);
            facebookBannerLayout.addView(facebookAdView);
            facebookAdView.loadAd();
            facebookAdView.setAdListener(new MyVideoAdListener(this));
        } else {
            tempBigLayout.setVisibility(View.GONE);
        }

        videoRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Exactly one of the list and the empty layout is shown, chosen from the finished scan.
        if (this.videos.size() > 0) {
            videoRecycler.setVisibility(View.VISIBLE);
            noImageLayout.setVisibility(View.GONE);
        } else {
            noImageLayout.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
        }
        videoAdapter = new VideoAdapter2(this.videos, this);
        videoRecycler.setAdapter(this.videoAdapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
