/*
 * Gives a FragmentPagerAdapter the caller's list of MediaFragments. A position is used directly as
 * a list index, so the list order is the page order and its size is the page count.
 */
package com.welnorel.jf360camera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.welnorel.jf360camera.ui.fragment.MediaFragment;

import java.util.List;

/**
 * One page per MediaFragment, in list order.
 */
public class MediaPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list itself, not a copy; getItem and getCount read it on each call.
     */
    private List<MediaFragment> mFragments;

    public MediaPagerAdapter(FragmentManager fm, List<MediaFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
