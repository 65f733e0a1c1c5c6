/*
 * Reports whether mobile data or Wi-Fi is connected or connecting, using ConnectivityManager's
 * network info for each type.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

public class NetWorkUtility {

    /** 手机网络或WiFi是否已连接(或正在连接) */
    public static boolean checkNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        State mobileState = null;
        // Mobile info is null on devices without that network type, so it is checked before use.
        if (null != manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) {
            mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        }
        // A CONNECTING state counts as online for either network, so true can come back before a
        // connection is fully up.
        State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // 判断是否正在使用GPRS网络
        if (mobileState != null && (mobileState == State.CONNECTED
                || mobileState == State.CONNECTING)) {
            return true;
        }
        // 判断是否正在使用WiFi网络
        if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
            return true;
        }
        return false;
    }
}
