/*
 * Hands out one shared manager and, through it, one lazily created preference store per area:
 * login records, settings, guide flags and temporary work guide state. The constructor captures
 * the application context from BaseApplication.getContext(), and each getter builds its store on
 * the first call with a fixed store name and returns that same object on later calls. Callers
 * reach every store as getInstance() followed by a getter.
 */
package com.prirator.android.studyfun.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.app.commonlibs.application.BaseApplication;

public class FTSharedPrefManager {

    /**
     * Created on the first getInstance call, so BaseApplication.getContext() must already return a
     * usable context at that point; every store built later uses the context captured then.
     */
    private static FTSharedPrefManager INSTANCE;

    /**
     * Each name is passed to exactly one store's constructor below, which keeps the four areas
     * apart.
     */
    private static final String PREF_NAME_GUIDE = "guide_info";
    private static final String PREF_NAME_TEMP_WORK_GUIDE = "temp_work_info";
    private static final String PREF_NAME_SETTING = "setting";
    private static final String PREF_NAME_LOGININFO = "LOGIN_INFO";

    private FTSharedPrefSetting mFTSharedPrefSetting = null;
    private FTSharedPrefGuide mFTSharedPrefGuide = null;
    private FTSharedPrefTempWorkGuide mFTSharedPrefTempWorkGuide = null;
    private FTSharedPrefLogin mFTSharedPrefLogin = null;
    private Context mApplicationContext = null;

    public static FTSharedPrefManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FTSharedPrefManager();
        }

        return INSTANCE;
    }

    private FTSharedPrefManager() {
        mApplicationContext = BaseApplication.getContext();
    }

    public FTSharedPrefLogin getKDPreferenceLoginInfo() {
        if (mFTSharedPrefLogin == null) {
            mFTSharedPrefLogin = new FTSharedPrefLogin(mApplicationContext, PREF_NAME_LOGININFO);
        }
        return mFTSharedPrefLogin;
    }

    public FTSharedPrefSetting getKDPreferenceSetting() {
        if (mFTSharedPrefSetting == null) {
            mFTSharedPrefSetting = new FTSharedPrefSetting(mApplicationContext, PREF_NAME_SETTING);
        }
        return mFTSharedPrefSetting;
    }

    public FTSharedPrefGuide getKDPreferenceGuideInfo() {
        if (mFTSharedPrefGuide == null) {
            mFTSharedPrefGuide = new FTSharedPrefGuide(mApplicationContext, PREF_NAME_GUIDE);
        }
        return mFTSharedPrefGuide;
    }

    public FTSharedPrefTempWorkGuide getKDPreferenceTempWorkGuideInfo() {
        if (mFTSharedPrefTempWorkGuide == null) {
            mFTSharedPrefTempWorkGuide = new FTSharedPrefTempWorkGuide(mApplicationContext, PREF_NAME_TEMP_WORK_GUIDE);
        }
        return mFTSharedPrefTempWorkGuide;
    }

    public void clear(FTSharedPrefManager ftSharedPrefManager) {
    }
}
