/*
 * Binds PhotoLibActivity's titleBar field to the view with id ex_is_titleBar, failing binding if
 * that view is missing, and clears the field on unbind.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class PhotoLibActivity$$ViewBinder<T extends PhotoLibActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ex_is_titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.ex_is_titleBar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
  }
}
