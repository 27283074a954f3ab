/*
 * Binds the media page's pager, radio group and choose text by id into the activity's fields.
 * Clicks on the choose text and on the back button both go to the activity's onClick through
 * DebouncingOnClickListener, which lets one click through and ignores further clicks that arrive
 * before the next frame. unbind clears the three fields.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnorel.jf360camera.R;

public class MediaActivity$$ViewBinder<T extends MediaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.media_vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.media_rg, "field 'rg'");
    target.rg = finder.castView(view, R.id.media_rg, "field 'rg'");
    view = finder.findRequiredView(source, R.id.media_tv_choose, "field 'tv_choose' and method 'onClick'");
    target.tv_choose = finder.castView(view, R.id.media_tv_choose, "field 'tv_choose'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The back button gets a click listener but no field.
    view = finder.findRequiredView(source, R.id.media_back, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the three fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.vp = null;
    target.rg = null;
    target.tv_choose = null;
  }
}
