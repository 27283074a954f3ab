/*
 * Stores the media grid, progress bar, selection background and state text of a MediaFragment, and
 * routes clicks to its onClick through debouncing listeners. The state text, download and delete
 * views each get a listener. Of those three, only the state text is also stored, since download
 * and delete have no field. unbind nulls the four stored views but leaves their listeners in
 * place.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.welnorel.jf360camera.R;

public class MediaFragment$$ViewBinder<T extends MediaFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails the bind if the id is missing, so the view inflated from
   * fragment_media must contain all six ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.media_gv, "field 'gv'");
    target.gv = finder.castView(view, R.id.media_gv, "field 'gv'");
    view = finder.findRequiredView(source, R.id.media_pb, "field 'pb'");
    target.pb = finder.castView(view, R.id.media_pb, "field 'pb'");
    view = finder.findRequiredView(source, R.id.media_selectBg, "field 'selectBg'");
    target.selectBg = finder.castView(view, R.id.media_selectBg, "field 'selectBg'");
    view = finder.findRequiredView(source, R.id.media_tv_state, "field 'tv_state' and method 'onClick'");
    target.tv_state = finder.castView(view, R.id.media_tv_state, "field 'tv_state'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_downLoad, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.media_delete, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.gv = null;
    target.pb = null;
    target.selectBg = null;
    target.tv_state = null;
  }
}
