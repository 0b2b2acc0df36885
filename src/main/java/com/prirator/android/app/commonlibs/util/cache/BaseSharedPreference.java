/*
 * Wraps one private preferences file, named at construction, with protected typed save and get
 * methods for subclasses and this package; each save writes its single key through its own editor
 * and apply.
 */
package com.prirator.android.app.commonlibs.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one private SharedPreferences file.
 */
public class BaseSharedPreference {

    private final SharedPreferences mPreferences;

    public BaseSharedPreference(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected void saveString(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get sees the value; a disk failure is not reported.
        mPreferences.edit().putString(key, value).apply();
    }

    protected String getString(String key, String defValue) {
        // The default comes back only when the key is absent; a key stored under another type
        // throws ClassCastException.
        return mPreferences.getString(key, defValue);
    }

    protected void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    protected void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    protected int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    protected void saveLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    protected long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }
}
