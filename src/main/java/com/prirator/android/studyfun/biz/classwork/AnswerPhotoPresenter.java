/*
 * Sends photo-projection commands to the PC over SFApplication.sdkService, each as a protobuf
 * payload with an empty main-thread callback. The flow starts at compressPicBeforePost: while a
 * view is attached it hides progress and runs postPictureToPcWithOutCheckNet. That method sends
 * the open command for the chosen type and then the image count. notifyPcOpenSinglePhoto differs
 * from the for-all variant: it always projects the first path in the list as image 1. Types 1 and
 * 2 select the window and page numbers, and other types leave them at 0.
 */
package com.prirator.android.studyfun.biz.classwork;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import java.util.List;

/**
 * 拍照presenter
 */

public class AnswerPhotoPresenter extends BasePresenter<IAnswerPhotoView> {


    /**
     * verifySuccess is forwarded untouched to BasePresenter.
     */
    public AnswerPhotoPresenter(boolean verifySuccess) {
        super(verifySuccess);
    }


    /**
     * The window type is fixed at 18, and winType is written into the image-total field. Per the
     * existing note, isShow is 1 to open and 0 to close.
     */
    public void notifyPcPhotoGramToPreOrBack(int isShow, int winType) {
        try {
            //1:OPEN  0:CLOSE.
            StudyfunMessageProto.isTakingPictureStatus messgae = StudyfunMessageProto.isTakingPictureStatus.newBuilder().setIsTakingPicture(isShow).setWindowType(18).setImageNumTotal(winType).build();
            // The receipt callback does nothing, and a RemoteException below is only printed.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(), messgae
                    .toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * If mvpView is null the call ends here and no message reaches the PC. selectRowId is
     * forwarded but not used by the post.
     */
    public void compressPicBeforePost(List<String> pathList, int selectRowId, int type) {
        if (mvpView != null) {
            mvpView.onHideProgress();
            postPictureToPcWithOutCheckNet(pathList, selectRowId, type);
        }
    }

    /**
     * 先打开server 中空闲的图片窗口
     */
    public void postPictureToPcWithOutCheckNet(List<String> pathList, int selectRowId, int type) {
        //通知pc打开对应的拍照窗口
        notifyOpenPhotoGram(type);
        //告知pc目标窗口和当前窗口的数量
        int windowType = 0;
        // coursePracitePhoto is sent as the page number of the count message.
        int coursePracitePhoto = 0;
        // Trace: type 2 gives window 17 and page -2, and type 1 gives window 18 and page -3. Other
        // types send window 0 and page 0 after no open command.
        if (type == 2) {
            windowType = 17;
            coursePracitePhoto = -2;
        }
        if (type == 1) {
            windowType = 18;
            coursePracitePhoto = -3;
        }
        // The image number is the size of pathList, so an empty list sends 0.
        StudyfunMessageProto.notifyCameraNum msg = StudyfunMessageProto.notifyCameraNum.newBuilder().setPageNo(coursePracitePhoto).setImageNum(pathList.size()).setProjectionType(windowType).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_COUNT.getValue(), msg.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (Exception e) {
            // Any Exception from building or sending the request is caught and printed, not just
            // RemoteException.
            e.printStackTrace();

        }

    }

    /**
     * Each command has an empty byte payload. The checks are separate, so a type other than 1 or 2
     * sends nothing.
     */
    public void notifyOpenPhotoGram(int type) {
        try {
            //1.打开课堂练习的拍照窗口
            if (type == 1) {
                SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_OPEN.getValue(), new byte[0], new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {
                    }
                });
            }
            //发送课后练习的拍照通知
            if (type == 2) {
                SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_COURSEPRACTICE_OPEN.getValue(), new byte[0], new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {
                    }
                });
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * selectRow is ignored. The message always names pathList.get(0) with image index 1, so
     * pathList must hold at least one path or get throws.
     */
    public void notifyPcOpenSinglePhoto(List<String> pathList, int selectRow, int type, int studentId) {
        int windowType = 0;
        int imageNo = 0;

        if (type == 2) {
            windowType = 17;
            imageNo = -2;
        }
        if (type == 1) {
            windowType = 18;
            imageNo = -3;
        }

        // The image number is still the full list size. For example, three paths send image 1 of
        // 3. The student's name comes from StudentListRepository by studentId.
        StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder().setPageNo(imageNo).setImageNum(pathList.size()).setImageIndex(1).setImage(pathList.get(0)).setImageDesc(StudentListRepository.getInstance().getStudentNameById(studentId)).setProjectionType(windowType).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(), uploadSuccess.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
