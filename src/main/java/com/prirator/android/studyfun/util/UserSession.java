/*
 * Process-wide singleton holding the logged-in teacher, session id, server addresses, current
 * teach-act id, teaching snapshot id, group mode and settings. Setting the teacher info or the
 * teach-act id compares the act id with the one cached on disk for that user name. When they
 * differ, it saves the new id, clears that user's photo list and whiteboard list, and posts
 * REFRESH_PHOTO_GRAM_LIST. setTeachingSnapshotId sets the needSyncStaticData flag and posts
 * SYNC_START_AFTER_LOGIN after 250 ms. clearCacheData drops the instance, so the next getInstance
 * builds a new one with default values.
 */
package com.prirator.android.studyfun.util;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import org.greenrobot.eventbus.EventBus;

/**
 * user session
 */

public class UserSession {
    /**
     * Created on the first getInstance call, and again after clearCacheData sets it to null.
     */
    private static UserSession INSTANCE;
    private L log = new L(UserSession.class.getSimpleName());
    private TeacherInfoBean teacherInfo;
    private String sessionId;
    /**
     * Starts empty, so checkUserAndTeachId does nothing until an act id is set.
     */
    private String mTeachActId = "";
    private String teachingSnapshotId;
    private StudyfunMessageProto.TeachingGroupMode mode;
    private StudyfunMessageProto.PBSettings settings;
    /**
     * tcp服务器的地址(Ip + Port)
     */
    private String mTcpAdd = "";

    /**
     * http的地址（含端口）
     */
    private String mHttpAdd = "";
    /**
     * Starts true, so a fresh session reports that static data needs syncing.
     */
    private boolean needSyncStaticData = true;

    private UserSession() {
    }

    /**
     * 单例，禁止多次创建
     *
     * @return
     */
    public static UserSession getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new UserSession();
        }
        return INSTANCE;
    }

    /**
     * 清空本地缓存
     *
     */
    public void clearCacheData() {
        // These fields are cleared on this object before the singleton is dropped; code that still
        // holds this instance keeps its act id, snapshot id, mode and settings.
        sessionId = "";
        mHttpAdd = "";
        mTcpAdd = "";
        teacherInfo = null;
        INSTANCE = null;
    }

    /**
     * 得到用户SessionId
     *
     * @return Session id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 设置用户Session id
     *
     * @param ssid
     */
    public void setSessionId(String ssid) {
        sessionId = ssid;
    }

    /**
     * 获取教师信息
     *
     * @return TeacherInfoBean
     */
    public TeacherInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    public String getTcpAdd() {
        return mTcpAdd;
    }

    public void setTcpAdd(String mTcpAdd) {
        this.mTcpAdd = mTcpAdd;
    }

    public String getHttpAdd() {
        return mHttpAdd;
    }

    public void setHttpAdd(String mHttpAdd) {
        this.mHttpAdd = mHttpAdd;
    }

    /**
     * 获取课时id
     *
     * @return
     */
    public String getmTeachActId() {
        return mTeachActId;
    }

    /**
     * 设置课时id
     *
     * @param mTeachActId 课时id
     */
    public void setmTeachActId(String mTeachActId) {
        this.mTeachActId = mTeachActId;
        // The disk comparison runs only once teacher info with a non-empty user name is present;
        // before that the id is only stored.
        if (GeneralUtils.isNotNull(teacherInfo) && GeneralUtils.isNotNullOrEmpty(teacherInfo.getUserName())) {
            checkUserAndTeachId(mTeachActId, teacherInfo.getUserName());
        }
    }

    /**
     * 设置教师登录信息
     *
     * @param teacherInfo
     */
    public void setTeacherInfo(TeacherInfoBean teacherInfo) {
        // The field is assigned before the check because checkUserAndTeachId reads
        // getTeacherInfo() to clear the whiteboard. The argument must not be null, since
        // getUserName is called on it.
        this.teacherInfo = teacherInfo;
        //每次登录的时候，判断课时是否变化
        checkUserAndTeachId(mTeachActId, teacherInfo.getUserName());
        // The login info is saved through shared preferences after the act-id check.
        FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().saveLoginInfo(teacherInfo);
    }

    /**
     * 课时变化时清除数据库数据
     *
     * @param teachId
     * @param userName
     */
    private void checkUserAndTeachId(String teachId, String userName) {
        // Both values must be non-empty; a login before any act id is set skips the check.
        if (GeneralUtils.isNotNullOrEmpty(userName) && GeneralUtils.isNotNullOrEmpty(teachId)) {
            try {
                String idStr = KeyValueDiskCache.getValueByCacheType(KeyValueDiskCache.CacheType.TEACH_ACTIVITY_INFO, userName);

                if (!teachId.equals(idStr)) {
                    // The new id is saved first, then photos are cleared, the refresh event is
                    // posted and the whiteboard is cleared. Any exception is caught and printed,
                    // so a failure midway leaves the later steps undone while the new id stays
                    // saved.
                    KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.TEACH_ACTIVITY_INFO, userName, teachId);
                    // 主学堂照片直接清空
                    PhotoGramRepository.getInstance(userName).clearProjectList(userName);
                    EventBus.getDefault().post(Event.REFRESH_PHOTO_GRAM_LIST);
                    // 清除白板数据
                    WhiteBoardRepository.getInstance(getTeacherInfo().getUserName()).clearWhiteBoardList(getTeacherInfo().getUserName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setTeachingSnapshotId(String teachingId) {
        log.i("teachingSnapshotId  local:"+teachingSnapshotId+", new:"+teachingId);
        // The first id always requests a sync. After that, a sync is requested only when the
        // stored id differs from the new one.
        if(GeneralUtils.isNullOrEmpty(teachingSnapshotId)){
            teachingSnapshotId = teachingId;
            needSyncStaticData = true;
        }else{
            // With an id already stored, a null teachingId counts as a different id.
            if(!this.teachingSnapshotId.equals(teachingId)){
                teachingSnapshotId = teachingId;
                needSyncStaticData = true;
            }else{
                needSyncStaticData = false;
            }
        }
        log.i("needSyncStaticData:"+needSyncStaticData+", post event. [SYNC_START_AFTER_LOGIN]") ;
        // The event is posted on every call, whatever the flag, after a 250 ms delay on
        // SFApplication.mHandler.
        SFApplication.mHandler.postDelayed(() -> EventBus.getDefault().post(Event.SYNC_START_AFTER_LOGIN),250);
    }

    public boolean isNeedSyncStaticData() {
        log.i("check isNeedSyncStaticData :"+needSyncStaticData);
        return needSyncStaticData;
    }

    public StudyfunMessageProto.TeachingGroupMode getMode() {
        return mode;
    }

    public void setMode(StudyfunMessageProto.TeachingGroupMode mode) {
        this.mode = mode;
    }

    public boolean isTeachGroupMode() {
        // Only mode value 1 counts; a null mode returns false.
        return (null != mode && mode.getMode() == 1);
    }

    public StudyfunMessageProto.PBSettings getSettings() {
        return settings;
    }

    public void setSettings(StudyfunMessageProto.PBSettings settings) {
        this.settings = settings;
    }

    // 是否是扫描答题
    public boolean isScanMode() {
        if (settings != null) {
            // Reads the settings entry at index 4 and compares its value with "1"; fewer than five
            // entries makes the indexed getter throw IndexOutOfBoundsException.
            return settings.getSettings(4).getValue().equals("1");
        }
        return false;
    }

}
