/*
 * Runs login from the saved-user screen: it lists login history from shared preferences and, when
 * a user is tapped, gets the PC's TCP and HTTP addresses either from a UdpBean cached in
 * SFDataManager or from a server lookup, then opens a TCP connection through SdkServiceUtils.
 * Event-bus handlers carry the flow on: a successful connect event sends the PC login, and a login
 * result of code 0 copies the chosen addresses into UserSession and opens the main activity. The
 * target fields written by connectPcTcp are shared state; both handlers ignore events while they
 * are empty, and resetLocalData empties them.
 */
package com.prirator.android.studyfun.biz.login;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.eventbus.event.NetEvent;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.request.BaseResp;
import com.prirator.android.app.commonlibs.util.request.http.OkHttpUtil;
import com.prirator.android.app.commonlibs.util.request.http.Param;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.pcserver.PcInfoBean;
import com.prirator.android.studyfun.bean.udp.UdpBean;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.LoginPcEvent;
import com.prirator.android.studyfun.repository.AnswerListRepository;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.NetResRepository;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.util.SFDataManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.coursepractice.PracticeExamLoadManager;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginPresenter extends BasePresenter<ILoginView> {
    private final String TAG = LoginPresenter.class.getSimpleName();
    L l = new L(TAG);
    /**
     * Target of the current attempt, written by connectPcTcp and read by the event handlers; an
     * empty address or user name means no attempt is active.
     */
    private String mCurrentTcp = "";
    private String mCurrentHttp = "";
    private String mUserName = "";
    public LoginPresenter(boolean is_bus) {
        super(is_bus);
    }

    /**
     * After this, both bus handlers return early until connectPcTcp stores a new target.
     */
    public void resetLocalData() {
        mCurrentTcp = "";
        mCurrentHttp = "";
        mUserName = "";
    }

    /**
     * Delivered on the main thread; netState 1 is treated as connected, shown with the SSID, and
     * also resets the server info held by SFDataManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetEvent event) {
        if (mvpView != null) {
            mvpView.showNetSSID(event.getNetState() == 1, event.getNetSSID());
            if (event.getNetState() == 1) {
                SFDataManager.getInstance().resetServerInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Connection events are ignored until connectPcTcp has stored a non-empty address and user
        // name.
        if (GeneralUtils.isNullOrEmpty(mCurrentTcp) || GeneralUtils.isNullOrEmpty(mUserName)) {
            return;
        }
        if (mvpView == null) {
            return;
        }
        switch (event) {
            // Second step of the login: the PC login is sent only after the TCP connect succeeds,
            // using the user name stored by connectPcTcp.
            case CONNECT_PC_SUCCESS:
                doLoginAfterConnected(mUserName);
                break;
            case CONNECT_PC_TIMEOUT:
                mvpView.hideLogining();
                mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            // A closed connection only removes the progress indicator; no error is shown.
            case CONNECT_PC_CLOSE:
                mvpView.hideLogining();
                break;
            // A PC disconnect dismisses whichever dialog is showing.
            case PC_DISCONNECT:
                mvpView.hideDialog();
                break;
            default:
                break;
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
        // Code 0 commits the attempt, -1 and 1 show the same connect-failure dialog that offers
        // the scan route, 2 shows the other_pad_login_pc dialog, and any other code is ignored
        // with the progress still visible.
        switch (event.getCode()) {
            case 0:
                mvpView.hideLogining();
                // The addresses reach UserSession only here, after success, so a failed attempt
                // leaves the session's earlier addresses in place.
                UserSession.getInstance().setHttpAdd(mCurrentHttp);
                UserSession.getInstance().setTcpAdd(mCurrentTcp);
                mvpView.gotoMainAct();
                break;
            case -1:
                mvpView.hideLogining();
                mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);

                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            case 1:
                mvpView.hideLogining();
                mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            case 2:
                mvpView.hideLogining();
                mvpView.showErrorDialog(R.string.other_pad_login_pc);
                showDebugAddress("add:" + mCurrentTcp +" " + mCurrentHttp);
                break;
            default:
                break;
        }
    }

    /**
     * Needs an attached view, since mvpView is used without a null check; a null or empty history
     * list selects the no-history state.
     */
    public void initData() {
        List<TeacherInfoBean> loginInfo = FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().getLoginInfo();
        if (GeneralUtils.isNotNullOrZeroSize(loginInfo)) {
            mvpView.showLoginHistory(loginInfo);
        } else {
            mvpView.showNoLoginHistory();
        }
    }

    /**
     * Deletes first and then re-reads, so the edit-mode list shows the stored result; removing the
     * last entry falls back to the no-history state.
     */
    public void deleteUserByUserName(String userName) {
        FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().deleteLoginInfo(userName);
        List<TeacherInfoBean> loginInfo = FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().getLoginInfo();
        if (GeneralUtils.isNotNullOrZeroSize(loginInfo)) {
            mvpView.showLoginHistoryInEdit(loginInfo);
        } else {
            mvpView.showNoLoginHistory();
        }
    }

    /**
     * Requires Wi-Fi. A cached UdpBean for the user supplies the addresses directly; with none,
     * they are requested from the server. Progress is shown in both branches before any network
     * work starts.
     */
    public void clickUserToLogin(String userName) {
        if (mvpView == null) {
            return;
        }
        if (!NetworkUtil.isWifiConnected()) {
            mvpView.showErrorDialog(R.string.network_null);
            return;
        }
        UdpBean udpBean = SFDataManager.getInstance().getAvailableTcpAdd(userName);
        if (GeneralUtils.isNotNull(udpBean)) {
            mvpView.showLogining();
            connectPcTcp(udpBean.getTcpServer(), udpBean.getHttpServer(), userName);
        } else {
            mvpView.showLogining();
            getPcInfoFromServer(userName);
        }
    }


    /**
     * Stores the target before checking it, so the bus handlers accept events even for an unusable
     * address. The address must contain a colon: "host:9000" splits into {"host", "9000"}, which
     * is passed to connectTcp. An empty or colon-less address is only logged and no connect is
     * attempted.
     */
    final void connectPcTcp(String tcpAddress, String httpAddress, String userName) {
        if (mvpView == null) {
            return;
        }
        mCurrentTcp = tcpAddress;
        mCurrentHttp = httpAddress;
        mUserName = userName;
        l.i("connectPcTcp mCurrentTcp：" + mCurrentTcp + ", mCurrentHttp:" + mCurrentHttp + ", mUserName:" + mUserName);
        if (GeneralUtils.isNotNullOrEmpty(tcpAddress) && tcpAddress.contains(":")) {
            mvpView.showLogining();
            String[] splits = mCurrentTcp.split(":");
            try {
                // A connect exception is logged and shown as a login failure.
                SdkServiceUtils.connectTcp(TAG, splits);
            } catch (Exception e) {
                l.e("connect to tcp exception:" + e.getMessage());
                mvpView.hideLogining();
                mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);
            }
        } else {
            l.i("connect to tcp, but tcpAddress is Null.");
        }
    }

    /**
     * Sends the login for userName over the connected TCP session; only a RemoteException is
     * caught, and it is reported with the same dialog as a failed connect.
     */
    private void doLoginAfterConnected(String userName) {
        try {
            SdkServiceUtils.LoginPc(TAG, userName, true);
        } catch (RemoteException e) {
            mvpView.hideLogining();
            mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);
            l.e("login exception:" + e.getMessage());
        }
    }

    /**
     * Looks up the PC for userName with an async GET to the environment server URL carrying a
     * userName parameter; callback work that touches the view or starts a connect is posted
     * through SFApplication.mHandler.
     */
    private void getPcInfoFromServer(String userName) {
        l.i("getPcInfoFromServer userName:" + userName);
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
                        l.i("getPcInfoFromServer isSuccessful result:" + result);
                        if (GeneralUtils.isNotNullOrEmpty(result)) {
                            BaseResp bResp = GsonHelper.toType(result, BaseResp.class);
                            // Only response code "0" counts as success; its value is itself a JSON
                            // string that is parsed a second time into PcInfoBean.
                            if (bResp != null && bResp.getCode().equals("0")) {
                                PcInfoBean scanBean = GsonHelper.toType((String) bResp.getValue(), PcInfoBean.class);
                                if (scanBean != null) {
                                    String ip = scanBean.getPcTcpAddress();
                                    String tcpAddress = ip + ":" + scanBean.getPort();
                                    String httpAddress = "http://" + ip + ":55088";
                                    l.i("getPcInfoFromServer isSuccessful tcp:" + tcpAddress + ", http:" + httpAddress);
                                    SFApplication.mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Connects as the user name returned by the server,
                                            // not the one that was requested.
                                            connectPcTcp(tcpAddress, httpAddress, scanBean.getUsername());
                                        }
                                    });
                                    // Returning skips getDataFail; every other path through a
                                    // successful response, such as an empty body, a non-zero code
                                    // or an unparsable value, falls through to it.
                                    return;
                                }
                            }
                        }
                        getDataFail();
                    } else {
                        getDataFail();
                    }
                }
                response.close();
            }

            // mvpView is checked again inside the posted block because the view can detach between
            // posting and running.
            private void getDataFail() {
                l.i("getPcInfoFromServer getDataFail:");
                if (mvpView != null) {
                    SFApplication.mHandler.post(() -> {
                        if (mvpView != null) {
                            mvpView.hideLogining();
                            showDebugAddress("server get add fail.");
                            mvpView.showErrorDialogToScan(R.string.input_login_pc_fail);
                        }
                    });
                }

            }
        }, new Param("userName", userName));
    }


    /**
     * Touches no view, so it can be called whether or not a view is attached.
     */
    public void clearDataRepository() {
        // 删除课程练习缓存
        CoursePracticeRepository.getInstance().clear();

        // 删除课堂内容数据
        NetResRepository.getInstance().clear();
        SelectCourseInfoRepository.getInstance().clear();
        StudentListRepository.getInstance().clear();
        TeachResRepository.getInstance().clear();

        // 删除同步课堂数据缓存
        SyncDataRepository.getInstance().clear();


        // 删除 PhotoGram 缓存
        PhotoGramRepository.getInstance("").clear();

        // 删除答案列表缓存
        AnswerListRepository.getInstance().clear();

        // 删除作业结果缓存
        ClassWorkResultRepository.getInstance().clear();

        // 重置临时作业引导点击次数
        FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo().setClickTempWorkCount(0);

        // 释放练习加载缓存
        PracticeExamLoadManager.getInstance().release();

    }


    // 调试用的服务器地址显示，当前为空实现
    final void showDebugAddress(String add) {
    }
}
