/*
 * Forwards Wi-Fi availability changes to MainPageFragment. Both onAvailable and onLost read the
 * current SSID and post showWifiName through SFApplication.mHandler, because ConnectivityManager
 * delivers these callbacks on its own thread.
 */
package com.prirator.android.studyfun.activity.main;

import android.net.ConnectivityManager;
import android.net.Network;

import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.studyfun.SFApplication;

/**
 * Android系统监听网络变化
 *
 */

class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    /**
     * Held until the fragment unregisters this callback in onDestroyView.
     */
    final MainPageFragment fragment;

    NetworkChangeCallback(MainPageFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);

        //显示当前连接的wifi名称
        SFApplication.mHandler.post(() -> fragment.showWifiName(NetworkUtil.getWifiSSID()));
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);

        //显示当前连接的wifi名称
        SFApplication.mHandler.post(() -> fragment.showWifiName(NetworkUtil.getWifiSSID()));
    }
}
