/*
 * Holds user settings in one preference store: sound, vibration and handset mode flags, flags for
 * receiving new notifications and SMS notices, two cache-cleared flags, and a notification check
 * time kept as a long. Each setter writes under its key constant and its getter reads that key
 * with a fixed default. Sound, vibration, new-notification and SMS notice read true when unset, so
 * those features count as on until turned off. Handset mode and both cache flags read false.
 */
package com.prirator.android.studyfun.bridge.cache.sharePref;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.cache.BaseSharedPreference;

public class FTSharedPrefSetting extends BaseSharedPreference {

    public static final String SOUND_REMINDER = "sound.reminder";
    public static final String VIBRATION_REMINDER = "vibration.reminder";
    /**
     * The stored key string is "receiver.mode", not the constant's name, so code that reads the
     * store by key must use this value.
     */
    public static final String HANDSET_MODE = "receiver.mode";
    public static final String IS_CLEAR_07_CACHE = "is_clear_07_cache";
    public static final String IS_CLEAR_47_CACHE = "is_clear_47_cache";
    public static final String RECEIVE_NEW_NOTIFICATION = "receive.new.notification";
    public static final String SMS_NOTICE = "notice_sms";

    /**
     * Saved with saveLong; getNotifiCheckTime returns 0 until a value has been written.
     */
    public static final String NOTIFICATION_CHECK_TIME = "notification_check_time";

    public FTSharedPrefSetting(Context pContext, String pName) {
        super(pContext, pName);
    }

    public void setSoundReminder(boolean pIsRemind){
        saveBoolean(SOUND_REMINDER, pIsRemind);
    }

    public void setNotifiCheckTime(long pCheckTime){
        saveLong(NOTIFICATION_CHECK_TIME, pCheckTime);
    }

    public long getNotifiCheckTime(){
        return getLong(NOTIFICATION_CHECK_TIME, 0L);
    }

    public boolean getSoundReminder(){
        return getBoolean(SOUND_REMINDER, true);
    }

    public void setVibrationReminder(boolean pIsRemind){
        saveBoolean(VIBRATION_REMINDER, pIsRemind);
    }

    public void setIsClear07Cache(boolean pIsRemind){
        saveBoolean(IS_CLEAR_07_CACHE, pIsRemind);
    }

    /**
     * Reads false until setIsClear07Cache(true) has been called, so a fresh store reports this
     * cache as not yet cleared; the 47 flag below follows the same rule.
     */
    public boolean getIsClear07Cache(){
        return getBoolean(IS_CLEAR_07_CACHE, false);
    }

    public void setIsClear47Cache(boolean pIsRemind){
        saveBoolean(IS_CLEAR_47_CACHE, pIsRemind);
    }

    public boolean getIsClear47Cache(){
        return getBoolean(IS_CLEAR_47_CACHE, false);
    }

    public boolean getVibrationReminder(){
        return getBoolean(VIBRATION_REMINDER, true);
    }

    public void setHandsetMode(boolean pIsRemind){
        saveBoolean(HANDSET_MODE, pIsRemind);
    }

    public boolean getHandsetMode(){
        return getBoolean(HANDSET_MODE, false);
    }

    public boolean getReceiveNewNotification(){
        return getBoolean(RECEIVE_NEW_NOTIFICATION, true);
    }

    public void setReceiveNewNotification(boolean pIsRemind){
        saveBoolean(RECEIVE_NEW_NOTIFICATION, pIsRemind);
    }

    public boolean getSmsNotice(){
        return getBoolean(SMS_NOTICE, true);
    }

    public void setSmsNotice(boolean pIsRemind){
        saveBoolean(SMS_NOTICE, pIsRemind);
    }
}
