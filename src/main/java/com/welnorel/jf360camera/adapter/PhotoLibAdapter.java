/*
 * Pages fragments for the media library. Each page is a new PhotoFragment built from the shared
 * MediaInfo list and its page index. getCount reports one page, so a pager reaches only position 0
 * and the first title. Returning POSITION_NONE from getItemPosition makes notifyDataSetChanged
 * drop and rebuild existing pages.
 */
package com.welnorel.jf360camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.ui.App;
import com.welnorel.jf360camera.ui.fragment.PhotoFragment;

import java.util.List;

public class PhotoLibAdapter extends FragmentStatePagerAdapter {
    private List<MediaInfo> mDatas;
    /**
     * Both titles are read from string resources through App.getContext() when the adapter is
     * built, and they are indexed by page position.
     */
    private String[] mTitles = {App.getContext().getString(R.string.local_photoLib), App.getContext().getString(R.string.panorama)};

    public PhotoLibAdapter(FragmentManager fm, List<MediaInfo> d) {
        super(fm);
        mDatas = d;
    }

    @Override
    public Fragment getItem(int position) {
        return new PhotoFragment(mDatas, position);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
