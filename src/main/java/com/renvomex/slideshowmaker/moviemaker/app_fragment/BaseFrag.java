/*
 * Fragment base that hands its root view to ViewUtils.releaseView before the normal view teardown.
 */
package com.renvomex.slideshowmaker.moviemaker.app_fragment;

import androidx.fragment.app.Fragment;

import zensaria.util.ViewUtils;

public class BaseFrag extends Fragment {

    @Override
    public void onDestroyView() {
        ViewUtils.releaseView(getView());
        super.onDestroyView();
    }
}
