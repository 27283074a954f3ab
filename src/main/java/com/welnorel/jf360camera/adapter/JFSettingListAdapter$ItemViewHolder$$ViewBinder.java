/*
 * Looks up the title text and the select icon of a layout_addlabel_item row and assigns them to
 * JFSettingListAdapter.ItemViewHolder. unbind sets both back to null.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFSettingListAdapter$ItemViewHolder$$ViewBinder<T extends JFSettingListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.addlabel_item_title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.addlabel_item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.addlabel_item_select, "field 'select'");
    target.select = (ImageView) finder.castView(view, R.id.addlabel_item_select, "field 'select'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.select = null;
  }
}
