/*
 * Binds the control activity's views by resource id and sends their clicks to one onClick handler.
 * bind looks each required view up in source and casts it to the field's declared type; the three
 * fields declared as plain View are stored without a cast. The seven clickable ids also get a
 * ButterKnife debouncing listener that forwards the clicked view to target.onClick, which branches
 * on the view id. unbind clears every field bind set, so bind must run before the activity touches
 * these fields.
 */
package com.welnorel.jf360camera.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.welnorel.jf360camera.R;

public class JFCameraControlActivity$$ViewBinder<T extends JFCameraControlActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call carries a description naming the field, and the click method where
   * one is bound. ButterKnife puts that text in the error it raises when the id is absent, so a
   * layout missing any of these ids fails here instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_control_back, "field 'mJfCameraBack' and method 'onClick'");
    target.mJfCameraBack = finder.castView(view, R.id.camera_control_back, "field 'mJfCameraBack'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_setting, "field 'mJfCameraSetting' and method 'onClick'");
    target.mJfCameraSetting = finder.castView(view, R.id.camera_control_setting, "field 'mJfCameraSetting'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The VR surface, size label and battery icon get no listener; only descriptions that mention
    // method 'onClick' have one attached.
    view = finder.findRequiredView(source, R.id.camera_control_vr_view, "field 'mVRView'");
    target.mVRView = finder.castView(view, R.id.camera_control_vr_view, "field 'mVRView'");
    view = finder.findRequiredView(source, R.id.camera_control_size, "field 'mJfControlSize'");
    target.mJfControlSize = finder.castView(view, R.id.camera_control_size, "field 'mJfControlSize'");
    view = finder.findRequiredView(source, R.id.camera_control_battery, "field 'mJfControlBattery'");
    target.mJfControlBattery = finder.castView(view, R.id.camera_control_battery, "field 'mJfControlBattery'");
    view = finder.findRequiredView(source, R.id.camera_control_shutdown, "field 'mJfControlShutdown' and method 'onClick'");
    target.mJfControlShutdown = finder.castView(view, R.id.camera_control_shutdown, "field 'mJfControlShutdown'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_horizontalToggle, "field 'mJfCameraHorizontalToggle'");
    target.mJfCameraHorizontalToggle = finder.castView(view, R.id.camera_control_horizontalToggle, "field 'mJfCameraHorizontalToggle'");
    view = finder.findRequiredView(source, R.id.camera_control_quicksetting, "field 'mJfCameraQuicksetting' and method 'onClick'");
    target.mJfCameraQuicksetting = finder.castView(view, R.id.camera_control_quicksetting, "field 'mJfCameraQuicksetting'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_take, "field 'mJfCameraKaca' and method 'onClick'");
    target.mJfCameraKaca = finder.castView(view, R.id.camera_control_take, "field 'mJfCameraKaca'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_medialib, "field 'mJfCameraMedialib' and method 'onClick'");
    target.mJfCameraMedialib = finder.castView(view, R.id.camera_control_medialib, "field 'mJfCameraMedialib'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_control_bottom_toolbar, "field 'mBottomToolbar'");
    target.mBottomToolbar = finder.castView(view, R.id.camera_control_bottom_toolbar, "field 'mBottomToolbar'");
    view = finder.findRequiredView(source, R.id.camera_control_loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.camera_control_loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.camera_control_recordtime, "field 'mRecordTimeTv'");
    target.mRecordTimeTv = finder.castView(view, R.id.camera_control_recordtime, "field 'mRecordTimeTv'");
    view = finder.findRequiredView(source, R.id.camera_control_bottom, "field 'mControlBg'");
    // mControlBg is declared as View in the activity, so the found view is assigned directly with
    // no castView.
    target.mControlBg = view;
    view = finder.findRequiredView(source, R.id.camera_control_titlebar, "field 'mJFCameraTitlebar'");
    target.mJFCameraTitlebar = view;
    view = finder.findRequiredView(source, R.id.camera_control_qj_tly, "field 'mJfCameraQjTly'");
    target.mJfCameraQjTly = finder.castView(view, R.id.camera_control_qj_tly, "field 'mJfCameraQjTly'");
    view = finder.findRequiredView(source, R.id.camera_control_qj_fz, "field 'mJfCameraQjFz'");
    target.mJfCameraQjFz = finder.castView(view, R.id.camera_control_qj_fz, "field 'mJfCameraQjFz'");
    view = finder.findRequiredView(source, R.id.camera_control_qj_subcontrol, "field 'mJfCameraQjSubcontrol'");
    target.mJfCameraQjSubcontrol = finder.castView(view, R.id.camera_control_qj_subcontrol, "field 'mJfCameraQjSubcontrol'");
    view = finder.findRequiredView(source, R.id.camera_control_tab, "field 'mJFTabLayout'");
    target.mJFTabLayout = finder.castView(view, R.id.camera_control_tab, "field 'mJFTabLayout'");
    view = finder.findRequiredView(source, R.id.camera_control_qj_type, "field 'mQJType' and method 'onClick'");
    target.mQJType = finder.castView(view, R.id.camera_control_qj_type, "field 'mQJType'");
    ((View)view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mVideoBg is used by the activity as the popup anchor in portrait, so this binding must exist
    // before quickSettingClick runs.
    view = finder.findRequiredView(source, R.id.camera_control_video_bg, "field 'mVideoBg'");
    target.mVideoBg = view;
  }

  /**
   * Sets all 21 bound fields back to null. After this, showLoading and showQuickDefaultValue skip
   * their work, because they check mLoading and mJfControlSize for null first.
   */
  @Override public void unbind(T target) {
    target.mJfCameraBack = null;
    target.mJfCameraSetting = null;
    target.mVRView = null;
    target.mJfControlSize = null;
    target.mJfControlBattery = null;
    target.mJfControlShutdown = null;
    target.mJfCameraHorizontalToggle = null;
    target.mJfCameraQuicksetting = null;
    target.mJfCameraKaca = null;
    target.mJfCameraMedialib = null;
    target.mBottomToolbar = null;
    target.mLoading = null;
    target.mRecordTimeTv = null;
    target.mControlBg = null;
    target.mJFCameraTitlebar = null;
    target.mJfCameraQjTly = null;
    target.mJfCameraQjFz = null;
    target.mJfCameraQjSubcontrol = null;
    target.mJFTabLayout = null;
    target.mQJType = null;
    target.mVideoBg = null;
  }
}
