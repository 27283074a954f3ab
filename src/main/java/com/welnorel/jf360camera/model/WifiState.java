/*
 * Watches the phone's Wi-Fi link and tells one listener whether it is connected and what the
 * network is called, without quotes. listener registers a receiver for connectivity and
 * network-state broadcasts. Each broadcast makes onChange query the system services afresh and
 * drop a result equal to the last one sent. unListener is the only place that unregisters the
 * receiver, so it must run before the context goes away; it also clears the remembered state, so
 * the next listener hears the current state at once.
 */
package com.welnorel.jf360camera.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

/**
 * Reports each change of the Wi-Fi connection, read from ConnectivityManager and WifiManager when
 * a network state broadcast arrives.
 */
public class WifiState {
    private Context mContext;
    private WifiStateListener mListener;
    private BroadcastReceiver mReceiver;
    /**
     * Null until the first report, so the first broadcast after listener is always passed on.
     */
    private Boolean mLastConnection;
    private String mLastName;

    public WifiState(Context context) {
        mContext = context;
    }

    /**
     * Starts listening. Both broadcasts come for one change, so a state equal to the last one
     * reported is not reported again.
     */
    public void listener(WifiStateListener l) {
        // Drops an earlier receiver first, so two never run at once.
        unListener();
        mListener = l;
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChange();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unListener() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
        mLastConnection = null;
        mLastName = null;
    }

    private void onChange() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is read; a mobile connection alone gives isConnection false.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnection = info != null && info.isConnected();
        String name = null;
        if (isConnection) {
            WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                // The SSID comes wrapped in double quotes when it is UTF-8 text, e.g. "\"Cam\""
                // gives "Cam". Removing every quote keeps names comparable.
                name = wifiInfo.getSSID().replace("\"", "");
            }
        }
        // TextUtils.equals treats two nulls as equal, so a repeated disconnected state with no
        // name is also skipped.
        if (mLastConnection != null && mLastConnection == isConnection && TextUtils.equals(mLastName, name)) {
            return;
        }
        mLastConnection = isConnection;
        mLastName = name;
        if (mListener != null) {
            mListener.onState(isConnection, name);
        }
    }

    public interface WifiStateListener {
        void onState(boolean isConnection, String wifiName);
    }
}
