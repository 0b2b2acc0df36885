/*
 * Presenter for the camera screen: it sends the PC a photo projection front/back notice through
 * the SDK service, and turns lock events from the event bus into a callback on the attached view.
 */
package com.prirator.android.studyfun.biz.camera;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraPresenter extends BasePresenter<ICameraView> {

    public CameraPresenter(boolean isRegisterEventBus) {
        super(isRegisterEventBus);
    }

    /**
     * 拍照投影前后通知PC
     *
     * @param isPreOrBack 1:置后  2:置前
     */
    public void notifyPcPhotoGramToPreOrBack(int isPreOrBack, int imgGramCount) {
        try {
            // isPreOrBack and imgGramCount are passed through unchecked, and the notice is sent on
            // every call. The receipt callback does nothing, and only a RemoteException from the
            // service call is caught and printed.
            StudyfunMessageProto.isTakingPictureStatus isTaking = StudyfunMessageProto.isTakingPictureStatus.newBuilder().setIsTakingPicture(isPreOrBack)
                    .setWindowType(10).setImageNumTotal(imgGramCount).build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(), isTaking.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Events that arrive while no view is attached are dropped, not queued for a later attach.
        if (mvpView == null) {
            return;
        }

        switch (event) {
            // A lock requested by the PC and a local automatic lock both fall through to the same
            // view callback.
            case PC_NOTIFY_PAD_LOCK:
            case LOCAL_AUTO_LOCK:
                mvpView.onLocalLocked();
                break;
            default:
                break;
        }
    }
}
