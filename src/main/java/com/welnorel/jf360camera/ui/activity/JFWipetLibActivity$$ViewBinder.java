/*
 * Binds the panorama viewer's views by id: it looks up the JFWipetView, the tab layout, the two
 * check boxes and the GLSurfaceView, casts each one and stores it in the activity's fields. unbind
 * sets all five fields to null.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;

public class JFWipetLibActivity$$ViewBinder<T extends JFWipetLibActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.qj_jfwipet, "field 'mJFWipetView'");
    target.mJFWipetView = finder.castView(view, R.id.qj_jfwipet, "field 'mJFWipetView'");
    view = finder.findRequiredView(source, R.id.qj_control, "field 'mJFTabLayout'");
    target.mJFTabLayout = finder.castView(view, R.id.qj_control, "field 'mJFTabLayout'");
    view = finder.findRequiredView(source, R.id.qj_tly, "field 'mQJTly'");
    target.mQJTly = finder.castView(view, R.id.qj_tly, "field 'mQJTly'");
    view = finder.findRequiredView(source, R.id.qj_fz, "field 'mQJFz'");
    target.mQJFz = finder.castView(view, R.id.qj_fz, "field 'mQJFz'");
    // gl is the surface the VR library draws into; the activity passes the same id, R.id.vr_gl, to
    // build.
    view = finder.findRequiredView(source, R.id.vr_gl, "field 'gl'");
    target.gl = finder.castView(view, R.id.vr_gl, "field 'gl'");
  }

  @Override public void unbind(T target) {
    target.mJFWipetView = null;
    target.mJFTabLayout = null;
    target.mQJTly = null;
    target.mQJFz = null;
    target.gl = null;
  }
}
