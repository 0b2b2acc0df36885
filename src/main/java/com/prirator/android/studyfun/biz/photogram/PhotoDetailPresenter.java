/*
 * Shows one projected photo and relays rotate, zoom-area and back actions to the PC side. initData
 * fills the page index, photo position, photo count, use type and photo from a Bundle and draws
 * the first view, and the other methods read those fields, so it must run first. Each command
 * picks a projection window type: 10 by default, or 18 or 17 for type 1 or 2, taken from
 * screenType or the stored useType. A confirmed rotation is saved in PhotoGramRepository and
 * posted as a LocalRotateEvent.
 */
package com.prirator.android.studyfun.biz.photogram;

import android.os.Bundle;
import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.LocalRotateEvent;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拍照上传图片详情.
 * <p/>
 */
public class PhotoDetailPresenter extends BasePresenter<IPhotoDetailView> {

    private int mPageIndex = 0;
    private ProjectionPhoto mProjectionPhoto;
    /**
     * Zero-based position of the photo within its page; messages to the PC add 1 to it.
     */
    private int mPhotoIndexInPage;
    private int mPhotoCountInPage;
    /**
     * Read from the Bundle and used only by chagePhotoShow to pick the window type.
     */
    private int useType;

    public PhotoDetailPresenter(boolean isReg) {
        super(isReg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event ev) {
        if (mvpView == null) {
            return;
        }
        switch (ev) {
			// A PC unlock and a local auto lock both lead to the same onLocalLocked call.
			case PC_NOTIFY_PAD_UNLOCK:
			case LOCAL_AUTO_LOCK:
			    mvpView.onLocalLocked();
			    break;
        }
    }

    /**
     * Note: must have the Bundle.
     *
     * @param bundle
     */
    public void initData(Bundle bundle) {
        // A null bundle leaves every field at its default and draws nothing.
        if (bundle != null) {
    		useType=bundle.getInt("useType");
            mPhotoCountInPage = bundle.getInt("key_photo_count_in_page", 0);
            mPageIndex = bundle.getInt("key_page_index", 0);
            mPhotoIndexInPage = bundle.getInt("key_photo_index_in_page", 0);
            // The Bundle is expected to hold a ProjectionPhoto under this key, since the following
            // lines call methods on it.
            mProjectionPhoto = (ProjectionPhoto) bundle.getSerializable("key_photo_projection");
            // Only a count of exactly 1 hides the left and right buttons; a missing key gives 0,
            // which keeps them shown.
            mvpView.showOnlyOnePhoto(mPhotoCountInPage == 1);
            mvpView.showPhotoIndex(mPhotoIndexInPage, mPhotoCountInPage);
            // The display scale is reset to 1 before the first draw, as the rotation method also
            // does.
            mProjectionPhoto.setImageShowScale(1);
            mvpView.showPhotoProjection(mPageIndex, mPhotoIndexInPage, mProjectionPhoto);
        }
    }

    /**
     * 设置照片旋转角度.
     *
     * @param screenType
     */
    public void switchPhotoRotation(int screenType) {
    	// 投影窗口类型
    	int windowType = 10;
    	if(screenType==1){
    		windowType=18;
    	}else if(screenType==2){
    		windowType=17;
    	}
        int rotation = mProjectionPhoto.getRotation();
        // The stored rotation stays within 0 to 359 in 90-degree steps; for example, 270 becomes
        // 0.
        mProjectionPhoto.setRotation(((rotation + 90) % 360));
        mProjectionPhoto.setImageShowScale(1);

        // The angle sent is not wrapped: from a stored 270 the message carries 360, while the
        // local photo holds 0.
        final int angleOfRotation = (rotation + 90);
        // The page number is fixed at 0, and the image index is made one-based.
        StudyfunMessageProto.rotateImage rotateImage = StudyfunMessageProto.rotateImage.newBuilder().setPageNo(0).setAngle(angleOfRotation).setImageIndex(mPhotoIndexInPage + 1).setProjectionType(windowType).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_ROTATE.getValue(), rotateImage.toByteArray(),
                    new AMainThreadReqCallback() {

                        @Override
                        public void receiveReceiptOnMainThread() {
                            // The repository update and event post happen only after the receipt,
                            // keyed by the teacher user name from mUserSession.
                            PhotoGramRepository.getInstance(mUserSession.getTeacherInfo().getUserName()).updateProjectPhotoRotateByInfo(mPageIndex, mPhotoIndexInPage, mProjectionPhoto);
                            EventBus.getDefault().post(new LocalRotateEvent(mPhotoCountInPage, mPageIndex, mPhotoIndexInPage, mProjectionPhoto));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view redraws at once with the local rotation, whether or not the request succeeds.
        mvpView.showPhotoProjection(mPageIndex, mPhotoIndexInPage, mProjectionPhoto);
    }

    /**
     * 返回拍照上传列表页.
     */
    public void backToPage(int screenType) {
    	// The default target is the one-based page; for example, page index 2 sends 3. Screen
    	// types 1 and 2 replace it with -3 and -2, along with their window types.
    	int jumptoPageNum = mPageIndex + 1;
    	int windowType = 10;
    	if(screenType==1){
    		windowType=18;
    		jumptoPageNum = -3;
    	}else if(screenType==2){
    		windowType=17;
    		jumptoPageNum = -2;
    	}
        StudyfunMessageProto.JumpPage jumpPage = StudyfunMessageProto.JumpPage.newBuilder().setPageNo(jumptoPageNum).setWindowType(windowType).build();
        try {
            // The receipt is ignored, and nothing in the view changes here.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX.getValue(), jumpPage.toByteArray(), new AMainThreadReqCallback() {

                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知pc改变照片显示区域.
     *
     * @param action
     * @param photoIndex
     * @param width
     * @param height
     * @param rectX
     * @param rectY
     * @param rectWidth
     * @param rectHeight
     */
    public void chagePhotoShow(int action, int photoIndex, int width, int height, int rectX, int rectY, int rectWidth, int rectHeight) {
    	int windowType = 10;
    	// Unlike the other methods, the window type here comes from the useType saved by initData:
    	// 2 maps to 17 and 1 maps to 18.
    	if(useType==2){
    		windowType=17;
    	}
    	if(useType==1){
    		windowType=18;
    	}
        // The page number is fixed at 0 and the image index is made one-based. The caller's sizes
        // and rectangle pass through unchanged, and failures are only printed.
        StudyfunMessageProto.changeCameraShow changeCameraShow = StudyfunMessageProto.changeCameraShow.newBuilder().setPageNo(0).setImageIndex(photoIndex + 1).setWidth(width).setHeight(height).setRectX(rectX).setRectY(rectY).setRectW(rectWidth).setRectH(rectHeight).setProjectionType(windowType).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CHANGE_PHOTO_SHOW_ZONE.getValue(), changeCameraShow.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
