/*
 * Keeps a local, Serializable copy of a window description from the sync protocol: window type,
 * resource type and resource ID. It can be built straight from a protocol WinBase message or from
 * the three values, and setters allow later changes.
 */
package com.prirator.android.studyfun.bean.sync;

import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

import java.io.Serializable;

public class LocalWinBaseBean implements Serializable {


    /**
     * 窗口类型
     */
    private StudyfunNewSyncProto.WinType winType;

    /**
     * 资源类型
     */
    private StudyfunNewSyncProto.FTResType resType;

    /**资源ID
     *
     */
    private String resId;


    /**
     * Copies the three values out of the message at construction, so later reads don't go back to
     * winBase; a null winBase throws NullPointerException.
     */
    public LocalWinBaseBean(StudyfunNewSyncProto.WinBase winBase) {
        this.winType = winBase.getWintype();
        this.resType = winBase.getFtRestype();
        this.resId = winBase.getResid();
    }

    public LocalWinBaseBean() {
    }

    /**
     * 构造函数
     *
     */
    public LocalWinBaseBean(StudyfunNewSyncProto.WinType winType,
                            StudyfunNewSyncProto.FTResType resType, String resId ) {
        this.winType = winType;
        this.resType = resType;
        this.resId = resId;
    }

    public StudyfunNewSyncProto.WinType getWinType() {
        return winType;
    }

    public void setWinType(StudyfunNewSyncProto.WinType winType) {
        this.winType = winType;
    }

    /**
     * Named after the protocol accessor getFtRestype, while the setter is named setResType; both
     * use the resType field.
     */
    public StudyfunNewSyncProto.FTResType getFtRestype() {
        return resType;
    }

    public void setResType(StudyfunNewSyncProto.FTResType resType) {
        this.resType = resType;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }
}
