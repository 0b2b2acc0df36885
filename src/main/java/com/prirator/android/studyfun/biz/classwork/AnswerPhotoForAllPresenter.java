/*
 * Sends photo-projection commands to the PC over SFApplication.sdkService, building a protobuf
 * message for each request and passing an empty main-thread callback, so no reply is ever acted
 * upon. compressPicBeforePost is the entry point when a view is attached: it hides the view's
 * progress and then calls postPictureToPcWithOutCheckNet. That method first sends the open-window
 * command through notifyOpenPhotoGram and then the image count. notifyPcOpenSinglePhoto sends the
 * image the teacher picked, with its one-based position and the student's name. A type of 1 or 2
 * chooses the window and page values in each message.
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

public class AnswerPhotoForAllPresenter extends BasePresenter<IAnswerPhotoView> {

    /**
     * verifySuccess is handed unchanged to BasePresenter.
     */
    public AnswerPhotoForAllPresenter(boolean verifySuccess) {
        super(verifySuccess);
    }


    /**
     * isShow goes into the taking-picture flag. The window type is fixed at 18, and the winType
     * argument is sent in the image-total field. A RemoteException is only printed, so the caller
     * cannot tell whether the message went out.
     */
    public void notifyPcPhotoGramToPreOrBack(int isShow, int winType) {
        try {
            //1:OPEN  0:CLOSE.
            StudyfunMessageProto.isTakingPictureStatus messgae = StudyfunMessageProto.isTakingPictureStatus.newBuilder().setIsTakingPicture(isShow).setWindowType(18).setImageNumTotal(winType).build();
            // The callback is empty, so the receipt changes nothing here.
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
     * No compression happens here. If no view is attached, nothing is sent to the PC at all.
     * selectRowId is passed on, but the post does not use it.
     */
    public void compressPicBeforePost(List<String> pathList, int selectRowId, int type) {
        if (mvpView != null) {
            mvpView.onHideProgress();
            postPictureToPcWithOutCheckNet(pathList, selectRowId, type);
        }
    }


    /**
     * The open command must go out before the count. notifyOpenPhotoGram catches its own
     * RemoteException, so a failed open still lets the count request below be sent.
     */
    public void postPictureToPcWithOutCheckNet(List<String> pathList, int selectRowId, int type) {
        //通知pc打开对应的拍照窗口
        notifyOpenPhotoGram(type);
        //告知pc目标窗口和当前窗口的数量
        int windowType = 0;
        int coursePracitePhoto = 0;
        // Example: type 2 gives window 17 and page -2, and type 1 gives window 18 and page -3. Any
        // other type keeps both at 0, and notifyOpenPhotoGram sends nothing for it.
        if (type == 2) {
            windowType = 17;
            coursePracitePhoto = -2;
        }
        if (type == 1) {
            windowType = 18;
            coursePracitePhoto = -3;
        }
        // The image count is pathList.size(), so pathList must not be null.
        StudyfunMessageProto.notifyCameraNum msg = StudyfunMessageProto.notifyCameraNum.newBuilder().setPageNo(coursePracitePhoto).setImageNum(pathList.size()).setProjectionType(windowType).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_COUNT.getValue(), msg.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (Exception e) {
            // This catch takes any Exception from the send, not only RemoteException as the other
            // methods do.
            e.printStackTrace();

        }

    }

    /**
     * Both commands carry an empty payload. The two checks are independent, and only 1 and 2 send
     * anything.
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
     * 通知pc端上传的图片路径用来打开对应的学生投影窗口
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

        // selectRow is a zero-based index into pathList and is sent plus one. For example,
        // selectRow 2 sends pathList.get(2) with image index 3. selectRow must be below
        // pathList.size(), or get throws. The image description is the student's name, looked up
        // by studentId in StudentListRepository.
        StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder().setPageNo(imageNo).setImageNum(pathList.size()).setImageIndex(selectRow + 1).setImage(pathList.get(selectRow)).setImageDesc(StudentListRepository.getInstance().getStudentNameById(studentId)).setProjectionType(windowType).build();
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
