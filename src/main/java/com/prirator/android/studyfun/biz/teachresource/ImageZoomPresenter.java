/*
 * Shows a teaching image whose rotation and scale follow the PC side. On init it looks for sync
 * data for this picture window. Without it, the presenter registers the window, shows the pushed
 * image with the local zoom state and requests the detail. With it, the presenter fetches the
 * window data, shows the synced relative path and zoom info, and then requests the detail unless
 * firstSyncFlag is -1. Later, P_P_IMAGE_ZOOM_INFO redraws the pushed image with the sent angle and
 * scale, and OPEN_TEACH_RES_IMAGE resets the local zoom state and redraws.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.bean.image.ImageZoomInfo;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageZoomPresenter extends BaseTeachSourcePresenter<IImageZoomView> {

    /**
     * 图片详细信息
     */
    private ImageZoomInfo mImageZoomInfo = new ImageZoomInfo();

    public ImageZoomPresenter(int resId) {
        super(true, resId);
    }


    /**
     * 处理 PC->PAD 时发过来的图片参数
     * @param cmd
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD cmd) {
        switch (cmd){
            case P_P_IMAGE_ZOOM_INFO:
                // The cast relies on this command carrying an ImageZoomInfo. The view gets the
                // message's scale directly, but only the angle is kept locally, so a later
                // showCurrentImage() uses the stored scale.
                StudyfunMessageProto.ImageZoomInfo imageZoomInfo = (StudyfunMessageProto.ImageZoomInfo) cmd.getProcessor().getData();
                mImageZoomInfo.setRotationAngle(imageZoomInfo.getAngle());
                System.out.println("PC->PAD::" + mImageZoomInfo.toString());
                StudyfunMessageProto.PushImage imageInfo = TeachResRepository.getInstance().getPushImage(mResId);

                if(null != mvpView && null != imageInfo){
                    mvpView.showImageZoomView(imageInfo,imageZoomInfo.getAngle(), BigDecimalUtils.convertsToFloat(imageZoomInfo.getScale()));
                }
                break;
        }
    }

    /**
     * 切换图片时
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event){
        // Switching images drops the previous rotation and scale, so the new image starts from the
        // reset state.
        if(event.equals(Event.OPEN_TEACH_RES_IMAGE)){
            mImageZoomInfo.reset();
            showCurrentImage();
        }
    }

    public void initData(int firstSyncFlag){
        StudyfunNewSyncProto.WinBase winBase = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_PICSHOW,StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY,String.valueOf(mResId));
        if(null == winBase){
            showSyncEmptyData();
            requestOpenResDetail();
        }else{
            syncData(winBase,firstSyncFlag);
        }
    }

    /**
     * On reply, the synced image is shown and the detail is requested unless firstSyncFlag is -1.
     * On timeout, it falls back to the same path as missing sync data: the window is registered
     * and the pushed image is shown.
     */
    private void syncData(StudyfunNewSyncProto.WinBase winBase,int firstSyncFlag){
        SyncWinDataService.reqWinData(StudyfunNewSyncProto.ReqWinData.newBuilder()
                        .setContext(SyncWinDataService.newContext(StudyfunNewSyncProto.WinType.WINTYPE_PICSHOW.name()))
                        .setBase(winBase)
                        .build(),
                new IReqWinDataCallback() {
                    @Override
                    public void winData(StudyfunNewSyncProto.RspWinData rspWinData) {
                        initSyncData(rspWinData.getData());
                        if(firstSyncFlag != -1){
                            requestOpenResDetail();
                        }
                    }

                    @Override
                    public void timeout() {
                        showSyncEmptyData();
                    }
                });
    }

    private void initSyncData(ByteString data){
        StudyfunNewSyncProto.WinDataImage image = null;
        try {
            // A parse failure is printed and falls back to showSyncEmptyData, so the view still
            // gets the pushed image.
            image = StudyfunNewSyncProto.WinDataImage.parseFrom(data);
            StudyfunMessageProto.ImageZoomInfo imageZoomInfo = image.getZoominfo();
            if(null != imageZoomInfo){
                showCurrentImage(imageZoomInfo,image.getRelativePath());
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            showSyncEmptyData();
        }
    }

    private void showCurrentImage(StudyfunMessageProto.ImageZoomInfo imageZoomInfo,String relativePath){
        if(null != mvpView){
            mvpView.showImageZoomView(relativePath,imageZoomInfo);
        }
    }

    private void showSyncEmptyData(){
        // Records this picture window in the sync list before drawing from the local zoom state.
        SyncDataRepository.getInstance().addWinToList(StudyfunNewSyncProto.WinType.WINTYPE_PICSHOW,StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY,String.valueOf(mResId));
        showCurrentImage();
    }

    /**
     * Draws the pushed image with the locally stored angle and scale. Nothing happens without a
     * view or a pushed image.
     */
    public void showCurrentImage(){
        StudyfunMessageProto.PushImage imageInfo = TeachResRepository.getInstance().getPushImage(mResId);

        if(null != mvpView && null != imageInfo){
            mvpView.showImageZoomView(imageInfo,mImageZoomInfo.getRotationAngle(),BigDecimalUtils.convertsToFloat(mImageZoomInfo.getScale()));
        }
    }

}
