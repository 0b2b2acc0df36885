/*
 * Singleton binder callback that turns messages and connection events from the SDK service into
 * EventBus posts. Payloads for command 11006 go straight to SyncWinDataService; other commands are
 * wrapped by SFCMD.getSFCMD and posted only when their send flag is set. Connection callbacks
 * carry a tag and are ignored unless LoginTagManager reports it as the current one, so events from
 * superseded connection attempts are dropped. On success it also uploads the pad's system
 * information back through SFApplication.sdkService.
 */
package com.prirator.android.studyfun.sdkservice;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.Device.Device;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.android.studyfun.util.login.LoginTagManager;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接pc端或者实现pc端指令的回调接口。
 */
public class SDKCallback extends IBizInvokeCallback.Stub {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static SDKCallback instance = new SDKCallback();
    private Logger logger = LoggerFactory.getLogger(SDKCallback.class.getSimpleName());

    public static SDKCallback getInstance() {
        return instance;
    }

    @Override
    public void message(int cmd, byte[] data) throws RemoteException {

        logger.info("message:"+cmd);
        if(cmd == 11006 ){
            SyncWinDataService.rspData(data);
        }else{
            SFCMD sfcmd = SFCMD.getSFCMD(cmd, data);
            if(sfcmd.send){
                EventBus.getDefault().post(sfcmd);
            }
        }


    }

    @Override
    public void connectFail(String tag) throws RemoteException {
        // Failure and timeout both post CONNECT_PC_TIMEOUT and release the TCP connection, while a
        // close posts its own event and leaves the connection to other code.
        if (LoginTagManager.getInstance().isCurrentTag(tag)) {
            logger.info("connect result : connectFail. tag:" + tag);
            EventBus.getDefault().post(Event.CONNECT_PC_TIMEOUT);
            SdkServiceUtils.releaseTcpConnect();
        }
    }

    @Override
    public void connectClose(String tag) throws RemoteException {
        if (LoginTagManager.getInstance().isCurrentTag(tag)) {
            logger.info("connect result : connectClose. tag:" + tag);
            EventBus.getDefault().post(Event.CONNECT_PC_CLOSE);
        }
    }

    @Override
    public void connectTimeOut(String tag) throws RemoteException {
        if (LoginTagManager.getInstance().isCurrentTag(tag)) {
            logger.info("connect result : connectTimeOut. tag:" + tag);
            EventBus.getDefault().post(Event.CONNECT_PC_TIMEOUT);
            SdkServiceUtils.releaseTcpConnect();
        }
    }

    @Override
    public void connectSuccess(String tag) throws RemoteException {
        if (LoginTagManager.getInstance().isCurrentTag(tag)) {
            logger.info("connect result : connectSuccess. tag:" + tag);
            EventBus.getDefault().post(Event.CONNECT_PC_SUCCESS);
            // Carries the device UUID and app version, with WebRTC support reported as false.
            StudyfunMessageProto.padSystemInfo info = StudyfunMessageProto.padSystemInfo.newBuilder()
                    .setPadOS("Android")
                    .setUuid(Device.getInstance().getMyUUID())
                    .setAppVersion(Device.getInstance().getAppVersion())
                    .setSupportWebRTC(false)
                    .setOsType(StudyfunMessageProto.padSystemInfo.OSType.OSType_IOS_PAD).build();
            try {
                // The upload is skipped when no service is bound, and any error is printed and
                // swallowed, so the success event already posted still stands.
                if (SFApplication.sdkService != null) {
                    SFApplication.sdkService.request(SFCMD.C_S_SUBMIT_PAD_INFO.getValue() ,info.toByteArray());//上传平板的版本号和系统信息
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
