/*
 * Stores the title bar views of a MainBaseFragment in its fields and sends clicks on the search,
 * back and connection views to menuOnClick through debouncing listeners. unbind nulls the five
 * stored fields. The connection view has no field, so unbind has nothing of it to clear.
 */
package com.welnorel.jf360camera.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnorel.jf360camera.R;

public class MainBaseFragment$$ViewBinder<T extends MainBaseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails the bind when an id is absent, and its last argument names the field or
   * method for that error. The one local view is reused for each lookup, so each listener attaches
   * to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_bar_bg, "field 'mTitleBar'");
    target.mTitleBar = view;
    view = finder.findRequiredView(source, R.id.title_bar_search, "field 'mSearch' and method 'menuOnClick'");
    target.mSearch = finder.castView(view, R.id.title_bar_search, "field 'mSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar_back, "field 'mBack' and method 'menuOnClick'");
    target.mBack = finder.castView(view, R.id.title_bar_back, "field 'mBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuOnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title_bar_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.base_page_container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.base_page_container, "field 'mContainer'");
    // title_bar_conn is looked up here only to attach the listener; MainBaseFragment fills mConn
    // itself in initView.
    view = finder.findRequiredView(source, R.id.title_bar_conn, "method 'menuOnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menuOnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mSearch = null;
    target.mBack = null;
    target.mTitle = null;
    target.mContainer = null;
  }
}
