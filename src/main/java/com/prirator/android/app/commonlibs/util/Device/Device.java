package com.prirator.android.app.commonlibs.util.Device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This device as the app reports it: an id made once per install and kept in the app's
 * preferences, and the app's version.
 */
public class Device {

    private static final String PREF_NAME = "device";
    private static final String KEY_UUID = "uuid";

    private static final Device INSTANCE = new Device();

    private String mUUID;
    private String mAppVersion;

    private Device() {
    }

    public static Device getInstance() {
        return INSTANCE;
    }

    /**
     * @param appVersion the app's version name
     * @param channel    the distribution channel (build flavor); nothing here depends on it
     */
    public synchronized void initDevice(Context context, String appVersion, String channel) {
        mAppVersion = appVersion;
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mUUID = sp.getString(KEY_UUID, null);
        if (mUUID == null) {
            mUUID = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, mUUID).apply();
        }
    }

    public synchronized String getMyUUID() {
        return mUUID;
    }

    public synchronized String getAppVersion() {
        return mAppVersion;
    }
}
