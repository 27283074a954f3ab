/*
 * Binds the two views of an issue row onto IssueItemAdapter.ItemViewHolder: ButterKnife.bind in
 * the holder's constructor leads here, and unbind clears both fields again.
 */
package com.welnorel.jf360camera.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.welnorel.jf360camera.R;

public class IssueItemAdapter$ItemViewHolder$$ViewBinder<T extends IssueItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is missing from the row
    // layout, and the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.issue_ico, "field 'ico'");
    target.ico = (SimpleDraweeView) finder.castView(view, R.id.issue_ico, "field 'ico'");
    view = finder.findRequiredView(source, R.id.issue_play, "field 'play'");
    target.play = (ImageView) finder.castView(view, R.id.issue_play, "field 'play'");
  }

  @Override public void unbind(T target) {
    target.ico = null;
    target.play = null;
  }
}
