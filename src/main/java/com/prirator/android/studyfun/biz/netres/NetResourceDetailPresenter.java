/*
 * Drives the network resource detail screen through the SDK service and the sync repository.
 * initData sends an open request for mResId. If the repository holds a matching web-browser
 * window, it also requests that window's data and copies its kernel value into the kernel field
 * and the view icon. requestChangeBrowserKernel flips the kernel and stores the new value only
 * after a receipt on the main thread. setResId must run before initData, because mResId is read
 * for both the open request and the window lookup.
 */
package com.prirator.android.studyfun.biz.netres;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 网络资源详情.
 * <p/>
 */
public class NetResourceDetailPresenter extends BasePresenter<INetResourceDetailView> {

    /**
     * 资源id .
     */
    private int mResId;
    /**
     * Holds the kernel value last synced or confirmed, starting at 0. When the next value is
     * chosen, 0 becomes 1 and any nonzero value becomes 0.
     */
    private int kernel = 0;

    public void setResId(int resId) {
        this.mResId = resId;
    }

    public int getResId() {
        return this.mResId;
    }

    public void initData(int openFlag) {
        requestOpenRes();
        // The window is looked up by the resource id as a string, together with the web-browser
        // window type and the network resource type. A null result means no synced window exists,
        // and then only the single open request is sent.
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_WEBBROWSER, StudyfunNewSyncProto.FTResType.RESTYPE_NETWORK, String.valueOf(mResId));
        if (winBase != null) {
            syncData(winBase);
            // With openFlag -1 the open request is sent a second time, after the window-data
            // request has been issued. Any other value sends it once.
            if(openFlag == -1){
                requestOpenRes();
            }
        }
    }

    private void syncData(StudyfunNewSyncProto.WinBase winBase) {
        SyncWinDataService.reqWinData(StudyfunNewSyncProto.ReqWinData.newBuilder()
                .setBase(winBase)
                .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.FTResType.RESTYPE_NETWORK.name()))
                .build(), new IReqWinDataCallback() {
            @Override
            public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                if (mvpView == null) return;
                // Missing or empty data leaves kernel and the icon unchanged.
                if (rspWinData != null && rspWinData.getData() != null && !rspWinData.getData().isEmpty()) {
                    initSyncData(rspWinData.getData());
                }
            }

            @Override
            public void timeout() {

            }
        });
    }

    private void initSyncData(ByteString data) {
        try {
            StudyfunNewSyncProto.WinDataNetRes netres = StudyfunNewSyncProto.WinDataNetRes.parseFrom(data);
            // The compatibility field becomes the kernel value; for example, a stored 1 sets
            // kernel to 1 and shows that icon. A parse failure is only printed and keeps the old
            // value.
            int resId = netres.getNetresCompatible();
            kernel = resId;
            if (mvpView != null) {
                mvpView.changeBrowserKernelIcon(kernel);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击返回按钮事件 返回到列表页
     */
    public void goBackMain() {
        try {
            // Switches the tab to the web source page, with its value encoded by int2byte. The
            // view goes back to the list only inside the main-thread receipt callback, and not at
            // all if the call throws.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_TAB.getValue(), ByteUtils.int2byte(TabPage.TABPAGE_WEBSOURCE.getValue()), new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {
                    if (mvpView != null) {
                        mvpView.goBackResList();
                    }
                }

            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * send to pc change current page.
     *
     * @param type
     */
    public void requestPageChange(StudyfunMessageProto.RemoteControl.RemoteControlType type) {
        // The control type is wrapped in a RemoteControl message and sent on the mouse-control
        // command.
        StudyfunMessageProto.RemoteControl remoteControl = StudyfunMessageProto.RemoteControl.newBuilder().setCmd(type).build();
        try {
            // No callback; any failure is only printed.
            SFApplication.sdkService.request(SFCMD.C_S_CONTROL_MOUSE.getValue(), remoteControl.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void requestChangeBrowserKernel() {
    	// For example, kernel 0 asks for 1 and kernel 1 asks for 0. The field is left unchanged
    	// here, so an unanswered or failed request keeps the old value.
    	final int temp = kernel == 0 ? 1: 0;
		try {
			SFApplication.sdkService.requestWithCallback(SFCMD.C_S_REQUEST_CHANGE_BROWSER_KERNEL.getValue(), ByteUtils.int2byte(temp),
					new AMainThreadReqCallback() {
						@Override
						public void receiveReceiptOnMainThread() {
							if (mvpView != null) {
								// The new kernel is stored only while a view is attached, so a
								// receipt that arrives after detach leaves the field unchanged.
								kernel = temp;
								mvpView.changeBrowserKernelIcon(kernel);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    //**打开网络资源begin.
    public void requestOpenRes() {
        // Uses the id last passed to setResId, or 0 if it was never set. The type is fixed to
        // network resources, and no receipt is awaited.
        StudyfunMessageProto.ResInfo resInfo = StudyfunMessageProto.ResInfo.newBuilder().setId(getResId()).setType(ResourceType.RESTYPE_NETWORK.getValue()).build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_RESOURCE.getValue(), resInfo.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //**打开网络资源end.
}
