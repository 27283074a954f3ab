package com.welnorel.jf360camera.utils;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    public static boolean isWifiOpened(Context context) {
        WifiManager wm = getWifiManager(context);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * The gateway of the joined Wi-Fi network as dotted text, e.g. "192.168.1.254"; null without
     * DHCP info.
     */
    public static String getWifiRemoteIp(Context context) {
        WifiManager wm = getWifiManager(context);
        DhcpInfo info = wm == null ? null : wm.getDhcpInfo();
        if (info == null) {
            return null;
        }
        int ip = info.gateway;
        // The int holds the address in little-endian order.
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
