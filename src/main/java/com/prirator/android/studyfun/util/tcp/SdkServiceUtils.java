package com.prirator.android.studyfun.util.tcp;

import android.os.RemoteException;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.event.LoginPcEvent;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.login.LoginTagManager;

import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connects to the PC and logs in through the SDK service. The tag names the caller; only the
 * connection callbacks carrying the tag of the latest connect are acted on, see LoginTagManager.
 */
public final class SdkServiceUtils {

    private static final Logger logger = LoggerFactory.getLogger(SdkServiceUtils.class.getSimpleName());

    private SdkServiceUtils() {
    }

    /**
     * Connects to ipPort[0]:ipPort[1]. The result arrives as Event.CONNECT_PC_* through
     * SDKCallback.
     */
    public static void connectTcp(String tag, String[] ipPort) throws RemoteException {
        logger.info("connectTcp tag:" + tag + ", ip:" + ipPort[0] + ", port:" + ipPort[1]);
        LoginTagManager.getInstance().setCurrentTag(tag);
        SFApplication.sdkService.connect(tag, ipPort[0], ipPort[1]);
    }

    /**
     * Sends C_S_LOGIN with the teacher's user name (UTF-8) as the body; the PC answers with
     * S_C_LOGIN_RSP (LoginPcEvent). With waitReceipt, a login the PC does not acknowledge in time
     * ends as LoginPcEvent -1 (timeout) and the connection is released, unless the connect was
     * cancelled or another caller has connected since.
     */
    public static void LoginPc(String tag, String userName, boolean waitReceipt) throws RemoteException {
        logger.info("LoginPc tag:" + tag + ", userName:" + userName);
        byte[] body = userName.getBytes(StandardCharsets.UTF_8);
        if (!waitReceipt) {
            SFApplication.sdkService.request(SFCMD.C_S_LOGIN.getValue(), body);
            return;
        }
        final String connectTag = LoginTagManager.getInstance().getCurrentTag();
        SFApplication.sdkService.requestWithCallback(SFCMD.C_S_LOGIN.getValue(), body, new IReqCallback.Stub() {
            @Override
            public void receiveReceipt() throws RemoteException {
                logger.info("LoginPc receiveReceipt. tag:" + tag);
            }

            @Override
            public void timeout() throws RemoteException {
                if (LoginTagManager.getInstance().isCurrentTag(connectTag)) {
                    logger.info("LoginPc timeout. tag:" + tag);
                    EventBus.getDefault().post(new LoginPcEvent(-1, "login timeout"));
                    releaseTcpConnect();
                }
            }
        });
    }

    /**
     * Closes the connection to the PC. Does nothing while the SDK service is not bound. The caller
     * has already reported why, so the close itself is not reported again (its tag is dropped).
     */
    public static void releaseTcpConnect() {
        logger.info("releaseTcpConnect");
        LoginTagManager.getInstance().setCurrentTag(null);
        if (SFApplication.sdkService == null) {
            return;
        }
        try {
            SFApplication.sdkService.releaseConnection();
        } catch (RemoteException e) {
            logger.error("releaseTcpConnect exception:" + e.getMessage());
        }
    }

    /**
     * Abandons the connect or login in progress: its later callbacks are ignored and its
     * connection is closed.
     */
    public static void cancelLoginAction() {
        String tag = LoginTagManager.getInstance().getCurrentTag();
        logger.info("cancelLoginAction tag:" + tag);
        LoginTagManager.getInstance().setCurrentTag(null);
        if (SFApplication.sdkService == null) {
            return;
        }
        try {
            SFApplication.sdkService.connectClose(tag);
        } catch (RemoteException e) {
            logger.error("cancelLoginAction exception:" + e.getMessage());
        }
    }
}
