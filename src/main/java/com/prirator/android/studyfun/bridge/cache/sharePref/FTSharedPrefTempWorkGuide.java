/*
 * Keeps temporary work guide state in one preference store: a shown flag, a click count, and the
 * current question work id. Each setter writes under its key constant and each getter reads it
 * back, returning false, 0 and -2 when nothing has been saved.
 */
package com.prirator.android.studyfun.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.cache.BaseSharedPreference;

public class FTSharedPrefTempWorkGuide extends BaseSharedPreference {

    public static final String TEMP_WORK_RECORD = "temp_work_guide";
    public static final String TEMP_WORK_RECORD_CLICK_COUNT = "temp_work_guide_click_count";
    public static final String QUESTION_WORK_CURRENT_WORK_ID = "question_work_current_work_id";

    public FTSharedPrefTempWorkGuide(Context pContext, String pName) {
        super(pContext, pName);
    }

    public void setTempWorkRecord(boolean pIsRemind) {
        saveBoolean(TEMP_WORK_RECORD, pIsRemind);
    }

    public boolean getTempWorkRecord() {
        return getBoolean(TEMP_WORK_RECORD, false);
    }

    /**
     * Stores whatever count it is given. Incrementing is up to the caller, which reads the count
     * with getClickTempWorkCount, adds to it, and writes it back.
     */
    public void setClickTempWorkCount(int clickCount) {
        saveInt(TEMP_WORK_RECORD_CLICK_COUNT, clickCount);
    }

    public int getClickTempWorkCount() {
        return getInt(TEMP_WORK_RECORD_CLICK_COUNT, 0);
    }

    public static void setClickTempWorkCountZero() {
    }


    public void setQuestionWorkCurrentWorkId(int questionWorkCurrentWorkId) {
        saveInt(QUESTION_WORK_CURRENT_WORK_ID, questionWorkCurrentWorkId);
    }

    public int getQuestionWorkCurrentWorkId() {
        // -2 marks an id that has never been saved, so a stored id of -2 reads the same as no
        // value.
        return getInt(QUESTION_WORK_CURRENT_WORK_ID, -2);
    }

}
