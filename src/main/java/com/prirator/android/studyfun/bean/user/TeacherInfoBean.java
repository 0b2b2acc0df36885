package com.prirator.android.studyfun.bean.user;

import java.io.Serializable;

/**
 * The logged-in teacher as sent by the PC in SelectCourseInfo. Saved logins are stored as a JSON
 * list of these.
 */
public class TeacherInfoBean implements Serializable {
    /**
     * The teacher id; it is also the name used to find the PC and to log in.
     */
    private String userName;
    private String chineseName;
    /**
     * The head picture file name on the PC.
     */
    private String headId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }
}
