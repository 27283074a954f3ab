/*
 * Media library screen: it inflates its layout as the background view and, when configuration
 * runs, loads the media list, wraps it in a pager adapter of child fragments and links the sliding
 * tab strip to the pager. The loading overlay is shown before this work and hidden right after,
 * all in the same call. The search and connect buttons are turned off here, and back closes the
 * host activity.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.PhotoLibAdapter;
import com.welnorel.jf360camera.model.entity.MediaInfo;
import com.welnorel.jf360camera.ui.widget.SlidingTabLayout;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.MediaAllFile;

import java.util.List;

/**
 * 媒体库
 */
public class PhotoLibFragment extends MainBaseFragment {
    @Bind(R.id.tab_issue_tab)
    SlidingTabLayout mTab;
    @Bind(R.id.tab_issue_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.loading)
    FrameLayout mLoading;
    private PhotoLibAdapter mAdapter;
    private List<MediaInfo> mMediaList;

    @Override
    protected View onBgView() {
        return View.inflate(getContext(), R.layout.fragment_issue, null);
    }

    @Override
    protected void initConf() {
        super.initConf();
        init();
    }

    private void init() {
        mLoading.setVisibility(View.VISIBLE);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);
        // size() is called on the result straight away, so getMediaList must not return null; an
        // empty list still gets an adapter.
        mMediaList = MediaAllFile.getMediaList();
        MLog.log("媒体库大小：" + mMediaList.size());
        for (MediaInfo m : mMediaList) {
            MLog.log(m.path);
        }
        // Child fragment manager is used because the pages are fragments nested inside this one.
        mAdapter = new PhotoLibAdapter(getChildFragmentManager(), mMediaList);
        mViewPager.setAdapter(mAdapter);
        // Runs after setAdapter, so the pager already holds its adapter when the tab strip is
        // linked to it.
        mTab.setViewPager(mViewPager);
        mLoading.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected boolean showSearchButton() {
        return false;
    }

    @Override
    protected boolean showConnButton() {
        return false;
    }

    @Override
    protected void backClick() {
        super.backClick();
        // After the parent's back handling, finishes the whole host activity rather than only
        // leaving this screen.
        getActivity().finish();
    }

}
