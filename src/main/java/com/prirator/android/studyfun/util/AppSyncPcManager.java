/*
 * Drives syncing with a PC in steps and reports each outcome to a SyncPcListener: connect, log in,
 * fetch static data, fetch the window list, then fetch the main window's detail. The constructor
 * registers with EventBus, and releaseData must be called to unregister. CONNECT_PC_SUCCESS starts
 * the login, and LoginPcEvent codes are passed on to the listener. Each SyncStaticDataEvent marks
 * one type as done in mSyncCodeMap; once all types are done, the window list is requested.
 * SYNC_WIN_LIST_FINISH then triggers the detail request, which fills SyncDataRepository and calls
 * syncFinishAndRecoverUI. mSyncCodeMap is the state these steps share, and reStoreStaticDataMap
 * resets it for another round.
 */
package com.prirator.android.studyfun.util;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.LoginPcEvent;
import com.prirator.android.studyfun.constant.event.SyncStaticDataEvent;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.sync.IReqWinDataCallback;
import com.prirator.android.studyfun.sdkservice.sync.SyncWinDataService;
import com.prirator.android.studyfun.util.protoUtils.ProtoUtils;
import com.prirator.android.studyfun.util.sync.SyncPcListener;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSyncPcManager {

    /**
     * The login handler and the Event handler return early while this is null, so results that
     * arrive before setListener is called are lost.
     */
    private SyncPcListener mListener;

    private final String TAG = AppSyncPcManager.class.getSimpleName();

    private L l = new L(TAG);

    /**
     * Maps each static-resource type number to whether its data has arrived. When every value is
     * true, the window-list request is sent.
     */
    private Map<Integer, Boolean> mSyncCodeMap = new HashMap<>();

    public AppSyncPcManager() {
        initSyncCodeData();
        // From this point the instance receives events on the main thread until releaseData
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    public void setListener(SyncPcListener mListener) {
        this.mListener = mListener;
    }

    // 静态资源类型 1~9 全部标记为未同步
    private void initSyncCodeData() {
        mSyncCodeMap.put(1, false);
        mSyncCodeMap.put(2, false);
        mSyncCodeMap.put(3, false);
        mSyncCodeMap.put(4, false);
        mSyncCodeMap.put(5, false);
        mSyncCodeMap.put(6, false);
        mSyncCodeMap.put(7, false);
        mSyncCodeMap.put(8, false);
        mSyncCodeMap.put(9, false);
    }

    public void releaseData() {
        l.i("releaseData :");
        EventBus.getDefault().unregister(this);
        // After clearing, getStaticDataFromServer iterates an empty map and sends nothing until
        // reStoreStaticDataMap fills it again.
        mSyncCodeMap.clear();
    }

    // 登录PC端的结果处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginPcEvent event) {
        if (mListener == null) {
            return;
        }
        switch (event.getCode()) {
            case 0:
                mListener.loginSuccess();
                break;
            case 1:
                mListener.loginFailed(R.string.input_login_pc_fail);
                break;
            case -1:
                mListener.loginTimeout(R.string.input_login_pc_fail);
                break;
            case 2:
                mListener.loginOtherPadLogin(R.string.other_pad_login_pc);
                break;
            default:
                break;
        }
    }

    // 同步结果的消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (mListener == null) {
            return;
        }
        switch (event) {
            case SYNC_WIN_LIST_FINISH:
                // 同步数据完成，去获取桌面数据
                getWindowDetailFromServer();
                break;
            case CONNECT_PC_SUCCESS:
                // 连接PC端即登录
                login(UserSession.getInstance().getTeacherInfo().getUserName());
                break;
            case CONNECT_PC_TIMEOUT:
                // 连接PC端失败，给出失败提示
                mListener.connectTimeout(R.string.input_login_pc_fail);
                break;
            default:
                break;
        }
    }

    /**
     * 要保证接口都返回数据后才能请求桌面数据状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncStaticDataEvent event) {
        int type = event.getType();
        l.i("onMessageEvent getStaticDataEvent type:" + type);
        // A type outside 1..9 adds a new key that is already true, so it never blocks the check.
        // Once every flag is true, each later event, including a duplicate, passes the check again
        // and re-requests the window list until the flags are reset.
        mSyncCodeMap.put(type, true);
        boolean canGetWindow = true;
        // Example: after events for types 1 to 8, the entry for 9 is still false, so the loop
        // stops and nothing is sent. The event for type 9 then makes every flag true.
        for (Map.Entry<Integer, Boolean> entry : mSyncCodeMap.entrySet()) {
            if (!entry.getValue()) {
                canGetWindow = false;
                break;
            }
        }
        if (canGetWindow) {
            l.i("onMessageEvent all Data Ready so getWindow From Server");
            getWindowDataFromServer();
        }
    }

    /**
     * 链接PC端
     *
     * @param pcServerAddress 以冒号分隔的地址
     */
    public void connectPcServer(String pcServerAddress) {
        // An input such as "host:port" becomes ["host", "port"], and the array is passed on
        // unchanged. Any exception from connectTcp is reported to the listener as a connect
        // timeout.
        String[] result = pcServerAddress.split(":");
        try {
            SdkServiceUtils.connectTcp(TAG, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.connectTimeout(R.string.input_login_pc_fail);
            }
        }
    }

    /**
     * 链接PC端后自动登录tcp
     */
    public void login(String username) {
        if (mListener == null) {
            return;
        }
        try {
            SdkServiceUtils.LoginPc(TAG, username, true);
        } catch (RemoteException e) {
            l.e("login exception:" + e.getMessage());
            mListener.loginFailed(R.string.input_login_pc_fail);
        }
    }

    /**
     * 静态数据全部重置为未同步
     */
    public void reStoreStaticDataMap() {
        initSyncCodeData();
    }

    /**
     * 按类型逐个请求静态数据
     */
    public void getStaticDataFromServer() {
        l.i("step 1 --> getStaticDataFromServer start");
        // Sends one request per map key. The callback only logs the receipt and ignores timeouts,
        // because completion is tracked through SyncStaticDataEvent; a type that never reports
        // keeps the window-list step from running.
        for (Map.Entry<Integer, Boolean> entry : mSyncCodeMap.entrySet()) {
            StudyfunNewSyncProto.ReqStaticData reqStaticData = StudyfunNewSyncProto.ReqStaticData.newBuilder()
                    .setType(StudyfunNewSyncProto.StaticResourceType.forNumber(entry.getKey())).build();
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SYNC_REQ_STATIC_DATA.getValue(),
                        reqStaticData.toByteArray(), new IReqCallback.Stub() {
                            @Override
                            public void receiveReceipt() throws RemoteException {
                                l.i("step 1 --> getStaticDataFromServer receiveReceipt.");
                            }

                            @Override
                            public void timeout() throws RemoteException {
                            }
                        });
            } catch (RemoteException e) {
                l.e("step 1 --> getStaticDataFromServer exception :" + e.getMessage());
            }
        }
    }

    /**
     * 获取桌面状态
     */
    public void getWindowDataFromServer() {
        l.i("step 2 --> getWindowDataFromServer start");
        StudyfunNewSyncProto.ReqWndList reqWndList = StudyfunNewSyncProto.ReqWndList.newBuilder().setTop(-1).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SYNC_REQ_WINDOW_LIST.getValue(),
                    reqWndList.toByteArray(), new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            l.i("getWindowDataFromServer receiveReceipt.");
                        }

                        @Override
                        public void timeout() throws RemoteException {
                        }
                    });
        } catch (RemoteException e) {
            l.e("getWindowDataFromServer exception:" + e.getMessage());
        }
    }

    public void resetConnection() {
    }

    /**
     * Step3:获取桌面信息
     */
    public void getWindowDetailFromServer() {
        l.i("step 3 --> getWindowDetailFromServer start.");
        // Without a main-page window stored in the repository, step 3 stops silently and the
        // listener is not told.
        StudyfunNewSyncProto.WinBase base = SyncDataRepository.getInstance().getmMainPageWin();
        if (base == null) {
            return;
        }
        // The key is the main-frame type name, "_", and the current milliseconds. It is sent as
        // the context, so SyncWinDataService routes the reply by it.
        final String key = StudyfunNewSyncProto.WinType.WINTYPE_MAINFRAME.name() + "_" + TimeHelper.getCurMillis();

        StudyfunNewSyncProto.ReqWinData reqWinData = StudyfunNewSyncProto.ReqWinData.newBuilder().setBase(base)
                .setContext(ByteString.copyFromUtf8(key)).build();

        SyncWinDataService.reqWinData(reqWinData, new IReqWinDataCallback() {
            @Override
            public void winData(StudyfunNewSyncProto.RspWinData winData) {
                l.i("step 3 --> getWindowDetailFromServer receiveReceipt.");

                // A second check on top of the routing by context in SyncWinDataService: the reply
                // is applied only if it carries this request's key.
                if (key.equals(ProtoUtils.byteStringToString(winData.getContext()))) {

                    try {
                        StudyfunNewSyncProto.WinDataMainframe winDataMainframe = StudyfunNewSyncProto.WinDataMainframe
                                .parseFrom(winData.getData());
                        SyncDataRepository.getInstance().setmNavList(winDataMainframe.getNavList());
                        // The stored sub-page is one less than the value in the reply; for
                        // example, 1 becomes 0.
                        SyncDataRepository.getInstance().setmSubPage(winDataMainframe.getSubPage() - 1);
                        if (mListener != null) {
                            mListener.syncFinishAndRecoverUI();
                        }
                    } catch (InvalidProtocolBufferException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void timeout() {
                // Reached only after SyncWinDataService has used up its re-sends, or on a receipt
                // timeout or a send failure. It is broadcast as an event instead of being sent to
                // the listener.
                EventBus.getDefault().post(Event.NOTIFY_SYNC_TIME_OUT);
                l.i("step 3 --> getWindowDetailFromServer timeout.");
            }
        });
    }
}
