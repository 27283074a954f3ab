/*
 * Binds the five views of a setting row onto JFSettingAdapter.ItemViewHolder: title, description,
 * switch, next icon and the sub view. unbind sets each of them back to null.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFSettingAdapter$ItemViewHolder$$ViewBinder<T extends JFSettingAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jf_setting_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.jf_setting_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.jf_setting_desc, "field 'desc'");
    target.desc = (TextView) finder.castView(view, R.id.jf_setting_desc, "field 'desc'");
    view = finder.findRequiredView(source, R.id.jf_setting_switch, "field 'toggle'");
    target.toggle = (Switch) finder.castView(view, R.id.jf_setting_switch, "field 'toggle'");
    view = finder.findRequiredView(source, R.id.jf_setting_next, "field 'next'");
    target.next = (ImageView) finder.castView(view, R.id.jf_setting_next, "field 'next'");
    // sub is stored as a plain View with no castView step, since JFSettingAdapter only changes its
    // visibility.
    view = finder.findRequiredView(source, R.id.jf_setting_sub, "field 'sub'");
    target.sub = view;
  }

  /**
   * After this the holder no longer references the row's views, and any later access through these
   * fields meets null.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.desc = null;
    target.toggle = null;
    target.next = null;
    target.sub = null;
  }
}
