/*
 * Sends whiteboard commands to the SDK service: add a board, jump to a board by index, undo and
 * restart. Each method calls requestWithCallback with an SFCMD code and an optional payload. The
 * receipt and timeout callbacks are empty, so no result reaches the view. Event handling reacts to
 * no event beyond the detached-view check.
 */
package com.prirator.android.studyfun.biz.mouse;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划备课.
 * <p/>
 */
public class WhiteBoardPresenter extends BasePresenter<IWhiteBoardView> {

    public WhiteBoardPresenter(boolean isReg) {
        super(isReg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event ev) {
        if (mvpView == null) {
            return;
        }
        // Only a default branch exists, so every event that passes the null check is ignored.
        switch (ev) {
            default:
                break;
        }
    }

    //计划备课功能begin
    public void addWhiteBoard() {
        try {
            // This command carries no payload.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_NEW_BOARD.getValue(), null, new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    //计划备课的问题 不关心   pc主动通知  新建白板
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while issuing the request is only printed, so callers get no
            // signal of failure.
            e.printStackTrace();
        }
    }

    public void changeWhiteBoard(int index) {
        try {
            // The index is encoded with ByteUtils.int2byte as the only payload. No range check is
            // done here, so any int, including a negative one, is sent as is.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_JUMPTO_BOARD.getValue(), ByteUtils.int2byte(index), new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    //计划备课的问题 不关心  自己切换白板
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void undo() {
        try {
            // undo and restart differ only in the command code, and neither sends a payload.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_UNDO.getValue(), null, new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    //计划备课的问题 不关心
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void restart() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_RESTART.getValue(), null, new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    //计划备课的问题 不关心
                }

                @Override
                public void timeout() throws RemoteException {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //计划备课功能end
}
