/*
 * Drives a Wi‑Fi camera from one screen: it plays the camera's RTSP stream in a panorama fragment
 * on 360 cameras, sends shutter, record and quick-setting commands through LyProtocol, polls the
 * battery, and runs an on-screen record timer. onCreate binds the views, reads the camera, sets up
 * 360 controls and the quick-setting popup, then asks the camera for battery and any running
 * recording. mCameraModel, isRecording and mRecordTime are shared by the mode toggle, the shutter
 * flow and the timer. One Handler carries both the timer and the battery poll. The stream is
 * started on resume and Wi‑Fi reconnect, and stopped on pause and disconnect.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asha.vrlib.MDVRLibrary;
import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.SettingListAdapter;
import com.welnorel.jf360camera.interfaces.IClickListener;
import com.welnorel.jf360camera.model.WifiState;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.protocol.LyProtocol;
import com.welnorel.jf360camera.ui.widget.HorizontalToggleTextView;
import com.welnorel.jf360camera.ui.widget.JFTabLayout;
import com.welnorel.jf360camera.utils.EventBusUtils;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.StrUtils;
import com.welnorel.justfun.JFWipet.JFWipetFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JFCameraControlActivity extends BaseActivity implements JFTabLayout.TabSelectListener {
    @Bind(R.id.camera_control_vr_view) GLSurfaceView mVRView;
    /**
     * Set by startRecord and by the RECORD_TIME reply in initUI, and cleared by recordComplete.
     * While it is true, the mode toggle refuses to switch and the timer keeps rescheduling itself.
     */
    private boolean isRecording ;//是否录像
    @Bind(R.id.camera_control_take) ImageView mJfCameraKaca;
    @Bind(R.id.camera_control_recordtime) TextView mRecordTimeTv;
    @Bind(R.id.camera_control_medialib) ImageView mJfCameraMedialib;
    @Bind(R.id.camera_control_bottom_toolbar) LinearLayout mBottomToolbar;
    private LyProtocol mLyProtocol;
    @Bind(R.id.camera_control_battery) ImageView mJfControlBattery;
    @Bind(R.id.camera_control_bottom) View mControlBg;
    @Bind(R.id.camera_control_titlebar) View mJFCameraTitlebar;
    private WifiState mWifiState;
    private JFCamera mCamera;
    @Bind(R.id.camera_control_loading) ProgressBar mLoading;

    /**
     * 快捷设置
     */
    private PopupWindow mPopupWindow;
    /**
     * Stays null until initQuickPoupWindown finds setting items. That null keeps the popup from
     * being built twice and makes quickSettingClick do nothing before then. The same list object
     * is given to the adapter and refilled in place for the current mode.
     */
    private List<JFCameraSettingItem.Items> mQuickDatas;
    /**
     * Holds the last setting item whose isQuickSettings is 1; the video field below holds the last
     * one with 2. Both must be non-null for the size label to change.
     */
    private JFCameraSettingItem mQuickPhotoSettingItem;
    private JFCameraSettingItem mQuickVideoSettingItem;
    private SettingListAdapter mQuickAdapter;
    /**
     * Starts at 0 until the mode toggle fires. kacaClick treats anything but Model.VIDEO as photo,
     * and the quick-setting code treats anything but Model.PHOTO as video.
     */
    private int mCameraModel;
    /**
     * The seconds counter behind the timer label. Each tick adds one before formatting, and
     * showRecordTimeView resets it to 1.
     */
    private int mRecordTime =1;
    private boolean isCamera360;
    @Bind(R.id.camera_control_qj_tly) CheckBox mJfCameraQjTly;
    @Bind(R.id.camera_control_qj_fz) CheckBox mJfCameraQjFz;
    @Bind(R.id.camera_control_qj_subcontrol) LinearLayout mJfCameraQjSubcontrol;
    @Bind(R.id.camera_control_tab) JFTabLayout mJFTabLayout;
    @Bind(R.id.camera_control_qj_type) ImageView mQJType;
    @Bind(R.id.camera_control_video_bg) View mVideoBg;
    private JFWipetFragment mJFWipetView;
    /**
     * Shared by every battery poll. It parses the reply value as the level and passes it to the
     * camera's battery-icon helper. A null reply leaves the icon as it was.
     */
    private LyProtocol.LyResponse mBatteryResponseLy = new LyProtocol.LyResponse() {
        @Override
        public void onResonse(LyProtocol.ResponseData rd) {
            if (rd != null) {
                int level = StrUtils.str2Int(rd.getValue());
                mCamera.setBatteryView(mJfControlBattery, level, true);
            }
        }
    };
    private MDVRLibrary vrLibrary;
    /**
     * Carries both the record timer and the battery poll, so removing all callbacks in onDestroy
     * stops both at once.
     */
    private Handler mRecordHandler;
    private Runnable mRecordRunable = new Runnable() {
        @Override
        public void run() {
            // The increment comes first, so right after a reset to 1 the first tick shows
            // formatTime(2).
            mRecordTime++;
            String time = StrUtils.formatTime(mRecordTime);
            mRecordTimeTv.setText(time);
            // The tick reschedules only while recording. recordComplete clears isRecording before
            // showRecordTimeView(false) removes any pending tick.
            if (isRecording && !isFinishing()) {
                mRecordHandler.postDelayed(this,1000);
            }
        }
    };

    public void videoViewSize(){
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        // Views must be bound before initCamer360 and the toggle listener below, because both use
        // them.
        ButterKnife.bind(this);
        EventBusUtils.register(this);
        mRecordHandler = new Handler();
        mWifiState = new WifiState(this);
        mCamera = JFCamera.getCamera(this);
        initCamer360();
        MLog.log("是否360相机："+isCamera360);
        // Must exist before initUI, which sends the first battery and record-time queries.
        mLyProtocol = new LyProtocol(this);
        // isRecording is still false when passed here. onSwitch returns false after applying a
        // switch, and returns true while recording without changing mCameraModel.
        mJfCameraHorizontalToggle.addSwitchListener(isRecording, new HorizontalToggleTextView.onSwitchListener() {
            @Override
            public boolean onSwitch(int type) {
                if (!isRecording) {
                    // Toggle type 1 selects video. Any other type selects photo. The shutter icon
                    // and the size label follow the new mode.
                    mCameraModel = type == 1 ? JFCamera.Model.VIDEO : JFCamera.Model.PHOTO;
                    int resid = type== 1? R.drawable.record_style :R. mipmap.ic_take_photo;
                    mJfCameraKaca.setImageResource(resid);
                    showQuickDefaultValue();
                    return isRecording;
                }
                return true;
            }
        });
        videoViewSize();
        // Builds the popup only if the camera's setting items are already loaded; otherwise
        // callEvent retries it later.
        initQuickPoupWindown();
        initVideo();
        initUI();
        mWifiState.listener(new WifiState.WifiStateListener() {
            @Override
            public void onState(boolean isConnection, String wifiName) {
                if (isConnection) {
                    wifiConnect();
                }else {
                    wifiBreak();
                }
            }

        });
        mJFTabLayout.addTabSelectListener(this);
        // Tab 0 is selected at start, and tab 5 is hidden, so onTabSelect normally receives
        // positions 0 to 4.
        mJFTabLayout.setSelectTab(0);
        mJFTabLayout.setTabVisibility(5, View.GONE);
    }
    /**
     * 初始化
     */
    private void initCamer360() {
        //1：非全景相机;2：全景相机
        isCamera360 = mCamera.getCameraDriverParams().driver.panoramictype ==2;
        // Panorama controls appear only on 360 cameras. The sensor checkbox is hidden on every
        // camera until onTabSelect picks position 2.
        mJfCameraQjSubcontrol.setVisibility(isCamera360?View.VISIBLE:View.GONE);
        mJFTabLayout.setVisibility(isCamera360?View.VISIBLE:View.GONE);
        mQJType.setVisibility(isCamera360?View.VISIBLE:View.GONE);
        mJfCameraQjTly.setVisibility(View.GONE);
        if (isCamera360) {
            // Both boxes are reset before their listeners are attached, so the reset does not
            // reach the fragment. The sensor is switched off explicitly just below instead.
            mJfCameraQjTly.setChecked(false);
            mJfCameraQjFz.setChecked(false);
            mJFWipetView  = new JFWipetFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.camera_control_360_view,mJFWipetView).commit();
            mJFWipetView.init(this);
            mJFWipetView.JFsetSensorEnable(false);//不支持陀螺仪
            showLoading(false);

            mJfCameraQjTly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mJFWipetView.JFsetSensorEnable(isChecked);
                }
            });
            mJfCameraQjFz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mJFWipetView.JFsetInv(isChecked);
                }
            });

            // The stream starts one second after setup. Posting on a view runs startRtsp on the UI
            // thread.
            mJfCameraBack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRtsp();
                }
            },1000);
        }
    }

    /**
     * Reopens the tab strip, but only in landscape, where onTabSelect hid it. In portrait the
     * click does nothing.
     */
    private void changeQJType() {

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mJFTabLayout.setVisibility(View.VISIBLE);
            mJFTabLayout.setFocusable(true);
        }
    }

    private void initVideo() {
        String rtspUrl;
        if (mCamera.getType()== JFCamera.Type.AMB) {
            rtspUrl = JFCamera.AMB_RTSP_URL;

        } else {

            rtspUrl = JFCamera.LY_RTSP_URL;
        }
    }

    private void initVR(){
        vrLibrary = MDVRLibrary.with(this)
                .displayMode(102)
                .interactiveMode(2)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                    }
                }).build(R.id.camera_control_vr_view);
    }

    /**
     * Only Ly cameras are queried. Any non-null battery reply starts the five-second battery poll.
     */
    private void initUI() {
        if(mCamera.isLyCamera()) {
            mLyProtocol.sendCmd(LyProtocol.LyCmd.GET_BATTERY, new LyProtocol.LyResponse() {
                @Override
                public void onResonse(LyProtocol.ResponseData rd) {
                    if (rd != null) {
                        getBattery();
                    }
                }
            });
            mLyProtocol.sendCmd(LyProtocol.LyCmd.RECORD_TIME, new LyProtocol.LyResponse() {
                @Override
                public void onResonse(LyProtocol.ResponseData rd) {
                    if (rd != null) {
                        int time = StrUtils.str2Int(rd.getValue());
                        // A positive time means the camera was already recording when the screen
                        // opened, so the recording state is restored.
                        if (time > 0) {
                            isRecording = true;
                            mCameraModel = JFCamera.Model.VIDEO;
                            showRecordTimeView(true);
                            // Set after showRecordTimeView, because that call resets the counter
                            // to 1. For example, a reported 30 becomes the base the next tick
                            // counts up from.
                            mRecordTime = time;
                            mJfCameraKaca.setSelected(true);
                        }
                    }
                }
            });
        }

    }

    /**
     * Acts only on Ly cameras. Video mode starts or stops recording; every other value of
     * mCameraModel takes a photo.
     */
    private void kacaClick() {

        if(mCamera.isLyCamera()) {

            if(mCameraModel == JFCamera.Model.VIDEO){
                // The shutter's selected state means a recording is running. It is read once, so
                // the reply is handled against the state at the time of the click: "0" stops, "1"
                // starts.
                final boolean state = mJfCameraKaca.isSelected();
                LyProtocol.Command command = new LyProtocol.Command()
                        .setCmd(LyProtocol.LyCmd.RECORD);

                if(state){
                    command.setPar("0");
                }else{
                    command.setPar("1");
                }
                mLyProtocol.sendCommand(command, new LyProtocol.LyResponse() {
                    @Override
                    public void onResonse(LyProtocol.ResponseData rd) {
                        // The stream is restarted on every reply, including a null one.
                        startRtsp();
                        if(rd==null){
                            MLog.log("录像失败");
                        }else{
                            // A stop reply always ends the recording on screen. A start counts
                            // only when the camera answers status "0".
                            if(state){
                                recordComplete();
                            }else {
                                if (TextUtils.equals(rd.getStatus(), "0")) {
                                    startRecord();
                                }
                            }
                            MLog.log("录像：" + rd.getData());
                        }
                    }
                });
            }else{

                // allControlViewEnable only dims views to 0.5 alpha and does not block clicks, so
                // the shutter and the mode toggle are also disabled for real with setEnabled.
                allControlViewEnable(false);
                mJfCameraKaca.setEnabled(false);
                mJfCameraHorizontalToggle.setEnabled(false);
                // Each step runs in the previous step's reply, whatever that reply holds, so the
                // three commands always go out in order.
                mLyProtocol.changeCamerModel(LyProtocol.Model.PHOTO, new LyProtocol.LyResponse() {
                    // 拍照流程：0 切拍照模式→1 执行拍照到SD→2 执行拉流
                    @Override
                    public void onResonse(LyProtocol.ResponseData jsonData) {
                        MLog.log("拍照成功！");

                        mLyProtocol.sendCmd(LyProtocol.LyCmd.CAPTURE, new LyProtocol.LyResponse() {

                            @Override
                            public void onResonse(LyProtocol.ResponseData rd) {
                                mLyProtocol.changeCamerModel(LyProtocol.Model.VIDEO, new LyProtocol.LyResponse() {
                                    @Override
                                    public void onResonse(LyProtocol.ResponseData rd) {
                                        // Controls come back after the last reply, once the
                                        // capture and the switch back to video mode are done.
                                        allControlViewEnable(true);
                                        mJfCameraKaca.setEnabled(true);
                                        mJfCameraHorizontalToggle.setEnabled(true);
                                        startRtsp();
                                    }
                                });

                            }
                        });

                    }


                });
            }
        }

    }

    private void mediaLibClick() {
        Intent intent = new Intent(this,MediaActivity.class);
        startActivity(intent);
    }


    /**
     * Dispatches the clicks bound in the ViewBinder by view id. The back button only finishes the
     * activity.
     */
    @OnClick({R.id.camera_control_shutdown,R.id.camera_control_quicksetting,R.id.camera_control_take,
            R.id.camera_control_medialib,R.id.camera_control_qj_type,R.id.camera_control_back,
            R.id.camera_control_setting

    }) public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_control_shutdown: shutdownClick();  break;
            case R.id.camera_control_quicksetting: quickSettingClick(); break;
            case R.id.camera_control_take: kacaClick(); break;
            case R.id.camera_control_medialib: mediaLibClick(); break;
            case R.id.camera_control_qj_type: changeQJType(); break;
            case R.id.camera_control_back: finish(); break;
            case R.id.camera_control_setting: settingClick(); break;
        }
    }

    private void settingClick(){
        Intent intent = new Intent(this,JFCameraSettingActivity.class);
        startActivity(intent);
    }

    @Bind(R.id.camera_control_size) TextView mJfControlSize;
    @Bind(R.id.camera_control_shutdown) ImageView mJfControlShutdown;
    @Bind(R.id.camera_control_horizontalToggle) HorizontalToggleTextView mJfCameraHorizontalToggle;
    @Bind(R.id.camera_control_quicksetting) ImageView mJfCameraQuicksetting;
    @Bind(R.id.camera_control_setting) ImageView mJfCameraSetting;
    @Bind(R.id.camera_control_back) ImageView mJfCameraBack;

    private void initQuickPoupWindown() {
        List<JFCameraSettingItem> settingItems = mCamera.getSettingItems();
        // Runs its body at most once: after mQuickDatas is created, later calls, including the one
        // in callEvent, skip it.
        if (settingItems!=null&&mQuickDatas == null) {
            mQuickDatas = new ArrayList<>();
            for (JFCameraSettingItem i : settingItems) {
                if (i.isQuickSettings == 1) {
                    mQuickPhotoSettingItem = i;
                }else if (i.isQuickSettings ==2 ){
                    mQuickVideoSettingItem = i;
                }
            }
            mPopupWindow = new PopupWindow();
            View menuView = View.inflate(this, R.layout.layout_setting, null);
            mPopupWindow.setContentView(menuView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // With a background drawable set, an outside touch dismisses the popup.
            mPopupWindow.setOutsideTouchable(true);
            RecyclerView recyclerView = (RecyclerView) menuView.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            mQuickAdapter = new SettingListAdapter(this, mQuickDatas, new IClickListener() {
                @Override
                public void onClick(int id) {
                    MLog.log("id:"+id);

                    // The adapter's id is used as a position in mQuickDatas.
                    sendQuickCommand(id);
                    mPopupWindow.dismiss();
                }
            });
            recyclerView.setAdapter(mQuickAdapter);
        }
    }
    /**
     * Refills the shared list from the item for the current mode, since the mode may have changed
     * since the last time the popup opened.
     */
    private void quickSettingClick() {
        if (mQuickDatas != null) {
            mQuickAdapter.notifyDataSetChanged();
            mQuickDatas.clear();
            JFCameraSettingItem quickSettingItem = mCameraModel==JFCamera.Model.PHOTO?mQuickPhotoSettingItem:mQuickVideoSettingItem;
            mQuickDatas.addAll(quickSettingItem.list);
            int defaultId = quickSettingItem.getDefaultId();
            for (JFCameraSettingItem.Items i:mQuickDatas){
                i.isDefault = false;
            }
            // Only an index inside the list is marked. For example, with 3 entries a defaultId of
            // 3 or -1 marks none.
            if (defaultId>=0 && defaultId <=mQuickDatas.size()-1) {
                mQuickDatas.get(defaultId).isDefault = true;
            }
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // In landscape the popup drops below the title bar; otherwise it drops below the video
            // background.
            mPopupWindow.showAsDropDown(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?mJFCameraTitlebar:mVideoBg);

            mQuickAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 记录快捷设置的值，反馈到界面
     */
    private void sendQuickCommand(final int id) {
        // The item is picked by the mode at send time and kept final, so the reply updates that
        // item even if the mode changes before the reply arrives.
        final JFCameraSettingItem quickSettingItem = mCameraModel==JFCamera.Model.PHOTO?mQuickPhotoSettingItem:mQuickVideoSettingItem;
        final JFCameraSettingItem.Items items = mQuickDatas.get(id);
        if (mCamera.isLyCamera()) {
            // The setting's own cmd goes with the chosen entry's command as its parameter, and
            // that same entry value is what gets stored on success.
            LyProtocol.Command command = new LyProtocol.Command().setCmd(quickSettingItem.cmd).setPar(items.command);
            mLyProtocol.sendCommand(command, new LyProtocol.LyResponse() {
                @Override
                public void onResonse(LyProtocol.ResponseData rd) {
                    // Stored only when the camera takes it (status "0").
                    if (rd == null || !TextUtils.equals(rd.getStatus(), "0")) return;
                    quickSettingItem.paramValueIndex = id;
                    quickSettingItem.paramValue = items.command;
                    // 通知界面刷新
                    showQuickDefaultValue();
                    // Broadcasts EVENT_UPDATE_VIEW. This activity's callEvent also receives it and
                    // refreshes the size label.
                    EventBusUtils.post(JFCameraSettingActivity.EVENT_UPDATE_VIEW);
                }
            });
        }
    }

    /**
     * Runs on the main thread for any string posted on the bus. For EVENT_UPDATE_VIEW it retries
     * the popup build, which only succeeds once, and refreshes the size label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callEvent(String s){
        if (TextUtils.equals(s,JFCameraSettingActivity.EVENT_UPDATE_VIEW)) {
            initQuickPoupWindown();
            showQuickDefaultValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopRtsp in onPause, so the stream runs only while the screen is in front.
        startRtsp();
    }

    /**
     * Plays only for Ly cameras. The 100 ms delayed post then plays only on a 360 camera whose
     * fragment exists, using the fixed Ly RTSP URL.
     */
    private void startRtsp() {
        if(!isFinishing()) {
            if (mCamera.isLyCamera()) {
                MLog.log("播放");
                mJfCameraBack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isCamera360 && mJFWipetView!=null) {
                            mJFWipetView.JFsetVideo(JFCamera.LY_RTSP_URL);
                        }
                    }
                },100);
            }
        }
    }

    /**
     * Stops playback only on 360 cameras; other cameras have no fragment to stop.
     */
    private void stopRtsp () {
        if(!isFinishing()) {
            if (isCamera360){
                mJFWipetView.JFstopMovie();
            }
        }
    }

    /**
     * The null check covers calls made after ButterKnife.unbind has cleared mLoading.
     */
    private void showLoading(boolean show) {
        if (!isFinishing() && mLoading != null) {
            mLoading.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRtsp();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the size label each time the screen becomes visible, because the settings
        // screen may have changed the values.
        showQuickDefaultValue();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus before the views are cleared, so callEvent cannot run against
        // unbound fields.
        EventBusUtils.unregister(this);
        ButterKnife.unbind(this);
        mWifiState.unListener();
        // Also ends the battery poll, which stops by itself only when finishing.
        mRecordHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Updates the label only when both quick items and the label exist. Photo mode shows the photo
     * default; every other mode shows the video default.
     */
    private void showQuickDefaultValue() {
        if (mQuickPhotoSettingItem!=null&&mQuickVideoSettingItem!=null&&mJfControlSize!=null) {
            String defaultValue = mCameraModel==JFCamera.Model.PHOTO?mQuickPhotoSettingItem.getDefaultValue():mQuickVideoSettingItem.getDefaultValue();
            mJfControlSize.setText(defaultValue);
        }
    }

    /**
     * Sends the shutdown command without waiting for any reply, and finishes the activity for
     * every camera type.
     */
    private void shutdownClick(){
        if (mCamera.isLyCamera()) {
            mLyProtocol.shutdown(null);
        }finish();
    }

    /**
     * Clears isRecording before showRecordTimeView(false), so no tick reschedules itself
     * afterwards.
     */
    private void recordComplete(){
        MLog.log("录像完成");
        isRecording = false;
        mJfCameraKaca.setSelected(false);
        mJfCameraHorizontalToggle.setEnabled(true);
        showRecordTimeView(false);
        mJfCameraSetting.setEnabled(true);
        allControlViewEnable(true);
    }

    /**
     * Changes only the alpha (1 when enabled, 0.5 otherwise) and never the view's enabled state.
     */
    private void setViewEnable(View v,boolean enable){
        if (v!=null) {
            v.setAlpha(enable?1f:0.5f);
        }
    }

    /**
     * Dims or restores the settings, quick-settings and media-library buttons together.
     */
    private void allControlViewEnable(boolean enable){
        setViewEnable(mJfCameraSetting,enable);
        setViewEnable(mJfCameraQuicksetting,enable);
        setViewEnable(mJfCameraMedialib,enable);
    }

    /**
     * Sets isRecording before showRecordTimeView posts the first tick, so the timer keeps running.
     * The settings button is disabled for real, not just dimmed.
     */
    private void startRecord() {
        MLog.log("开始录像");
        isRecording = true;
        mJfCameraKaca.setSelected(true);
        mJfCameraSetting.setEnabled(false);
        setViewEnable(mJfCameraSetting,false);
        allControlViewEnable(false);
        mJfCameraHorizontalToggle.setEnabled(false);
        showRecordTimeView(true);
    }

    /**
     * 录像时间
     */
    private void showRecordTimeView(boolean show) {
        // Every show or hide restarts the count at 1. Showing swaps the mode toggle for the timer
        // label and posts a tick right away.
        mRecordTime = 1;
        if (show) {
            mJfCameraHorizontalToggle.setVisibility(View.GONE);
            mRecordTimeTv.setVisibility(View.VISIBLE);
            mRecordHandler.post(mRecordRunable);
            allControlViewEnable(false);
        }else{
            mJfCameraHorizontalToggle.setVisibility(View.VISIBLE);
            mRecordTimeTv.setVisibility(View.GONE);
            mRecordHandler.removeCallbacks(mRecordRunable);
            allControlViewEnable(true);
        }
    }

    /**
     * The first query runs after 10 ms, then every 5 seconds while the activity is not finishing.
     * Each run posts the next one.
     */
    private void getBattery() {
        mRecordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    mLyProtocol.sendCmd(LyProtocol.LyCmd.GET_BATTERY, mBatteryResponseLy);
                    mRecordHandler.postDelayed(this, 5 * 1000);
                }
            }
        }, 10);

    }

    /**
     * 选中TabLayout的标签
     */
    @Override
    public void onTabSelect(View v, int pos) {
        // The sensor checkbox is offered only for position 2, and the position is passed on to the
        // panorama fragment as its show type.
        mJfCameraQjTly.setVisibility(pos==2?View.VISIBLE:View.GONE);
        if (isCamera360) {
            mJFWipetView.JFsetShowType(pos);
        }
        // In landscape, choosing a tab hides the strip again and puts the matching icon on the
        // type button; positions outside 1 to 5 use the first icon.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //隐藏tab
            mJFTabLayout.setVisibility(View.GONE);
            int drawableId = R.mipmap.ic_qj_yy;
            switch (pos) {
                case 1: drawableId = R.mipmap.ic_qj_bq; break;
                case 2: drawableId = R.mipmap.ic_qj_hr; break;
                case 3: drawableId = R.mipmap.ic_qj; break;
                case 4: drawableId = R.mipmap.ic_qj_yz; break;
                case 5: drawableId = R.mipmap.ic_qj_vr; break;
            }
            // For position 5 the icon is worked out but not applied, so the button keeps its
            // previous image.
            if (pos < 5) {
                mQJType.setImageResource(drawableId);
            }
            mJFTabLayout.setFocusable(false);
        }
    }

    /**
     * Hides the spinner that wifiBreak showed and restarts the stream.
     */
    protected void wifiConnect(){
        MLog.log("连接上wifi");
        showLoading(false);
        startRtsp();
    }

    protected void wifiBreak(){
        MLog.log("wifi断开");
        // Shows the spinner and stops playback. wifiConnect hides it and restarts the stream.
        showLoading(true);
        stopRtsp();
    }


}
