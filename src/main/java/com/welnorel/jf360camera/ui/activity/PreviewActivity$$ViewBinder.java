/*
 * Wires PreviewActivity's four view fields to their layout views and routes clicks on the back,
 * delete and share views to target.click, which tells them apart by view id. Each lookup uses
 * findRequiredView, so a missing id makes binding fail with the given description. unbind nulls
 * only the fields; the click listeners stay on the views.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnorel.jf360camera.R;

public class PreviewActivity$$ViewBinder<T extends PreviewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous click listeners below can capture it.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.preview_vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.preview_count, "field 'count'");
    target.count = finder.castView(view, R.id.preview_count, "field 'count'");
    view = finder.findRequiredView(source, R.id.preview_title, "field 'title'");
    target.title = finder.castView(view, R.id.preview_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.preview_bottom, "field 'bottom'");
    target.bottom = finder.castView(view, R.id.preview_bottom, "field 'bottom'");
    view = finder.findRequiredView(source, R.id.preview_back, "method 'click'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap cannot fire click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_delete, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_share, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the view fields are released here; the listeners keep their reference to the target
   * through the views.
   */
  @Override public void unbind(T target) {
    target.vp = null;
    target.count = null;
    target.title = null;
    target.bottom = null;
  }
}
