/*
 * Android service that hosts the SDK's network connection and hands clients the
 * DefaultInvokeServiceImpl binder. onCreate builds a three-thread scheduled pool, the binder and
 * one MessageService. Clients then call initConf to copy an asset properties file into system
 * properties and register their callback. They call initConnectionAndService to create an
 * SFConnection for the host and connect it on the pool. The MessageService is shared both ways:
 * the connection delivers frames to it, and ContextHolder exposes it for sending. Unbinding swaps
 * the client callback for a no-op one, and destroying the service exits the whole process.
 */
package com.prirator.android.studyfun.sdk.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.SFRuntime;
import com.prirator.android.studyfun.sdk.android.ContextHolder;
import com.prirator.android.studyfun.sdk.core.net.ConnectionListener;
import com.prirator.android.studyfun.sdk.core.net.SFConnection;
import com.prirator.android.studyfun.sdk.util.LogFormat;
import com.prirator.android.studyfun.sdk.util.TaskUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MTCoreService extends Service {
    private Logger log = LoggerFactory.getLogger(MTCoreService.class);
    private DefaultInvokeServiceImpl invokeService;
    /**
     * Null until initConnectionAndService runs, and null again after
     * releaseConnectionBeforeConnect.
     */
    private SFConnection connection = null;
    private ScheduledExecutorService threads = null;
    private MessageService messageService;
    
    /**
     * Every method ignores its arguments; it is installed on unbind so MessageService still has a
     * callback to call after the client has gone.
     */
    private static IBizInvokeCallback EMPTY_CALLBACK = new IBizInvokeCallback.Stub() {
        
        @Override
        public void message(int cmd, byte[] body) throws RemoteException {
        }
        
        @Override
        public void connectTimeOut(String tag) throws RemoteException {
        }
        
        @Override
        public void connectSuccess(String tag) throws RemoteException {
        }
        
        @Override
        public void connectFail(String tag) throws RemoteException {
        }
        
        @Override
        public void connectClose(String tag) throws RemoteException {
        }
    };

    @Override
    public void onCreate() {
        initThreadPool();
        initAIDLBinder();
        initMessageService();

        ContextHolder.setAndroidContext(getApplicationContext());
    }

    /**
     * 初始化messageService
     */
    private void initMessageService() {
        messageService = new MessageService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the whole process, not just the service, so MessageService's static queues and
        // sender thread go with it.
        System.exit(0);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return invokeService;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (null != messageService) {
            // Events arriving after the client unbinds reach the no-op callback instead of the
            // departed client's binder.
            messageService.setIBizInvokeCallback(EMPTY_CALLBACK);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    //加载配置文件
    public void initConf(String filePath, IBizInvokeCallback callback) {
        loadSdkConfiguration(filePath);
        log.info(LogFormat.format(LogFormat.LogModule.SYSTEM, LogFormat.Operation.INIT_LOG, "successful."));
        messageService.setIBizInvokeCallback(callback);
    }
    
    //加载配置文件
    private void loadSdkConfiguration(String filePath) {
        InputStream is = null;
        try {
            is = getApplicationContext().getAssets().open(filePath);
            Properties p = new Properties();
            p.load(is);

            // Each entry overwrites any system property of the same name.
            for (Map.Entry<Object, Object> e : p.entrySet()) {
                System.setProperty(e.getKey().toString(), e.getValue().toString());
                Log.e("MTCore property", e.getKey().toString() + "--" + e.getValue().toString());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so initConf still registers the callback even
            // when no configuration was loaded.
            Log.e("mt-sdk", "load configuration error", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    //关闭连接
    public void releaseConnectionBeforeConnect() {
        // Calling this twice is harmless: the second call finds null and does nothing.
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    //生成connection实例
    public void initConnectionAndService(String host) {
        SFRuntime.setServers(host);
        // A one-element server list, the heartbeat from SFRuntime, the shared pool, and
        // messageService as the handler for incoming frames and channel events.
        connection = new SFConnection(new String[]{host}, SFRuntime.getMTHeartbeat(), threads, messageService);
        // Set before connect is scheduled, since the sender loop and the channel active and
        // inactive callbacks both use MessageService's connection.
        messageService.setConnection(connection);
        
        ContextHolder.setMessageService(messageService);
        

        connection.addListener(new ConnectionListener() {
            @Override
            public void onReconnected() {
                log.info("listener onReconnected");
            }

            @Override
            public void onDisconnected() {
                log.info("listener onDisconnected");
            }
        });

        // Connecting runs on the pool, so the binder call returns without waiting for it.
        threads.execute(new Runnable() {
            @Override
            public void run() {
                connection.connect();
            }
        });
    }

    private void initThreadPool() {
        int coreSize = 3;
        threads = Executors.newScheduledThreadPool(coreSize);
        TaskUtil.initialize(threads);
    }

    private void initAIDLBinder() {
        invokeService = new DefaultInvokeServiceImpl(this);
    }

    public void clearConnect() {
        if(null != messageService) {
            // MessageService.close resets its counters and queues and closes the connection. This
            // class's connection field stays set, so a later releaseConnectionBeforeConnect closes
            // and clears it again.
            messageService.close();
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }
    
}
