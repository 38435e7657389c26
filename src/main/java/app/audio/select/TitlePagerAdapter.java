/*
 * Three-page pager. Page 0 is SongPickerFragment, page 1 SongSelectFragment, and any later
 * position MusicCategoryFragment. Titles are string resources read through the stored context. The
 * page count is the length of TAB_TITLES, so a new page needs both a title entry here and a branch
 * in getItem. FragmentStatePagerAdapter may destroy off-screen page fragments and recreate them
 * later through getItem.
 */
package app.audio.select;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.renvomex.slideshowmaker.moviemaker.R;

public class TitlePagerAdapter extends FragmentStatePagerAdapter {
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};
    public Context context;

    public TitlePagerAdapter(FragmentManager supportFragmentManager, Context context) {
        super(supportFragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SongPickerFragment();
        }
        return position == 1 ? new SongSelectFragment() : new MusicCategoryFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
