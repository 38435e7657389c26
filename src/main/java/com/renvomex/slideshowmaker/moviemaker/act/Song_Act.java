/*
 * Hosts a three-tab song picker in a full-screen window with a toolbar back arrow. A ViewPager fed
 * by ViewPagerAdapter supplies the DEFAULT, OFFLINE and ONLINE pages and is bound to the
 * TabLayout, which takes its titles from the adapter. Preview players live as static fields in
 * other classes, so the page-change listener reaches into them and halts the ones tied to pages
 * other than the one just selected. The activity also stores itself in a static field so other
 * code can reach it.
 */
package com.renvomex.slideshowmaker.moviemaker.act;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.adp.CategorySongAdp;
import com.renvomex.slideshowmaker.moviemaker.app_fragment.OnlineSongFrag;
import com.dorrilia.adapter.ListAudioAdp;

public class Song_Act extends AppCompatActivity {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Set to the newest instance in onCreate.
     */
    public static Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_tab_song);
        this.toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar below relies on this call having installed the toolbar as the action
        // bar.
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Song_Act.this.onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.tabLayout = findViewById(R.id.tabs);
        currentActivity = this;
        this.viewPager = findViewById(R.id.viewpager);
        this.viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this));
        // A limit of 2 with three pages keeps every page alive, so switching tabs does not
        // recreate the fragments.
        this.viewPager.setOffscreenPageLimit(2);
        // Tab labels come from getPageTitle on the adapter set just above.
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.tabLayout.setSmoothScrollingEnabled(true);

        // stop any preview playback belonging to the other tabs when a tab is shown
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Each check tests null and isPlaying before stopping, and stop then reset leaves
                // the player idle, so it must be prepared again before its next preview. Page 0
                // halts the ListAudioAdp and CategorySongAdp players, page 1 both DefaultSong
                // players and CategorySongAdp, and page 2 both DefaultSong players and
                // ListAudioAdp.
                if (position == 0) {
                    if (ListAudioAdp.player != null && ListAudioAdp.player.isPlaying()) {
                        ListAudioAdp.player.stop();
                        ListAudioAdp.player.reset();
                    }
                    if (CategorySongAdp.mediaPlayer != null && CategorySongAdp.mediaPlayer.isPlaying()) {
                        CategorySongAdp.mediaPlayer.stop();
                        CategorySongAdp.mediaPlayer.reset();
                    }
                }
                if (position == 1) {
                    if (DefaultSongFragment.previewPlayer != null && DefaultSongFragment.previewPlayer.isPlaying()) {
                        DefaultSongFragment.previewPlayer.stop();
                        DefaultSongFragment.previewPlayer.reset();
                    }
                    if (DefaultSongAdapter.previewPlayer != null && DefaultSongAdapter.previewPlayer.isPlaying()) {
                        DefaultSongAdapter.previewPlayer.stop();
                        DefaultSongAdapter.previewPlayer.reset();
                    }
                    if (CategorySongAdp.mediaPlayer != null && CategorySongAdp.mediaPlayer.isPlaying()) {
                        CategorySongAdp.mediaPlayer.stop();
                        CategorySongAdp.mediaPlayer.reset();
                    }
                }
                if (position == 2) {
                    if (DefaultSongFragment.previewPlayer != null && DefaultSongFragment.previewPlayer.isPlaying()) {
                        DefaultSongFragment.previewPlayer.stop();
                        DefaultSongFragment.previewPlayer.reset();
                    }
                    if (DefaultSongAdapter.previewPlayer != null && DefaultSongAdapter.previewPlayer.isPlaying()) {
                        DefaultSongAdapter.previewPlayer.stop();
                        DefaultSongAdapter.previewPlayer.reset();
                    }
                    if (ListAudioAdp.player != null && ListAudioAdp.player.isPlaying()) {
                        ListAudioAdp.player.stop();
                        ListAudioAdp.player.reset();
                    }
                }
            }
        });
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are indexed by position and their count sets getCount, so each entry needs a
         * matching branch in getItem.
         */
        public String[] pageTitles = new String[]{"DEFAULT", "OFFLINE", "ONLINE"};

        public ViewPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DefaultSongFragment.newInstance(position);
            }
            if (position == 1) {
                return TabFrg.newInstance(position);
            }
            // Any position other than 0, 1 or 2 yields null.
            if (position != 2) {
                return null;
            }
            return new OnlineSongFrag();
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }
    }
}
