/*
 * Keeps the list of resources shown in the view and opens their details. A pluggable
 * ResOperateStrategy supplies the list, decides which Events trigger a reload, and builds detail
 * fragments. initData caches the list in mResClasses, and the lookups and the server-driven open
 * path search that cache. Event-bus Events and SFCMD messages arrive on the main thread.
 * requestOpenResDetail asks the PC to open a resource and shows its detail when the receipt
 * arrives, and notifyPcSendTeachResource sends a resource id encoded as bytes.
 */
package com.prirator.android.studyfun.biz.common;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.common.ResOperateStrategy;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.PreOpenResInfoProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResListPresenter extends BasePresenter<IResListView> {
    /**
     * This field must be set through setResOperateStrategy before initData runs or any Event
     * arrives, because both dereference it.
     */
    private ResOperateStrategy mResOperateStrategy;
    /**
     * The field is null until initData runs. After that it holds the strategy's list, which
     * openResDetail and getResClassById search.
     */
    private List<ResClass> mResClasses;

    private Logger mLogger = LoggerFactory.getLogger(ResListPresenter.class.getSimpleName());

    public ResListPresenter(boolean enableEventBus) {
        super(enableEventBus);
    }

    public void setResOperateStrategy(ResOperateStrategy aResOperateStrategy) {
        mResOperateStrategy = aResOperateStrategy;
    }

    public ResOperateStrategy getResOperateStrategy() {
        return mResOperateStrategy;
    }

    /**
     * This method requires a strategy and an attached view. It replaces the cached list each time
     * it runs.
     */
    public void initData() {
        mResClasses = mResOperateStrategy.convertResListData();
        mvpView.showResList(mResClasses);
    }

    private void initData(Event event){
        // The strategy alone decides which events refresh the list, and every other event is
        // ignored.
        boolean isDealRefreshEvent = mResOperateStrategy.isDealRefreshEvent(event);
        if(isDealRefreshEvent ){initData();}
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (null == mvpView) {
            return;
        }
        switch (event) {
            case REFRESH_TEACHRESOURCE_SEND_STATE:
                mvpView.setTeachResourceHasSend();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        initData(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD msg) {
        switch (msg) {
            case S_C_PRE_OPEN_RES_INFO:
                // The payload is read from the processor attached to the SFCMD constant, which is
                // cast to PreOpenResInfoProcessor.
                StudyfunMessageProto.PreOpenResInfo preOpenResInfo =
                        ((PreOpenResInfoProcessor) msg.getProcessor()).getData();
                mLogger.info("PreOpenResInfo:id:" + preOpenResInfo.getId() + "downloadinfo:" + preOpenResInfo
                        .getDownLoadInfo());
                // A download-info value of 0 makes the view show downloading for that id, and any
                // other value opens the cached resource's detail.
                if (preOpenResInfo.getDownLoadInfo() == 0) {
                    mvpView.showDownloading(preOpenResInfo.getId());
                } else {
                    openResDetail(preOpenResInfo.getId());
                }
                break;
            default:
                break;
        }
    }

    private void openResDetail(int id) {
        // When the list has not been loaded yet, a server request to open a resource does nothing.
        if (null == mResClasses) {return;}
        // The loop does not stop at the first match, so every cached entry with this id is shown.
        for (ResClass rc : mResClasses) {
            if (rc.id == id) {
                mvpView.showResDetail(rc);
            }
        }
    }

    /**
     * Ids are compared as the decimal strings of the int ids: "12" matches id 12, but "012" does
     * not. The method returns null when nothing matches and requires initData to have run.
     */
    public ResClass getResClassById(String id) {
        for (ResClass rc: mResClasses) {
            if (String.valueOf(rc.id).equals(id)) {
                return rc;
            }
        }
        return null;
    }

    public void requestOpenResDetail(final ResClass resClass) {
        // Only the resource's id and type are sent.
        StudyfunMessageProto.ResInfo resInfo =
                StudyfunMessageProto.ResInfo.newBuilder().setId(resClass.id).setType(resClass.type)
                        .build();
        try {
            SFApplication.sdkService
                    .requestWithCallback(SFCMD.C_S_OPEN_RESOURCE.getValue(), resInfo.toByteArray(),
                            new AMainThreadReqCallback() {
                                @Override
                                public void receiveReceiptOnMainThread() {
                                    // The view may detach before the receipt arrives, and in that
                                    // case the result is dropped.
                                    if (null == mvpView) {return;}
                                    mvpView.showResDetail(getResOperateStrategy().getDetailFragment(resClass,0));
                                }

                                @Override
                                public void timeoutOnMainThread() {
                                }
                            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPcSendTeachResource(int id) {
        try {
            // The int id becomes the request body through ByteUtils.int2byte, and no protobuf
            // wrapper is used here.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_TEACHRESOURCE.getValue(),
                    ByteUtils.int2byte(id), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
