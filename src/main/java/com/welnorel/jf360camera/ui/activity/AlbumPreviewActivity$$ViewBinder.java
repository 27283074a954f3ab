/*
 * Binds AlbumPreviewActivity's pager, counter text, title bar and bottom bar to their layout
 * views, and sends taps on back, delete and share to the target's single click method. unbind
 * clears the four view fields.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnorel.jf360camera.R;

public class AlbumPreviewActivity$$ViewBinder<T extends com.welnorel.jf360camera.ui.activity.AlbumPreviewActivity> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so every id bound here must exist there.
    view = finder.findRequiredView(source, R.id.preview_vp, "field 'vp'");
    target.vp = finder.castView(view, R.id.preview_vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.preview_count, "field 'count'");
    target.count = finder.castView(view, R.id.preview_count, "field 'count'");
    view = finder.findRequiredView(source, R.id.preview_title, "field 'title'");
    target.title = finder.castView(view, R.id.preview_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.preview_bottom, "field 'bottom'");
    target.bottom = finder.castView(view, R.id.preview_bottom, "field 'bottom'");
    // All three listeners call the same click method, which tells the views apart by id;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
    view = finder.findRequiredView(source, R.id.preview_back, "method 'click'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
    			View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_delete, "method 'click'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
    			View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_share, "method 'click'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
    			View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the fields are released; the click listeners stay attached to their views.
   */
  public void unbind(T target) {
    target.vp = null;
    target.count = null;
    target.title = null;
    target.bottom = null;
  }
}
