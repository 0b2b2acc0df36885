/*
 * Sends a window-data request through the SDK service and routes the reply back to its caller by
 * the request's context string. After the service sends a receipt, reqWinData registers the
 * callback in AsyncContent under that context. rspData is given the raw reply bytes, finds the
 * same key, posts winData to the main handler and removes the entry. If the expiry handler passed
 * to AsyncContent fires, the request is sent again, up to three times, and then timeout() is
 * called. A receipt timeout or a RemoteException while sending also ends in timeout() on the main
 * handler.
 */
package com.prirator.android.studyfun.sdkservice.sync;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdk.util.AsyncContent;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.protoUtils.ProtoUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncWinDataService {

    private static Logger logger = LoggerFactory.getLogger(SyncWinDataService.class.getSimpleName());

    /**
     * Entry point for callers: the retry count starts at zero.
     */
    public static void reqWinData(final StudyfunNewSyncProto.ReqWinData reqWinData,
                                  final IReqWinDataCallback iReqWinDataCallback) {
        reqWinData(reqWinData, iReqWinDataCallback, 0);
    }

    /**
     * tryCount is the number of re-sends already made for this same request object.
     */
    public static void reqWinData(final StudyfunNewSyncProto.ReqWinData reqWinData,
                                  final IReqWinDataCallback iReqWinDataCallback,
                                  final int tryCount) {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue(),
                    reqWinData.toByteArray(), new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            // The callback is registered only once the receipt arrives, keyed by
                            // the context string. rspData looks up that same key, so each pending
                            // request needs its own context.
                            AsyncContent.addContent(ProtoUtils.byteStringToString(reqWinData.getContext()),
                                    iReqWinDataCallback, 3000, (key, content, timeout) -> {
                                        // Trace: expiry at tryCount 0, 1 or 2 re-sends with the
                                        // count raised by one; at 3 it gives up, so at most four
                                        // requests go out before timeout().
                                        if (tryCount < 3) {
                                            reqWinData(reqWinData, iReqWinDataCallback, tryCount + 1);
                                        } else {
                                            logger.error("try 3 times***************************************");
                                            iReqWinDataCallback.timeout();
                                        }
                                    });
                        }

                        @Override
                        public void timeout() throws RemoteException {
                            // Posted to the main handler, so timeout() runs on the same thread
                            // that rspData uses for winData.
                            SFApplication.mHandler.post(() -> {
                                logger.error("receipt time out ***************************************");
                                iReqWinDataCallback.timeout();

                            });
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed send is reported as a timeout, so callers handle a single failure path.
            SFApplication.mHandler.post(() -> {
                logger.error("request failed ***************************************");
                iReqWinDataCallback.timeout();
            });
        }
    }

    public static void rspData(byte[] bytes) {
        try {
            StudyfunNewSyncProto.RspWinData rspWinData = StudyfunNewSyncProto.RspWinData.parseFrom(bytes);
            // A reply whose context is not registered, because it was already answered or never
            // requested, is dropped without a callback.
            if (AsyncContent.exists(ProtoUtils.byteStringToString(rspWinData.getContext()))) {
                IReqWinDataCallback iReqCallback = (IReqWinDataCallback) AsyncContent
                        .getContent(ProtoUtils.byteStringToString(rspWinData.getContext()));
                SFApplication.mHandler.post(() -> {
                    iReqCallback.winData(rspWinData);
                });

                // The entry is removed after the callback is posted, so a second reply with the
                // same context finds nothing and is ignored.
                AsyncContent.cleanContent(ProtoUtils.byteStringToString(rspWinData.getContext()));
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context is the window type followed by the current milliseconds; for example, "A" at
     * time 123 gives "A123". Two calls in the same millisecond with the same type produce equal
     * contexts.
     */
    public static ByteString newContext(String winType) {
        long time = System.currentTimeMillis();
        return ByteString.copyFromUtf8(winType + time);
    }
}
