/*
 * Binds the title and choose views of a setting_item row onto SettingListAdapter.ViewHolder, and
 * nulls both on unbind.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class SettingListAdapter$ViewHolder$$ViewBinder<T extends SettingListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    // castView fails if the view found at R.id.choose is not an ImageView.
    view = finder.findRequiredView(source, R.id.choose, "field 'choose'");
    target.choose = (ImageView) finder.castView(view, R.id.choose, "field 'choose'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.choose = null;
  }
}
