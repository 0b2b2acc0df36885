/*
 * Runs login from the scan and manual-input screen. A scanned code string or a typed user name is
 * turned into a PC TCP address and HTTP address, taken from the code itself, from a UdpBean cached
 * in SFDataManager or from a server lookup, and connectPcTcp opens the TCP link through
 * SdkServiceUtils. Event-bus handlers then send the PC login after a successful connect and, on
 * result code 0, store the addresses in UserSession and open the main activity. mAction records
 * whether the attempt began from a scan or from input, and connect and other-pad failures pick the
 * matching dialog from it.
 */
package com.prirator.android.studyfun.biz.login;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.request.BaseResp;
import com.prirator.android.app.commonlibs.util.request.http.OkHttpUtil;
import com.prirator.android.app.commonlibs.util.request.http.Param;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.pcserver.PcInfoBean;
import com.prirator.android.studyfun.bean.scan.ScanBean;
import com.prirator.android.studyfun.bean.udp.UdpBean;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.LoginPcEvent;
import com.prirator.android.studyfun.util.SFDataManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScanInputLoginPresenter extends BasePresenter<IScanInputLoginView> {
    private final String TAG = LoginPresenter.class.getSimpleName();
    private L l = new L(TAG);
    /**
     * Target of the current attempt, written by connectPcTcp; while the address or user name is
     * empty both bus handlers return early.
     */
    private String mCurrentTcp = "";
    private String mCurrentHttp = "";
    private String mUserName = "";
    /**
     * SCAN_ACTION or INPUT_ACTION; it starts as SCAN_ACTION, and any other value makes the two
     * error helpers show nothing.
     */
    private int mAction;
    private static final int SCAN_ACTION = 0;
    private static final int INPUT_ACTION = 1;

    public ScanInputLoginPresenter(boolean is_bus) {
        super(is_bus);
        mAction = SCAN_ACTION;
    }

    public void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (GeneralUtils.isNullOrEmpty(mCurrentTcp) || GeneralUtils.isNullOrEmpty(mUserName)) {
            return;
        }
        if (mvpView == null) {
            return;
        }
        // Only a successful connect and a timeout are handled here; close and disconnect events
        // are ignored.
        switch (event) {
            case CONNECT_PC_SUCCESS:
                doLoginAfterConnected(mUserName);
                break;
            case CONNECT_PC_TIMEOUT:
                mvpView.hideLogining();
                processConnectPcError();
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            default:
                break;
        }
    }

    /**
     * SCAN_ACTION shows the scan not-find-PC dialog with scan_login_pc_fail, INPUT_ACTION the
     * input variant with input_login_pc_fail.
     */
    final void processConnectPcError() {
        if (mvpView != null) {
            switch (mAction) {
                case SCAN_ACTION:
                    mvpView.showScanLoginNotFindPcDialog(R.string.scan_login_pc_fail);
                    break;
                case INPUT_ACTION:
                    mvpView.showInputLoginNotFindPcDialog(R.string.input_login_pc_fail);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Same dispatch as processConnectPcError, with other_pad_login_pc for both variants; used for
     * LoginPcEvent code 2.
     */
    private void processOtherPadLoginPcError() {
        if (mvpView != null) {
            switch (mAction) {
                case SCAN_ACTION:
                    mvpView.showScanOtherPadLoginDialog(R.string.other_pad_login_pc);
                    break;
                case INPUT_ACTION:
                    mvpView.showInputOtherPadLoginDialog(R.string.other_pad_login_pc);
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginPcEvent event) {
        if (GeneralUtils.isNullOrEmpty(mCurrentTcp) || GeneralUtils.isNullOrEmpty(mUserName)) {
            return;
        }
        if (mvpView == null) {
            return;
        }
        l.i("onMessageEvent LoginPcEvent code :" + event.getCode() + ", mCurrentTcp:" + mCurrentTcp + ", mCurrentHttp:" + mCurrentHttp);
        // 0 commits the addresses to UserSession and opens the main activity; -1 and 1 are both
        // treated as connect failures; 2 goes to the other-pad dialog; other codes are ignored.
        switch (event.getCode()) {
            case 0:
                mvpView.hideLogining();
                UserSession.getInstance().setHttpAdd(mCurrentHttp);
                UserSession.getInstance().setTcpAdd(mCurrentTcp);
                mvpView.gotoMainAct();
                break;
            case -1:
                mvpView.hideLogining();
                processConnectPcError();
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            case 1:
                mvpView.hideLogining();
                processConnectPcError();
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            case 2:
                mvpView.hideLogining();
                processOtherPadLoginPcError();
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            default:
                break;
        }
    }

    /**
     * Requires Wi-Fi and an attached view, since mvpView is used without a null check. The string
     * is parsed as ScanBean JSON; a null, empty or unparsable string, or one whose ip is null,
     * ends in the invalid-code dialog, and progress is hidden on every error path.
     */
    public void processCodeString(String codeString) {
        if (!NetworkUtil.isWifiConnected()) {
            mvpView.hideLogining();
            mvpView.showNetErrorDialog(R.string.network_null);
            return;
        }

        if (GeneralUtils.isNotNullOrEmpty(codeString)) {
            l.i("processCodeString:" + codeString);
            ScanBean scanBean = GsonHelper.toType(codeString, ScanBean.class);
            if (scanBean != null && scanBean.getIp() != null) {
                String ip = scanBean.getPcTcpAddress();
                String tcpAddress = ip + ":" + scanBean.getPort();
                String httpAddress = "http://" + ip + ":55088";
                // Connect failures from here use the scan dialogs because SCAN_ACTION is stored
                // along with the target.
                connectPcTcp(tcpAddress, httpAddress, scanBean.getUsername(), SCAN_ACTION);
                return;
            }
        }

        mvpView.hideLogining();
        mvpView.showScanCodeErrorDialog(R.string.invalid_code_string);

    }

    /**
     * The target and action are stored before the address is checked. The address must be
     * host:port, and a connect exception is logged and shown as a connect failure.
     */
    final void connectPcTcp(String tcpAddress, String httpAddress, String userName, int action) {
        if (mvpView == null) {
            return;
        }
        mCurrentTcp = tcpAddress;
        mCurrentHttp = httpAddress;
        mUserName = userName;
        mAction = action;
        // "host:9000" splits into {"host", "9000"}; an address with no colon is only logged and no
        // connect is attempted.
        if (GeneralUtils.isNotNullOrEmpty(tcpAddress) && tcpAddress.contains(":")) {
            mvpView.showLogining();
            String[] splits = mCurrentTcp.split(":");
            try {
                SdkServiceUtils.connectTcp(TAG, splits);
            } catch (Exception e) {
                l.e("connect to tcp exception:" + e.getMessage());
                mvpView.hideLogining();
                processConnectPcError();
            }
        } else {
            l.i("connect to tcp, but tcpAddress is Null.");
        }
    }

    /**
     * Second step after CONNECT_PC_SUCCESS; a RemoteException is reported as a connect failure in
     * the current mAction's variant.
     */
    private void doLoginAfterConnected(String userName) {
        try {
            SdkServiceUtils.LoginPc(TAG, userName, true);
        } catch (RemoteException e) {
            mvpView.hideLogining();
            processConnectPcError();
            l.e("login exception:" + e.getMessage());
        }
    }

    /**
     * Unlike the scan path, this needs any network rather than Wi-Fi specifically, and it rejects
     * an empty user name before any lookup. A cached UdpBean connects directly as INPUT_ACTION;
     * otherwise the addresses come from the server.
     */
    public void clickLoginByUserName(String userName) {
        if (mvpView == null) {
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            mvpView.showNetErrorDialog(R.string.network_null);
            return;
        }
        if (GeneralUtils.isNullOrEmpty(userName)) {
            mvpView.showErrorToast(R.string.please_input_username);
            return;
        }

        UdpBean udpBean = SFDataManager.getInstance().getAvailableTcpAdd(userName);
        if (GeneralUtils.isNotNull(udpBean)) {
            mvpView.showLogining();
            connectPcTcp(udpBean.getTcpServer(), udpBean.getHttpServer(), userName, INPUT_ACTION);
        } else {
            mvpView.showLogining();
            getPcInfoFromServer(userName);
        }
    }

    private void getPcInfoFromServer(String userName) {
        // Set before the request so that a lookup failure reported by getDataFail uses the input
        // dialogs.
        mAction = INPUT_ACTION;
        OkHttpUtil.getInstance().requestAsyncGet(APPConfiguration.getEnvServerURL(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getDataFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (mvpView != null) {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        if (GeneralUtils.isNotNullOrEmpty(result)) {
                            BaseResp bResp = GsonHelper.toType(result, BaseResp.class);
                            // Only code "0" is success; its value is a JSON string parsed a second
                            // time into PcInfoBean, and the connect uses the user name the server
                            // returns.
                            if (bResp != null && bResp.getCode().equals("0")) {
                                PcInfoBean scanBean = GsonHelper.toType((String) bResp.getValue(), PcInfoBean.class);
                                if (scanBean != null) {
                                    String ip = scanBean.getPcTcpAddress();
                                    String tcpAddress = ip + ":" + scanBean.getPort();
                                    String httpAddress = "http://" + ip + ":55088";
                                    SFApplication.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            connectPcTcp(tcpAddress, httpAddress, scanBean.getUsername(), INPUT_ACTION);
                                        }
                                    });
                                    // Returning skips getDataFail; an empty body, another code or
                                    // an unparsable value falls through to it.
                                    return;
                                }
                            }
                        }
                        getDataFail();
                    } else {
                        response.close();
                        getDataFail();
                    }
                } else {
                    // With the view gone, the response is closed and nothing is reported.
                    response.close();
                }

            }

            private void getDataFail() {
                if (mvpView != null) {
                    // mvpView is checked again inside the posted block since the view may detach
                    // before it runs.
                    SFApplication.mHandler.post(() -> {
                        if (mvpView != null) {
                            mvpView.hideLogining();
                            showDebugAddress("server get add fail.");
                            processConnectPcError();
                        }
                    });
                }

            }
        }, new Param("userName", userName));
    }

    // 调试用的服务器地址显示，当前为空实现
    final void showDebugAddress(String add) {
    }
}
