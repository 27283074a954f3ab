/*
 * Binds the title text and the topLine view of a category header row onto
 * JFSettingAdapter.TitleViewHolder, and clears both on unbind.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFSettingAdapter$TitleViewHolder$$ViewBinder<T extends JFSettingAdapter.TitleViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jf_setting_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.jf_setting_title, "field 'title'");
    // topLine stays an uncast View because the adapter only changes its visibility.
    view = finder.findRequiredView(source, R.id.jf_setting_topline, "field 'topLine'");
    target.topLine = view;
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.topLine = null;
  }
}
