/*
 * Shared base for presenters of one teaching resource: it holds the resource id and sends
 * navigation and open-resource commands to the PC through the SDK service. Subclasses use mResId
 * in their own messages.
 */
package com.prirator.android.studyfun.biz.teachresource;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseTeachSourcePresenter<V extends IBaseTeachSourceView> extends BasePresenter<V> {
    protected int mResId;

    public BaseTeachSourcePresenter(int resId) {
        this.mResId = resId;
    }

    public BaseTeachSourcePresenter(boolean isBgConnection, int resId) {
        super(isBgConnection);
        this.mResId = resId;
    }

    public int getResId() {
        return mResId;
    }

    /**
     * Asks the PC to switch to the activity tab; the request is sent without a callback.
     */
    public void notifyNavigationChange() {
        try {
            SFApplication.sdkService.request(SFCMD.C_S_SWITCH_TAB.getValue(), ByteUtils.int2byte(TabPage.TABPAGE_ACTIVITY.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the tab switch first, returns the view to the resource list if one is attached, then
     * posts a CommentEvent on the default event bus whether or not a view exists.
     */
    public void onClickBack() {
        notifyNavigationChange();
        if (mvpView != null) {
            mvpView.goBackResList();
        }
        EventBus.getDefault().post(new CommentEvent(5, ""));
    }

    /**
     * Opens this resource on the PC as an activity-type resource; no receipt is awaited, and a
     * RemoteException is only printed.
     */
    public void requestOpenResDetail() {
        StudyfunMessageProto.ResInfo resInfo = StudyfunMessageProto.ResInfo.newBuilder()
                .setId(getResId())
                .setType(ResourceType.RESTYPE_ACTIVITY.getValue())
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_RESOURCE.getValue(), resInfo.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
