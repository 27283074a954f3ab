/*
 * Binds the three views that PhotoLibFragment reads by id, after the parent binder has done its
 * own. bind looks up each required view in the source and casts it into the matching fragment
 * field; the quoted field name only labels the error ButterKnife raises when a view is missing.
 * unbind lets the parent clear its fields first and then nulls these three, so the fragment keeps
 * no view references.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.ui.widget.SlidingTabLayout;

public class PhotoLibFragment$$ViewBinder<T extends PhotoLibFragment> extends MainBaseFragment$$ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.tab_issue_tab, "field 'mTab'");
        target.mTab = finder.castView(view, R.id.tab_issue_tab, "field 'mTab'");
        view = finder.findRequiredView(source, R.id.tab_issue_viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.tab_issue_viewpager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);
        target.mTab = null;
        target.mViewPager = null;
        target.mLoading = null;
    }
}
