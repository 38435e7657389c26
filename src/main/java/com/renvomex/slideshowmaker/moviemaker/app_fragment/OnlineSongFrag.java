/*
 * Builds a tabbed song browser with one page per audio category, each page a Category_Song that
 * receives the category id under "param1". A connectivity check only toggles the no-internet
 * layout and shows a toast; the tabs are built either way. Categories come from
 * FirstActivity.audioList and are sorted by numeric id before being handed to PlansPagerAdapter,
 * which serves their titles and page fragments.
 */
package com.renvomex.slideshowmaker.moviemaker.app_fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.R;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.app_model.Category;
import com.dorrilia.model.Audio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds one tab and page per category found in FirstActivity.audioList.
 */
public class OnlineSongFrag extends Fragment {
    public ArrayList<String> addedCategoryNames = new ArrayList<>();
    public List<Category> categories;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<Audio> audios;
    public LinearLayout noInternetLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.online_song_app, container, false);
        tabLayout = view.findViewById(R.id.result_tabs);
        viewPager = view.findViewById(R.id.viewpager);
        noInternetLayout = view.findViewById(R.id.internet);

        //network check
        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when no network is active, which takes the offline branch.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // Counts as online only when a network exists and is both connected and available.
        if (activeNetwork != null && activeNetwork.isConnected() &&
                activeNetwork.isAvailable()) {
            noInternetLayout.setVisibility(View.GONE);

        } else {
            Toast.makeText(getActivity(), "No Internet connection!", Toast.LENGTH_LONG).show();
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        // A new list on each view creation, while addedCategoryNames is a field and is cleared
        // just below instead.
        categories = new ArrayList<>();
        audios = FirstActivity.audioList;

        categories.clear();
        addedCategoryNames.clear();
        // Categories are deduplicated by name, and each keeps the id of the first audio seen with
        // that name.
        for (int i = 0; i < audios.size(); i++) {
            // contains scans the list, so this costs one pass over the names seen so far for each
            // audio.
            if (!addedCategoryNames.contains(audios.get(i).categoryName)) {

                String id = audios.get(i).categoryId;
                String name = audios.get(i).categoryName;

                addedCategoryNames.add(audios.get(i).categoryName);

                Category category = new Category();
                category.id = id;
                category.name = name;

                String idLog = "id   " + id;
                String catLog = "cat   " + name;

                categories.add(category);
            }
        }

        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category c1, Category c2) {
                // Ids are parsed as integers, so "2" sorts before "10", which a string comparison
                // would reverse; a non-numeric id throws NumberFormatException here.
                return Integer.valueOf(c1.id) - Integer.valueOf(c2.id);
            }
        });

        PlansPagerAdapter adapter = new PlansPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), categories);

        // setupWithViewPager below clears the tabs and rebuilds them from the adapter's
        // getPageTitle, so the names shown come from there.
        for (int i = 0; i < categories.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categories.get(i).name));
        }

        viewPager.setAdapter(adapter);

        // Keeps the selected tab in step with swipes on the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);

        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class PlansPagerAdapter extends FragmentPagerAdapter {
        public List<Category> categories;

        public PlansPagerAdapter(FragmentManager supportFragmentManager, int tabCount, List<Category> categories) {
            super(supportFragmentManager);
            this.categories = categories;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same sorted order as the pages, so tab i matches page i.
            return categories.get(position).name;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // It then reuses the one the child FragmentManager keeps.
            String categoryId = categories.get(position).id;
            Fragment fragment = new Category_Song();

            //Setup arguments to pass to fragment
            Bundle args = new Bundle();
            args.putString("param1", categoryId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Uses the same list object as the fragment's categories field, so it reflects that
            // list's current size.
            return categories.size();
        }
    }
}
