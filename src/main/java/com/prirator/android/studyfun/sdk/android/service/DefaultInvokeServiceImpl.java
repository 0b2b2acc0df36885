/*
 * Binder that forwards each remote call from a client to the owning MTCoreService or to the
 * MessageService reached through ContextHolder. init loads configuration and stores the client
 * callback. connect drops any existing connection, records the tag, then builds a new one. request
 * and requestWithCallback put a frame on the send queue through the message service that
 * initConnectionAndService stores in ContextHolder, so they depend on connect having run first.
 */
package com.prirator.android.studyfun.sdk.android.service;

import android.os.RemoteException;
import android.util.Log;

import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.IBizInvokeService;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.android.ContextHolder;
import com.prirator.android.studyfun.sdk.util.AsyncContent;

import io.netty.util.Timeout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultInvokeServiceImpl extends IBizInvokeService.Stub {
    private Logger logger = LoggerFactory.getLogger(DefaultInvokeServiceImpl.class.getSimpleName());
    /**
     * May be null; the lifecycle methods check it, but the two request methods do not use it.
     */
    private MTCoreService service;

    public DefaultInvokeServiceImpl(MTCoreService service) {
        this.service = service;
    }

    @Override
    public void init(String filePath, IBizInvokeCallback callback) throws RemoteException {
        Log.d("InvokeServiceImpl", "init");
        if (service != null) {
            service.initConf(filePath, callback);
        }
    }

    @Override
    public void connect(String tag, String ip, String port) throws RemoteException {
        if (service != null) {
            // An existing connection is closed before a new one is made, so a second connect
            // replaces the first.
            service.releaseConnectionBeforeConnect();
            ContextHolder.setTag(tag);
            // Host and port are joined with a colon, e.g. "host" and "9000" give "host:9000".
            service.initConnectionAndService(ip+":"+port);
        }
    }

    @Override
    public void request(int cmd, byte[] body) throws RemoteException {
        // Fire and forget: the returned sequence id is dropped and no receipt is reported back.
        ContextHolder.getMessageService().sendMessage(cmd, body);
    }

    @Override
    public void requestWithCallback(int cmd, byte[] body, IReqCallback callback) throws RemoteException {
        // Held from the send until the callback is kept, so that a receipt coming back at once
        // (MessageService.callbackReceipt takes the same lock) finds it.
        synchronized (AsyncContent.class) {
        int seqId = ContextHolder.getMessageService().sendMessage(cmd, body);

        // The callback is keyed by the sequence id as a string and expires after 15000 ms.
        AsyncContent.addContent(String.valueOf(seqId), callback, 
                15000L, new AsyncContent.TimeoutHandler() {
            
            @Override
            public void timeout(String key, Object obj, Timeout timeout) {
                try {
                    // On expiry the client is told through its own callback; a dead client binder
                    // only prints a stack trace.
                    callback.timeout();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        }
    }

    @Override
    public void connectClose(String tag) throws RemoteException {
        if (service != null) {
            // The tag is set first, because MessageService reads it from ContextHolder when
            // reporting connection events.
            ContextHolder.setTag(tag);
            service.clearConnect();
        }
    }
    
    @Override
    public void releaseConnection() throws RemoteException {
        if (service != null) {
            service.releaseConnectionBeforeConnect();
        }
    }

}
