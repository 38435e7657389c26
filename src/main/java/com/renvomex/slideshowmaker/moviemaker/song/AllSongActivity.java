package com.renvomex.slideshowmaker.moviemaker.song;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.SplashActivity;

import java.io.File;

import app.audio.select.BannerAdListener;
import app.audio.select.TitlePagerAdapter;
import app.mediapicker.MediaFiles;

/**
 * Song picker: bundled, device and online songs in three tabs, with a banner below. The tab
 * fragments save the chosen range and finish this screen.
 */
public class AllSongActivity extends AppCompatActivity {
    public View loadingView;
    public ViewGroup fbContainer;
    public ViewGroup admobContainer;
    public com.facebook.ads.AdView fbBannerView;
    public AdView admobView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_song);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        loadingView = findViewById(R.id.ad_loading);
        fbContainer = findViewById(R.id.fb_container);
        admobContainer = findViewById(R.id.admob_container);
        if (!MediaFiles.isNetworkAvailable(this)) {
            fbContainer.setVisibility(View.GONE);
        } else {
            fbBannerView = new com.facebook.ads.AdView(this, SplashActivity.fbBannerAdUnitId, AdSize.BANNER_HEIGHT_50);
            fbBannerView.setVisibility(View.GONE);
            ((ViewGroup) findViewById(R.id.fb_banner)).addView(fbBannerView);
            fbBannerView.setAdListener(new BannerAdListener(this));
            fbBannerView.loadAd();
        }
    }

    /**
     * Called by the tab fragments when Done is tapped, while their save thread still runs; the
     * fragment finishes the screen once the song is saved.
     */
    public void onSongSelected(String song, String startMs, String endMs) {
        Toast.makeText(this, "Saving " + new File(song).getName() + "...", Toast.LENGTH_SHORT).show();
    }
}
