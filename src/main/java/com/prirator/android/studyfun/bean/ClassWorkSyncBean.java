/*
 * Holds an ID, a creation time, an end time and a string data payload. Both times are stored as
 * long, but their setters take int, so a value set through them is widened and can never exceed
 * 2147483647.
 */
package com.prirator.android.studyfun.bean;

import java.io.Serializable;

public class ClassWorkSyncBean implements Serializable {
    private String ID;
    private long CreateTime;
    private long EndTime;
    private String Data;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public long getEndTime() {
        return EndTime;
    }

    public void setEndTime(int endTime) {
        EndTime = endTime;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
