/*
 * Wraps a ClassWorkResult message together with a check flag that is set in the constructor and
 * can be changed later; the user number, work id and image id are read straight from the wrapped
 * message, so it must not be null.
 */
package com.prirator.android.studyfun.bean;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import java.io.Serializable;

public class ClassWorkResultOfMine implements Serializable {
    private StudyfunMessageProto.ClassWorkResult classWorkResult;
    private boolean check = false;

    public ClassWorkResultOfMine(boolean check, StudyfunMessageProto.ClassWorkResult classWorkResult) {
        this.check = check;
        this.classWorkResult = classWorkResult;
    }

    public int getUserNo() {
        return classWorkResult.getUserNo();
    }

    public int getWorkId() {
        return classWorkResult.getWorkId();
    }

    public String getIamgeId() {
        return classWorkResult.getIamgeId();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
