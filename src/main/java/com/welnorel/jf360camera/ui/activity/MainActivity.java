/*
 * The camera button needs mCamera.isConnection() and then picks the Ly or the Amb protocol. Each
 * path is a chain of callbacks in which every request is sent from the reply to the one before it.
 * The chain reads the version, builds the setting items from the driver for that version, and
 * fills in their current values. On the Amb path it also reads each item's option list. It then
 * updates the camera's clock and opens JFCameraControlActivity. All results are stored in the
 * shared JFCamera.
 */
package com.welnorel.jf360camera.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnorel.jf360camera.R;
import com.welnorel.jf360camera.model.entity.JFCameraSettingItem;
import com.welnorel.jf360camera.protocol.AmbProtocol;
import com.welnorel.jf360camera.protocol.JFCamera;
import com.welnorel.jf360camera.protocol.JFCameraDriver;
import com.welnorel.jf360camera.protocol.LyProtocol;
import com.welnorel.jf360camera.utils.MLog;
import com.welnorel.jf360camera.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Start screen: connects to the camera whose Wi-Fi the phone has joined and opens the live
 * control screen, or opens the local album.
 */
public class MainActivity extends BaseActivity {
    private JFCamera mCamera;
    /**
     * Made on the first Ly connect and reused by later taps.
     */
    private LyProtocol mLyProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mCamera = JFCamera.getCamera(this);
        findViewById(R.id.main_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        findViewById(R.id.main_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, PhotoLibActivity.class));
            }
        });
    }

    private void connect() {
        // Without a camera connection, only a toast is shown.
        if (!mCamera.isConnection()) {
            ToastUtils.showShort(this, getString(R.string.no_camera));
        } else if (mCamera.isLyCamera()) {
            connectLy();
        } else {
            connectAmb();
        }
    }

    /**
     * Version, driver, current values, clock, then the control screen; a failed reply stops it.
     */
    private void connectLy() {
        if (mLyProtocol == null) {
            mLyProtocol = new LyProtocol(this);
        }
        mLyProtocol.sendCmd(LyProtocol.LyCmd.GET_VERSION, new LyProtocol.LyResponse() {
            @Override
            public void onResonse(LyProtocol.ResponseData rd) {
                if (rd == null) {
                    connectError();
                    return;
                }
                // The version must be stored before loadDriver, which picks the driver by
                // mCamera.getCameraVersion().
                mCamera.setVersion(rd.getString());
                loadDriver();
                mLyProtocol.sendCmd(LyProtocol.LyCmd.GET_ALLSETTING_VALUE, new LyProtocol.LyResponse() {
                    @Override
                    public void onResonse(LyProtocol.ResponseData rd) {
                        if (rd == null) {
                            connectError();
                            return;
                        }
                        // Values are applied only after loadDriver has replaced the setting items;
                        // applied earlier, they would go to the old list.
                        setParamValues(mLyProtocol.parseParamsValue(rd.getData()));
                        mLyProtocol.updateCameraDate();
                        openControl();
                    }
                });
            }
        });
    }

    /**
     * The replies arrive on the main thread, where JFCamera built the protocol's handler. Requests
     * with the same msg id go one after another, since a reply is matched by msg id alone.
     */
    private void connectAmb() {
        final AmbProtocol amb = mCamera.getAmbProtocol();
        amb.addErrprListener(new AmbProtocol.ConnectError() {
            @Override
            public void error() {
                // The toast must be shown on the main thread, so the error is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectError();
                    }
                });
            }
        });
        amb.addSessionErrorListener(new AmbProtocol.SessionError() {
            @Override
            public void onError(String s) {
                connectError();
            }
        });
        amb.addSessionSuccessListener(new AmbProtocol.SessionSuccess() {
            @Override
            public void onSuccess(String s) {
                readAmbCamera(amb);
            }
        });
        // An open session skips startSession and reads the camera at once; otherwise reading
        // starts from the session success listener.
        if (amb.isConnecion()) {
            readAmbCamera(amb);
        } else {
            amb.startSession(5000);
        }
    }

    private void readAmbCamera(final AmbProtocol amb) {
        amb.sendMsgId(AmbProtocol.AmbCommand.MSGID_GET_DEVICEINFO, new AmbProtocol.ResponseListener() {
            @Override
            public void onResponse(int rval, int msgId, String response) {
                mCamera.setVersion(response);
                loadDriver();
                amb.sendMsgId(AmbProtocol.AmbCommand.MSGID_GET_ALL_CURRENT_SETTINGS, new AmbProtocol.ResponseListener() {
                    @Override
                    public void onResponse(int rval, int msgId, String response) {
                        setParamValues(amb.parseParamsValue(response));
                        List<JFCameraSettingItem> items = new ArrayList<>();
                        if (mCamera.getSettingItems() != null) {
                            for (JFCameraSettingItem item : mCamera.getSettingItems()) {
                                // Only LIST and TOGGLE items are asked for their options.
                                if (item.type == JFCameraSettingItem.Type.LIST || item.type == JFCameraSettingItem.Type.TOGGLE) {
                                    items.add(item);
                                }
                            }
                        }
                        // Starts the option reads at index 0; readAmbOptions walks the list one
                        // request at a time.
                        readAmbOptions(amb, items, 0);
                    }
                });
            }
        });
    }

    /**
     * Recursion through callbacks: each reply stores item i's options and then asks for item i +
     * 1. For three items the requests go 0, 1, 2 and then the clock update. An empty list goes
     * straight to the clock update and the control screen.
     */
    private void readAmbOptions(final AmbProtocol amb, final List<JFCameraSettingItem> items, final int i) {
        if (i == items.size()) {
            amb.updateCameraDate(new AmbProtocol.ResponseListener() {
                @Override
                public void onResponse(int rval, int msgId, String response) {
                    openControl();
                }
            });
            return;
        }
        final JFCameraSettingItem item = items.get(i);
        amb.sendMsgIdAndParam(AmbProtocol.AmbCommand.MSGID_GET_CURRENT_SETTINGS, item.cmd, new AmbProtocol.ResponseListener() {
            @Override
            public void onResponse(int rval, int msgId, String response) {
                item.setListCommand(amb.parseOptions(response));
                readAmbOptions(amb, items, i + 1);
            }
        });
    }

    private void loadDriver() {
        // The driver is chosen for the stored version, and its setting items replace the camera's
        // list, which both paths then fill with values.
        JFCameraDriver.JFCameraDriverParams driver = mCamera.getDriver(mCamera.getCameraVersion());
        mCamera.setCameraDriverParams(driver);
        mCamera.setSettingItems(mCamera.driverToSettingItems(driver));
    }

    private void setParamValues(Map<String, String> values) {
        List<JFCameraSettingItem> items = mCamera.getSettingItems();
        if (values == null || items == null) {
            return;
        }
        for (JFCameraSettingItem item : items) {
            // Items without a cmd, or missing from the reply, keep their current paramValue.
            if (item.cmd != null && values.containsKey(item.cmd)) {
                item.paramValue = values.get(item.cmd);
            }
        }
    }

    private void openControl() {
        // A reply can arrive after the user has left, so a finishing activity starts no screen.
        if (!isFinishing()) {
            startActivity(new Intent(this, JFCameraControlActivity.class));
        }
    }

    private void connectError() {
        MLog.log("相机连接失败");
        // For the same reason, a finishing activity shows no toast.
        if (!isFinishing()) {
            ToastUtils.showShort(this, getString(R.string.connect_error));
        }
    }
}
