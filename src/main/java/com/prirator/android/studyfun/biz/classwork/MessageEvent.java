/*
 * Mutable holder for one work id, which can be read and replaced through its getter and setter.
 */
package com.prirator.android.studyfun.biz.classwork;

public class MessageEvent {
    private int workid;

    public MessageEvent(int workid) {
        this.workid = workid;
    }

    public int getWorkid() {
        return workid;
    }

    public void setWorkid(int workid) {
        this.workid = workid;
    }
}
