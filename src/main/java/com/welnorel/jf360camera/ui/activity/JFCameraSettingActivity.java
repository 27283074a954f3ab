/*
 * Shows the connected camera's setting rows and handles each tap by row type: it opens a detail
 * list, flips a toggle, confirms a reset or SD-card format, or asks for Wi-Fi credentials. A
 * toggle tap updates the row at once and sends the change over the Ly or Amb protocol. A failed
 * response restores paramValue and paramValueIndex and posts EVENT_UPDATE_VIEW on the event bus.
 * callEvent turns that event into a list refresh on the main thread. The activity registers on the
 * bus in onCreate and unregisters in onDestroy.
 */
package com.welnorel.jf360camera.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.adapter.JFSettingAdapter;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.protocol.LyProtocol;
import com.welnorel.jf360camera.ui.widget.TitleBar;
import com.welnorel.jf360camera.ui.widget.WifiSettingDialog;
import com.welnorel.jf360camera.utils.EventBusUtils;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JFCameraSettingActivity extends AppCompatActivity {
    @Bind(R.id.jfcamera_recyclerview)
    RecyclerView mJfcameraRecyclerview;

    @Bind(R.id.jfcamera_loading)
    View mLoading;
    @Bind(R.id.titlebar)
    TitleBar mTitleBar;


    /**
     * Shared with the adapter: toggle taps edit these items in place, then ask the adapter to
     * redraw.
     */
    List<JFCameraSettingItem> mDatas;
    private JFCamera mCamera;
    private AmbProtocol mAmbProtocol;
    /**
     * Built in onCreate whatever the camera type, unlike mAmbProtocol, which initCamera sets only
     * for Amb cameras.
     */
    private LyProtocol mLyProtocol;
    private JFSettingAdapter mAdapter;

    /**
     * String event that asks for a list refresh; callEvent compares every posted string against
     * it.
     */
    public static final String EVENT_UPDATE_VIEW = "154";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfcamera_setting);
        ButterKnife.bind(this);
        // Created before initCamera so that the row handlers and doWhat always find a Ly protocol
        // object.
        mLyProtocol = new LyProtocol(this);
        mLoading.setVisibility(View.GONE);
        initCamera();
        mTitleBar.addBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JFCameraSettingActivity.this.finish();
            }
        });
        // Lets callEvent receive refresh events. onDestroy undoes this, and that is its only
        // teardown step.
        EventBusUtils.register(this);
    }

    /**
     * Gets the shared camera, loads its setting rows and wires the adapter. The adapter's click
     * callback supplies the row type and the row's position in mDatas.
     */
    private void initCamera() {

        mCamera = JFCamera.getCamera(this);
        // mAmbProtocol stays null unless getType() returns Type.AMB.
        if (mCamera.getType() == JFCamera.Type.AMB) {
            mAmbProtocol = mCamera.getAmbProtocol();
        }

        mDatas = mCamera.getSettingItems();
        mAdapter = new JFSettingAdapter(this, mDatas, new JFSettingAdapter.JFItemClickListener() {
            @Override
            public void onItemClick(final int type, final int id) {
                MLog.log("点击:" + id);
                final JFCameraSettingItem item = mDatas.get(id);
                switch (type) {
                    case JFCameraSettingItem.Type.LIST:
                        // Only the row position is passed to the detail screen.
                        Intent intent = new Intent(JFCameraSettingActivity.this, JFSettingListActivity.class);
                        intent.putExtra("id", id);
                        startActivity(intent);
                        break;
                    case JFCameraSettingItem.Type.TOGGLE: //需要更新界面

                        // The row flips before any reply arrives. For example, turning a toggle
                        // off sets paramValueIndex 0 and paramValue "0" and redraws at once.
                        if (mCamera.isLyCamera()) {
                            item.toggle = !item.toggle;
                            final int state = item.toggle ? 1 : 0;
                            item.paramValueIndex = state;
                            item.paramValue = "" + state;
                            JFCameraSettingActivity.this.mAdapter.notifyDataSetChanged();
                            // The row's cmd goes out with the new state, "1" or "0", as its
                            // parameter.
                            LyProtocol.Command command = new LyProtocol.Command().setCmd(item.cmd).setPar(state + "");
                            mLyProtocol.sendCommand(command, new LyProtocol.LyResponse() {
                                @Override
                                public void onResonse(LyProtocol.ResponseData rd) {
                                    // A null response or any status other than "0" counts as
                                    // failure and restores the previous value. With toggle now
                                    // true, for example, that gives index 0 and value "0",
                                    // followed by a refresh event. Status "0" leaves the row as it
                                    // is.
                                    if (rd == null) {
                                        item.paramValueIndex = !item.toggle ? 1 : 0;
                                        item.paramValue = item.toggle ? "0" : "1";
                                        EventBusUtils.post(EVENT_UPDATE_VIEW);
                                    } else {
                                        if (!TextUtils.equals(rd.getStatus(), "0")) {
                                            item.paramValueIndex = !item.toggle ? 1 : 0;
                                            item.paramValue = item.toggle ? "0" : "1";
                                            EventBusUtils.post(EVENT_UPDATE_VIEW);
                                        }

                                    }

                                }
                            });
                        } else if (mCamera.isAmbCamera()) {
                            // For Amb cameras the new value is the command string of list entry
                            // state, so entry 0 stands for off and entry 1 for on.
                            item.toggle = !item.toggle;
                            final int state = item.toggle ? 1 : 0;
                            item.paramValueIndex = state;
                            // If the list lacks that entry, the exception is only printed and
                            // paramValue keeps its old value, which is then what gets sent.
                            try {
                                item.paramValue = item.list.get(state).command;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JFCameraSettingActivity.this.mAdapter.notifyDataSetChanged();
                            // Sent as MSGID_SET, with the row's cmd as type and the chosen command
                            // string as parameter.
                            AmbProtocol.Command command = new AmbProtocol.Command()
                                    .setMsgId(AmbProtocol.AmbCommand.MSGID_SET)
                                    .setType(item.cmd)
                                    .setParam(item.paramValue);
                            JFCameraSettingActivity.this.mAmbProtocol.sendCommand(command, new AmbProtocol.ResponseListener() {
                                @Override
                                public void onResponse(int rval, int msgid, String s) {
                                    // Success needs rval 0 and msgid MSGID_SET, the id sent.
                                    // Anything else restores the list entry of the previous state.
                                    if (rval == 0 && msgid == AmbProtocol.AmbCommand.MSGID_SET) {
                                        MLog.log("命令发送 ok:" + state);
                                    } else {
                                        item.paramValueIndex = item.toggle ? 0 : 1;
                                        item.paramValue = item.list.get(item.paramValueIndex).command;
                                    }
                                    // Posted after success as well as failure, so the list redraws
                                    // on every reply.
                                    EventBusUtils.post(EVENT_UPDATE_VIEW);
                                }
                            });
                        }

                        break;

                    // Reset and format use the first list entry's value as the warning text and
                    // act only after the user confirms.
                    case JFCameraSettingItem.Type.RESET:
                        String noticeReset = item.list.get(0).value;
                        showTipDialog(noticeReset, type, item.cmd);
                        break;
                    case JFCameraSettingItem.Type.FORMATSDCARD:
                        String noticeFormat = item.list.get(0).value;
                        showTipDialog(noticeFormat, type, item.cmd);
                        break;
                    // Wi-Fi setting skips the confirmation dialog and goes straight to doWhat.
                    case JFCameraSettingItem.Type.WIFISETTING:
                        MLog.log("wifi设置");
                        doWhat(type, item.cmd);
                        break;
                }
            }
        });


        mJfcameraRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mJfcameraRecyclerview.setAdapter(mAdapter);
    }


    /**
     * The positive button passes the row type and command on to doWhat; the negative button only
     * dismisses.
     */
    private void showTipDialog(String msg, final int type, final String command) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setMessage(msg)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doWhat(type, command);

                    }
                })
                .create();
        ad.show();
    }

    /**
     * Amb cameras act only on FORMATSDCARD. For Ly cameras, WIFISETTING, FORMATSDCARD and RESET
     * have dedicated calls, and any other type sends the row's command as is.
     */
    private void doWhat(int type, String command) {

        if (mCamera.isAmbCamera()) {

            if (type == JFCameraSettingItem.Type.FORMATSDCARD) {

                mAmbProtocol.formatSdcard(null);
            }
        } else if (mCamera.isLyCamera()) {
            if (type == JFCameraSettingItem.Type.WIFISETTING) {
                // The dialog collects a network name and password and sends them only from its
                // positive button.
                final WifiSettingDialog wifiSettingDialog = new WifiSettingDialog(this);
                wifiSettingDialog.setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String w = wifiSettingDialog.getWifiName();
                                String p = wifiSettingDialog.getPassword();
                                // Both fields must be non-empty; otherwise a toast is shown and
                                // nothing is sent.
                                if (TextUtils.isEmpty(w) || TextUtils.isEmpty(p)) {

                                    ToastUtils.showShort(JFCameraSettingActivity.this, getString(R.string.tip_setting_wifi_empty));
                                } else {
                                    MLog.log("wifi:" + w);
                                    mLyProtocol.setWifi(w, p);
                                }
                            }
                        });
                wifiSettingDialog.show();
            } else if (type == JFCameraSettingItem.Type.RESET) {
                mLyProtocol.reset();
            } else if (type == JFCameraSettingItem.Type.FORMATSDCARD) {
                mLyProtocol.formatSdcard(null);
            } else {
                LyProtocol.Command command1 = new LyProtocol.Command().setCmd(command);
                mLyProtocol.sendCommand(command1,null);
            }

        }

    }

    /**
     * Runs on the main thread for every String posted on the bus. Only EVENT_UPDATE_VIEW causes a
     * redraw, and only after the adapter exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callEvent(String e) {
        MLog.log("刷新数据 显示:" + e);
        if (TextUtils.equals(e, EVENT_UPDATE_VIEW) && mAdapter != null) {
            MLog.log("刷新数据 显示");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unregistering here matches the registration in onCreate and stops the bus from delivering
     * events to the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
