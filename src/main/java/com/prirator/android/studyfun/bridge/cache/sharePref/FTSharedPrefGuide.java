/*
 * Stores guide flags and a guide version string in one named preference store, using the saveX and
 * getX helpers inherited from BaseSharedPreference. Each setter writes under one public key
 * constant and its matching getter reads that key back. Unsaved flags read as false and an unsaved
 * version reads as the empty string, so a store that has never been written reports every guide as
 * not yet recorded.
 */
package com.prirator.android.studyfun.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.cache.BaseSharedPreference;

public class FTSharedPrefGuide extends BaseSharedPreference {

    /**
     * The keys are public so other code can address the same entries in this store directly;
     * changing a string value stops the getters from seeing anything saved under the old key.
     */
    public static final String GUIDE_RECORD = "guide";
    public static final String GUIDE_VERSION = "guideVersion";
    public static final String CAMERA_PROJECTION_GUIDE = "camera_projection_guide";
    public static final String GUIDE_OPEN_VIDEO_PRJ = "guide_open_video_projection";

    public FTSharedPrefGuide(Context pContext, String pName) {
        super(pContext, pName);
    }

    public void setGuideRecord(boolean pIsRemind) {
        saveBoolean(GUIDE_RECORD, pIsRemind);
    }

    public boolean getGuideRecord() {
        return getBoolean(GUIDE_RECORD, false);
    }

    public void setGuideVersion(String pIsRemind) {
        saveString(GUIDE_VERSION, pIsRemind);
    }

    public String getGuideVersion() {
        return getString(GUIDE_VERSION, "");
    }

    public void setProjectGuideRecord(boolean pIsRemind) {
        saveBoolean(CAMERA_PROJECTION_GUIDE, pIsRemind);
    }

    public boolean getProjectGuideRecord() {
        return getBoolean(CAMERA_PROJECTION_GUIDE, false);
    }

    public void setGuideOpenVideoPrj(boolean pIsRemind) {
        saveBoolean(GUIDE_OPEN_VIDEO_PRJ, pIsRemind);
    }

    public boolean getGuideOpenVideoPrj() {
        return getBoolean(GUIDE_OPEN_VIDEO_PRJ, false);
    }
}
