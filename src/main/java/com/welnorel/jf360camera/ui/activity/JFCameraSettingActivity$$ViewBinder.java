/*
 * Binds JFCameraSettingActivity's recycler view, loading view and title bar from the layout,
 * failing on any missing id, and clears those three fields on unbind.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFCameraSettingActivity$$ViewBinder<T extends com.welnorel.jf360camera.ui.activity.JFCameraSettingActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jfcamera_recyclerview, "field 'mJfcameraRecyclerview'");
    target.mJfcameraRecyclerview = finder.castView(view, R.id.jfcamera_recyclerview, "field 'mJfcameraRecyclerview'");
    view = finder.findRequiredView(source, R.id.jfcamera_loading, "field 'mLoading'");
    // The field is a plain View, so the found view is assigned without a cast.
    target.mLoading = view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
  }

  public void unbind(T target) {
    target.mJfcameraRecyclerview = null;
    target.mLoading = null;
    target.mTitleBar = null;
  }
}
