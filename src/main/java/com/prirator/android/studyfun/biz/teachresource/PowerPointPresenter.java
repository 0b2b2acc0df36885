/*
 * Keeps a PowerPoint resource shown on the pad in step with the PC. It first restores the page
 * count and current page from the synced window data, then keeps them current from EventBus
 * messages, ignoring any whose id differs from mResId. The sync callback and the subscribers write
 * the shared pageInfo, and the screenshot and thumbnail views read it. Paging and clicks go to the
 * PC as remote-control requests through the SDK service, and those sends leave pageInfo unchanged.
 */
package com.prirator.android.studyfun.biz.teachresource;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.image.PageInfo;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.PPtPageChangeEvent;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PowerPointPresenter extends BaseTeachSourcePresenter<IPowerPointView> {

    /**
     * Page count and current page for this resource. It is filled from the sync reply and from
     * S_C_PPT_* and PPtPageChangeEvent messages, and read by showPPtScreenshot and
     * openPPtThumbnail.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * The resId given here becomes mResId, which every message handler compares against to drop
     * messages for other resources.
     */
    public PowerPointPresenter(int resId) {
        super(true, resId);
    }

    /**
     * When a PPT window record for this resource already exists, its page state is restored, and
     * requestOpenResDetail is also called only when openMode is 1. Without a record,
     * requestOpenResDetail is always called.
     */
    public void initData(int openMode) {
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(
                StudyfunNewSyncProto.WinType.WINTYPE_PPT, StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY,
                String.valueOf(mResId));
        if (winBase != null) {
            syncData(winBase);
            if(openMode == 1){
                requestOpenResDetail();
            }
        } else {
            requestOpenResDetail();
        }
    }

    /**
     * Asks the sync service for the stored PPT window data. A timeout is ignored, so pageInfo
     * keeps its defaults until PC messages arrive.
     */
    private void syncData(final StudyfunNewSyncProto.WinBase winBase) {
        StudyfunNewSyncProto.ReqWinData reqWinData = StudyfunNewSyncProto.ReqWinData.newBuilder().setBase(winBase)
                .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.WinType.WINTYPE_PPT.name())).build();
        SyncWinDataService.reqWinData(reqWinData, new IReqWinDataCallback() {
            @Override
            public void timeout() {
            }

            @Override
            public void winData(StudyfunNewSyncProto.RspWinData data) {
                // The reply is asynchronous and may come back when no view is attached, so it is
                // dropped in that case.
                if (mvpView == null) return;
                if (data == null || data.getData() == null || data.getData().isEmpty())
                    return;
                try {
                    StudyfunNewSyncProto.WinDataPPT winData = StudyfunNewSyncProto.WinDataPPT.parseFrom(data.getData());
                    if (winData == null)
                        return;
                    // The total is set before the current page, so both come from the same
                    // snapshot. The thumbnail button is enabled only when the total is above zero.
                    pageInfo.changeTotalPage(winData.getTotalNum());
                    pageInfo.changeCurrentPage(winData.getCurrentPage());
                    System.out.println(
                            "PPt sync winData successfully. currentPage=" + pageInfo.getCurrentPage()
                                    + ",totalPage=" + pageInfo.getTotalPage());
                    if (mvpView != null) {
                        mvpView.showThumbnailBtnEnable(pageInfo.getTotalPage() > 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * EventBus picks among the three onReceiveMessage overloads by parameter type, and runs each
     * on the main thread, so they can touch mvpView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD sfcmd) {
        switch (sfcmd) {
            case S_C_PPT_FILE_INFO:
                StudyfunMessageProto.pptFileInfo fileInfo = (StudyfunMessageProto.pptFileInfo) sfcmd.getProcessor().getData();
                if (fileInfo.getId() != mResId) return;
                // changeTotalPage reports whether the value differed. That flag only chooses the
                // logger, while the thumbnail button is refreshed either way.
                boolean numChanged = pageInfo.changeTotalPage(fileInfo.getPageCount());
                if (mvpView != null) {
                    mvpView.showThumbnailBtnEnable(pageInfo.getTotalPage() > 0);
                }
                if (numChanged) {
                    l.i("PPt receive mResId=" + mResId + ",pageCount=" + fileInfo.getPageCount());
                } else {
                    System.out.println("PPt receive mResId=" + mResId + ",pageCount=" + fileInfo.getPageCount());
                }
                break;
            case S_C_PPT_PAGE_INFO:
                StudyfunMessageProto.pptCurrentPageNo pageNo = (StudyfunMessageProto.pptCurrentPageNo) sfcmd.getProcessor().getData();
                if (pageNo.getId() != mResId) return;
                // Only pageInfo is updated here. The view is not redrawn, and the new page is seen
                // the next time the screenshot or thumbnail is opened.
                boolean pageNoChanged = pageInfo.changeCurrentPage(pageNo.getCurPageNo());
                if (pageNoChanged) {
                    l.i("PPt receive mResId=" + mResId + ",currentPageNo=" + pageNo.getCurPageNo());
                } else {
                    System.out.println("PPt receive mResId=" + mResId + ",currentPageNo=" + pageNo.getCurPageNo());
                }
                break;
            // The two link notifications are only logged.
            case S_C_NOTIFY_IS_PPT_LINK:
                System.out.println("PPt PC->Pad 10013 点击了一个超链接");
                break;
            case S_C_NOTIFY_OPEN_PPT_LINK:
                System.out.println("PPt PC->Pad 10011 浏览器窗口打开了");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        System.out.println("Pc->Pad PPt onReceiveMessage " + event.name());
        if (event == Event.OPEN_TEACH_RES_IMAGE) {
            showPPtScreenshot();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(PPtPageChangeEvent event) {
        System.out.println(String.format("Pad->Pad PPt onReceiveMessage PPtPageChangeEvent redId=%s, pageNo=%s", event
                .getResId(), event.getPageNo()));
        // A page change raised on the pad for another resource is ignored. For this one only the
        // stored current page moves, and nothing is sent to the PC.
        if(event.getResId() != mResId) return;
        pageInfo.changeCurrentPage(event.getPageNo());
    }

    /**
     * 显示PPt截图页面
     */
    public void showPPtScreenshot() {
        // The image comes from the cached PushImage for mResId. Nothing is shown when there is no
        // view, no cached push or no image in it.
        if (mvpView != null) {
            StudyfunMessageProto.PushImage pushImage = TeachResRepository.getInstance().getPushImage(mResId);
            StudyfunMessageProto.ImageInfo imageInfo = null;
            if (pushImage != null) {
                imageInfo = pushImage.getImage();
            }
            if (imageInfo != null) {
                mvpView.showPPtCurrentPage(imageInfo, pageInfo.getCurrentPage());
            }
        }
    }

    /**
     * 打开PPt缩略图界面
     */
    public void openPPtThumbnail(){
        // Passes the current and total pages as they stand, which may still be defaults if neither
        // sync nor the PC has reported yet.
        if(mvpView != null ){
            mvpView.showPPtThumbnailDialog(pageInfo.getCurrentPage(),pageInfo.getTotalPage());
        }
    }

    /**
     * Sends a page-up remote control to the PC. A RemoteException is only printed, and pageInfo is
     * not touched.
     */
    public void showLastPPtPage() {
        StudyfunMessageProto.RemoteControl remoteControl = StudyfunMessageProto.RemoteControl.newBuilder().setCmd(StudyfunMessageProto.RemoteControl.RemoteControlType
                .REMOTE_CONTROL_PAGEUP).build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CONTROL_MOUSE.getValue(), remoteControl.toByteArray());
            System.out.println("****:send last");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showLastPPtPage but with page-down.
     */
    public void showNextPPtPage() {
        StudyfunMessageProto.RemoteControl remoteControl = StudyfunMessageProto.RemoteControl.newBuilder().setCmd(StudyfunMessageProto.RemoteControl.RemoteControlType
                .REMOTE_CONTROL_PAGEDWN).build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CONTROL_MOUSE.getValue(), remoteControl.toByteArray());
            System.out.println("****:send next");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The offsets go to the PC unchanged inside a click remote control, with no range check here.
     */
    public void sendClickPcPoint(int offsetX, int offsetY) {
        StudyfunMessageProto.RemoteControl remoteControl = StudyfunMessageProto.RemoteControl.newBuilder().setCmd(StudyfunMessageProto.RemoteControl.RemoteControlType
                .REMOTE_CONTROL_CLICK).setOffsetX(offsetX).setOffsetY(offsetY).build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_CONTROL_MOUSE.getValue(), remoteControl.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void sendPptPageJump(int pageNo) {
        System.out.println(String.format("Pad->PC PPt 4603 resId=%s,pageNo=%s", mResId, pageNo));
        try {
            StudyfunMessageProto.pptPageJump pptPageJump = StudyfunMessageProto.pptPageJump.newBuilder().setId(mResId).setPageNo(pageNo).build();
            SFApplication.sdkService.request(SFCMD.C_S_PPT_PAGE_JUMP.getValue(), pptPageJump.toByteArray());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
