/*
 * Sends photo-related commands to the connected PC through SFApplication.sdkService and relays
 * event-bus messages to the attached view. Each command builds a StudyfunMessageProto message,
 * serializes it with toByteArray and sends it under an SFCMD code. The receipt callbacks are
 * empty, so replies are ignored, and a thrown exception is only printed, so callers never learn of
 * a failure. postPictureToPcWithOutCheckNet always sends the open-classwork command before the
 * photo-count message. onReceiveMessage(RefreshEvent) passes a count to the view's list, and the
 * close event tells the view to close its dialog.
 */
package com.prirator.android.studyfun.biz.classwork;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAllAnswerPhotoPresenter extends BasePresenter<ISelectAllAnswerPhotoView> {

    public SelectAllAnswerPhotoPresenter(boolean enableEventBus) {
        super(enableEventBus);
    }

    /**
     * photoGramState and totalPages are copied into the message as given, and the window type is
     * always the fixed value 18.
     */
    public void notifyPcPhotoGramToPreOrBack(int photoGramState,int totalPages) {
        StudyfunMessageProto.isTakingPictureStatus isTakingPictureStatus =
                StudyfunMessageProto.isTakingPictureStatus.newBuilder().setIsTakingPicture(photoGramState)
                        .setWindowType(18).setImageNumTotal(totalPages).build();
        try {
            // The callback body is empty, so a reply to this request has no effect.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(),
                    isTakingPictureStatus.toByteArray(), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                        }
                    });
        } catch (RemoteException e) {
            // The RemoteException is printed and swallowed, so the caller continues as if the send
            // had succeeded.
            e.printStackTrace();
        }
    }

    public void compressPicBeforePost(List<String> pictures, int imageNumTotal, int showDialogFragment) {
        // Without an attached view nothing is sent: the progress indicator is hidden first, and
        // only then are the pictures posted.
        if (mvpView != null) {
            mvpView.onHideProgress();
            postPictureToPcWithOutCheckNet(pictures,imageNumTotal, showDialogFragment);
        }
    }

    public void postPictureToPcWithOutCheckNet(List<String> pictures, int imageNumTotal,int showDialogFragment) {
        // The open command goes out before the count below, so the PC receives the two requests in
        // that order.
        notifyOpenPhotoGram();
        // The page number comes from showDialogFragment: 1 gives -3, 2 gives -2, and any other
        // value leaves 0.
        int pageNum = 0;
        if (showDialogFragment == 1) {
            pageNum = -3;
        } else if (showDialogFragment == 2) {
            pageNum = -2;
        }
        StudyfunMessageProto.notifyCameraNum notifyCameraNum =
                StudyfunMessageProto.notifyCameraNum.newBuilder().setPageNo(pageNum)
                        .setImageNum(pictures.size()).setProjectionType(18).build();
        // This block catches any Exception, not only RemoteException, so every failure from this
        // send is printed rather than thrown.
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_COUNT.getValue(),
                    notifyCameraNum.toByteArray(), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyOpenPhotoGram() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_OPEN.getValue(), new byte[0],
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * index is zero-based into pictures, and pictures.get(index) throws IndexOutOfBoundsException
     * when it is out of range.
     */
    public void notifyPcOpenSinglePhoto(List<String> pictures, int index, int showDialogFragment, int studentId) {
        // The page number is -3, the same value postPictureToPcWithOutCheckNet uses when
        // showDialogFragment is 1. The image index is one-based: index 0 is sent as 1, for example
        // image 1 of 5. The description is the student name that StudentListRepository looks up
        // for studentId.
        StudyfunMessageProto.uploadSuccess uploadSuccess =
                StudyfunMessageProto.uploadSuccess.newBuilder().setPageNo(-3)
                        .setImageNum(pictures.size()).setImageIndex(index + 1)
                        .setImage(pictures.get(index)).setImageDesc(
                        StudentListRepository.getInstance().getStudentNameById(studentId)).setProjectionType(18)
                        .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(),
                    uploadSuccess.toByteArray(), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(RefreshEvent refreshEvent) {
        // mvpView is dereferenced with no null check, so this assumes a view is attached when the
        // event arrives.
        mvpView.notifyListData(refreshEvent.getCount());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(Event event) {
        // The view ignores every other Event value.
        if (event == Event.CLOSE_SELECT_ALL_ANSWER_PHOTO_FRAGMETN_DIALOG) {
            mvpView.notifyCloseFragmentDialog();
        }
    }
}
