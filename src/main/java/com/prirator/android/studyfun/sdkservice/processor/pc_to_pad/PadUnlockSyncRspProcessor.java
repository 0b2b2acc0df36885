/*
 * Reads an unlock result code from the fourth byte of the payload. A code of 0 makes the pad send
 * an unlock-syncing request back through the SDK service and then post the unlock event. Any other
 * code is only logged, and payloads shorter than 4 bytes do nothing at all.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class PadUnlockSyncRspProcessor extends MessageProcessor<Integer> {

    public PadUnlockSyncRspProcessor() {
    }

    @Override
    public Integer decode(byte[] data) {
        // 解锁结果在第4个字节
        if (data != null && data.length >= 4) {
            // Java bytes are signed, so 0x80 to 0xFF become negative; byte 0xFF, for example,
            // gives -1, which is not 0 and is ignored.
            int result = (int) data[3];
            return result;
        }
        // Null for a missing or short payload, so process() never calls postProcess.
        return null;
    }

    @Override
    protected void postProcess(Integer mData) {
        l.i("PadUnlockSyncRspProcessor mData:" + mData);
        // equals(0) compares against the boxed Integer 0; the null check repeats the guard in
        // process().
        if (mData != null && mData.equals(0)) {
            // 通知pc本地解锁中
            notifyPcLocalUnlockSyncing();
            // PC通知Pad解锁指令 收到
            EventBus.getDefault().post(Event.PC_NOTIFY_PAD_UNLOCK);
        }
    }

    public void notifyPcLocalUnlockSyncing() {
        try {
            // Sends the syncing command with an empty body. The callback only logs receipt or
            // timeout. Any exception from the call is printed and swallowed, so the caller still
            // goes on to post the unlock event.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PAD_UNLOCK_SYNCING.getValue(), new byte[0], new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i(" notifyPcLocalUnlockSyncing receiveReceipt");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i(" notifyPcLocalUnlockSyncing timeout");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
