/*
 * Holds an ID, an int creation time and a string data payload, each read and written through a
 * plain getter and setter.
 */
package com.prirator.android.studyfun.bean;

import java.io.Serializable;

public class ClassWorkResultSyncBean implements Serializable {
    private String ID;
    private int CreateTime;
    private String Data;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }
}
