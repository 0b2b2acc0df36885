package com.prirator.android.studyfun.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirator.android.studyfun.sdk.android.ContextHolder;

/**
 * Runtime state of the ":sdk" process: the server address in use, the heartbeat interval from the
 * sdk configuration (system property mt.heartbeat, ms) and the current network.
 */
public class SFRuntime {
    private static final long DEFAULT_HEARTBEAT = 30 * 1000;
    private static volatile String servers;

    public enum Network {
        NULL, WIFI, MOBILE
    }

    private SFRuntime() {
    }

    public static void setServers(String servers) {
        SFRuntime.servers = servers;
    }

    public static long getMTHeartbeat() {
        return Long.getLong("mt.heartbeat", DEFAULT_HEARTBEAT);
    }

    public static Network getNetwork() {
        Context context = ContextHolder.getAndroidContext();
        if (context == null) {
            return Network.NULL;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return Network.NULL;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? Network.WIFI : Network.MOBILE;
    }
}
