/*
 * Pairs one proto ClassWorkReply with an end flag. Both values are set only through their setters.
 */
package com.prirator.android.studyfun.bean;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.io.Serializable;

/**
 * Pairs a proto ClassWorkReply with whether that classwork has ended.
 */
public class ClassWorkReplyOfMine implements Serializable {
    private StudyfunMessageProto.ClassWorkReply classWorkReply;
    /**
     * Starts false and changes only through setEnd.
     */
    private boolean end = false;

    public StudyfunMessageProto.ClassWorkReply getClassWorkReply() {
        return classWorkReply;
    }

    public void setClassWorkReply(StudyfunMessageProto.ClassWorkReply classWorkReply) {
        this.classWorkReply = classWorkReply;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
