/*
 * Binds the setting list page's views: bind looks up the recycler view and the title bar by id,
 * casts them and stores them in the activity's fields, and findRequiredView fails if either view
 * is missing. unbind sets both fields to null.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFSettingListActivity$$ViewBinder<T extends JFSettingListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jf_setting_list_recyclerview, "field 'mRecyclerview'");
    target.mRecyclerview = finder.castView(view, R.id.jf_setting_list_recyclerview, "field 'mRecyclerview'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerview = null;
    target.mTitleBar = null;
  }
}
