/*
 * Builds a tab strip and pager of song categories from the list held in MyApplication, one page
 * per category, each page a CategorySongsFragment given that category's name. When
 * MyApplication.allData is empty, the no-internet layout is shown instead and no pager adapter is
 * set. In both cases, creating the view also sets FirstActivity.downloadPath to a folder named
 * after the app under the public Downloads directory.
 */
package app.audio.select;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renvomex.slideshowmaker.moviemaker.FirstActivity;
import com.renvomex.slideshowmaker.moviemaker.MyApplication;
import com.renvomex.slideshowmaker.moviemaker.R;

import app.mediapicker.CategorySongsFragment;

import java.io.File;
import java.util.ArrayList;

public class MusicCategoryFragment extends Fragment {

    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public LinearLayout noInternetLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_online_music, container, false);

        tabLayout = rootView.findViewById(R.id.tl_music_category);
        noInternetLayout = rootView.findViewById(R.id.layout_no_internet);
        viewPager = rootView.findViewById(R.id.vp_music_category);

        // The gate checks allData, but the tabs and pages are built from categories. If allData
        // has entries while categories is empty, no tabs or pages appear.
        if (MyApplication.allData.size() > 0) {
            Log.e("lll...", "............categoryname_list....." + MyApplication.categories.size());
            for (int i = 0; i < MyApplication.categories.size(); i++) {
                Log.e("lll...", "..............category_list....." + "for....." + MyApplication.categories.get(i).category);
                tabLayout.addTab(tabLayout.newTab().setText(MyApplication.categories.get(i).category));
            }

            // Once the adapter is set below, this call ties the tab strip to the pager, whose
            // titles come from getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            // tabCount is not kept. The page count always comes from the size of the categories
            // list.
            CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount(), MyApplication.categories);
            viewPager.setAdapter(pagerAdapter);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

        // Runs on every view creation, including when the no-internet layout is shown. With an app
        // name of X, the path is the external storage root, then Download, then X.
        FirstActivity.downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name);
        return rootView;
    }

    /**
     * FragmentPagerAdapter keeps the page fragments it creates in the child FragmentManager, so
     * getItem runs only for a page whose fragment does not exist yet.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public ArrayList<MusicCategory> categories;

        public CategoryPagerAdapter(FragmentManager fm, int tabCount, ArrayList<MusicCategory> categories) {
            super(fm);
            this.categories = categories;
            Log.e("kkk...", ".............category_On_Models....." + categories);
        }

        @Override
        public Fragment getItem(int position) {
            String category;
            // The category name is the only argument the page receives, under the key param1.
            category = categories.get(position).category;
            Fragment fragment = new CategorySongsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("param1", category);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count, titles and page arguments all index this one list. Changing its size
            // while the pager uses it needs notifyDataSetChanged, or ViewPager throws.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Generate title based on item position
            return categories.get(position).category;
        }
    }

}
