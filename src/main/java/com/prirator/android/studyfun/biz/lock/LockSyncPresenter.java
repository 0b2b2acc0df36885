/*
 * Runs the lock screen's connect, login and data-sync flow and reports each stage to the view.
 * initData takes the lock mode from the bundle, checkActionOnResume decides on each resume whether
 * to reconnect, resync or wait, and the AppSyncPcManager callbacks update the login flags. A
 * 20-second countdown guards syncs. When it runs out it posts NOTIFY_SYNC_TIME_OUT, which
 * onMessageEvent turns into the timeout dialog if this presenter is registered on the bus.
 */
package com.prirator.android.studyfun.biz.lock;

import android.os.Bundle;
import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.countdown.CustomCountDownTimer;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.event.SyncWinDataFinishEvent;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.AppSyncPcManager;
import com.prirator.android.studyfun.util.sync.SyncPcListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockSyncPresenter extends BasePresenter<ILockSyncView> implements SyncPcListener,CustomCountDownTimer.TimerCallBack {
    /**
     * Set from the bundle and by loginSuccess; when true, a resume can sync over the current
     * session instead of reconnecting.
     */
    private boolean mHasLogined = false;
    private boolean mIsRelogin = false;
    /**
     * Set when the timeout event arrives and cleared by syncFinishAndRecoverUI; while it is true,
     * a resume retries.
     */
    private boolean syncTimeOut = false;
    /**
     * Cleared by loginSuccess; on resume, a true value forces a fresh connect even when already
     * logged in.
     */
    private boolean connectClosed = false;
    /**
     * Set once a connect or sync has started; passed to the no-network dialog, and makes later
     * resumes take the retry path.
     */
    private boolean hasDoSyncAction = false;
    /**
     * Defaults to 0 when no bundle is given, which checkActionOnResume handles the same way as a
     * local auto lock; it is also sent in SyncWinDataFinishEvent.
     */
    private int mLockAction;
    private AppSyncPcManager mSyncManager;
    private CustomCountDownTimer mTimer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Runs on the main thread and ignores every event while no view is attached; events not
        // named in the switch are dropped.
        if (mvpView == null) {
            return;
        }
        l.i("onMessageEvent:" + event.name());
        switch (event) {
            case PC_NOTIFY_PAD_UNLOCK:
                mvpView.pcRspPadUnLockAndSync();
                break;
            case PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC:
                l.i("showSyncFinishToMainAct");
                // The pad has built its windows after the sync, so the countdown is stopped before
                // the view leaves for the main screen.
                cancelTimer();
                mvpView.showSyncFinishToMainAct();
                break;
            case NOTIFY_SYNC_TIME_OUT:
                // This flag makes the next resume retry the sync.
                syncTimeOut = true;
                cancelTimer();
                mvpView.showSyncTimeOutDialog(R.string.sync_timeout);
                break;
            case SYNC_START_AFTER_LOGIN:
                l.i("appLocalStartSyncAction.");
                // This path starts the sync without starting the countdown.
                appLocalStartSyncAction();
                break;
        }
    }

    /**
     * Routes the sync manager's callbacks and the timer callback to this presenter; the timer runs
     * 20000 ms and ticks every 1000 ms.
     */
    public LockSyncPresenter(boolean isRegisterEventBus1) {
        super(isRegisterEventBus1);
        mSyncManager = new AppSyncPcManager();
        mSyncManager.setListener(this);
        mTimer = new CustomCountDownTimer(20000, 1000);
        mTimer.setCallback(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling stops the countdown from firing its timeout after the view has been detached;
        // the sync manager's data is then released.
        cancelTimer();
        mSyncManager.releaseData();
    }

    public void initData(Bundle bundle) {
        // A null bundle keeps the defaults and makes no view call. Lock modes 1 and 3 post
        // LOCAL_AUTO_LOCK and show syncing; only mode 2 confirms the lock to the PC and waits for
        // a tap to unlock.
        if (bundle != null) {
            mHasLogined = bundle.getBoolean("key_has_login", false);
            // 1: local auto lock, 2: PC notified lock, 3: PC notified sync
            mLockAction = bundle.getInt("lock_action", 1);
            if (mLockAction != 2) {
                EventBus.getDefault().post(Event.LOCAL_AUTO_LOCK);
                mvpView.showSyncingView();
            } else {
                notifyPcLocalLockSuccess();
                mvpView.showClickToUnlockView();
            }
        }
    }

    public void checkActionOnResume() {
        if (mvpView == null) {
            return;
        }
        // Without Wi-Fi the network dialog is shown and nothing else happens. After a timeout or
        // any earlier attempt, a logged-in session with connectClosed false restarts the countdown
        // and syncs; otherwise it reconnects. On a first resume, mode 2 waits, mode 3 syncs the
        // window list only, and any other mode either starts the countdown or connects.
        if (!NetworkUtil.isWifiConnected()) {
            mvpView.showNetNullDialog(hasDoSyncAction, R.string.network_null);
            return;
        }
        mvpView.hideDialog();
        if (syncTimeOut || hasDoSyncAction) {
            if (mHasLogined && !connectClosed) {
                startCountDownTimer();
                appLocalStartSyncAction();
            } else {
                doConnectAndLogin();
            }
        } else if (mLockAction == 2) {
            l.i("mLockAction:[PC_NOTIFY_LOCAL_LOCK] , do nothing");
        } else if (mLockAction == 3) {
            l.i("mLockAction:[PC_NOTIFY_LOCAL_LOCK] , only sync winlist");
            appLocalStartSyncActionAfterMouseControl();
        } else {
            l.i("mLockAction:[LOCAL_AUTO_LOCK] , do sync \uff0c" + "mHasLogined:" + mHasLogined);
            // When already logged in, this branch starts only the countdown and sends no sync
            // request.
            if (mHasLogined) {
                startCountDownTimer();
            } else {
                doConnectAndLogin();
            }

        }
    }

    private void doConnectAndLogin() {
        // Blocks a second connect while one is in flight. The connect-timeout, login failure
        // and loginSuccess callbacks clear it.
        if (mIsRelogin) {
            return;
        }
        // Set before connecting, so even a failed connect sends the next resume down the retry
        // path.
        hasDoSyncAction = true;
        mIsRelogin = true;
        //开始连接 , 如果未登录,则登录
        l.i("doConnectAndLogin");
        //连接服务器,登录成功后自动同步
        mSyncManager.connectPcServer(mUserSession.getTcpAdd());
    }

    private void notifyPcLocalLockSuccess() {
        // Sends C_S_PAD_LOCK_SUCCESS with an empty payload. Both callbacks only log, and
        // exceptions from the call are printed and swallowed.
        try {
            //锁屏成功 通知PC
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PAD_LOCK_SUCCESS.getValue(), new byte[0],
                    new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess receiveReceipt");
                        }

                        @Override
                        public void timeout() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess timeout");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void localRequestUnlock() {
        // Without Wi-Fi nothing is sent. Otherwise the countdown starts before the
        // C_S_PAD_UNLOCK_SYNC_REQ request, so if no sync completes, NOTIFY_SYNC_TIME_OUT is posted
        // after 20 seconds.
        if (!NetworkUtil.isWifiConnected()) {
            if (mvpView != null) {
                mvpView.showNetNullDialog(hasDoSyncAction, R.string.network_null);
            }
            return;
        }
        startCountDownTimer();
        try {
            //通知PC端 进行同步解锁
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PAD_UNLOCK_SYNC_REQ.getValue(), new byte[0],
                    new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess receiveReceipt");

                        }

                        @Override
                        public void timeout() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess timeout");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步数据成功,通知PC 客户创建window成功
     */
    public void processSyncDataSuccessWithCreatView() {
        // Sends C_S_PROCESS_DATA_SUCCESS_AFTER_SYNC with an empty payload. The callbacks only log,
        // so a failure never reaches the view.
        try {
            //通知PC端 PAD创建window成功
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PROCESS_DATA_SUCCESS_AFTER_SYNC.getValue(),
                    new byte[0], new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess receiveReceipt");

                        }

                        @Override
                        public void timeout() throws RemoteException {
                            l.i(" notifyPcLocalLockSuccess timeout");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the session needs static data, the manager resets its static data map and fetches static
     * data; otherwise it fetches window data only. This method does not start the countdown.
     */
    public void appLocalStartSyncAction() {
        if (!NetworkUtil.isWifiConnected()) {
            mvpView.showNetNullDialog(hasDoSyncAction, R.string.network_null);
            return;
        }
        hasDoSyncAction = true;
        if (mUserSession.isNeedSyncStaticData()) {
            mSyncManager.reStoreStaticDataMap();
            mSyncManager.getStaticDataFromServer();
        } else {
            mSyncManager.getWindowDataFromServer();
        }
    }

    /**
     * Used for lock mode 3: starts the countdown and fetches window data only, with no static data
     * check.
     */
    public void appLocalStartSyncActionAfterMouseControl() {
        if (!NetworkUtil.isWifiConnected()) {
            mvpView.showNetNullDialog(hasDoSyncAction, R.string.network_null);
            return;
        }
        startCountDownTimer();
        hasDoSyncAction = true;
        mSyncManager.getWindowDataFromServer();
    }

    /**
     * 启动倒计时
     */
    private void startCountDownTimer() {
        l.i("Timer startCountDownTimer");
        // A running countdown is cancelled first, so each call starts the full 20 seconds again
        // from now.
        if (mTimer.isRuning) {
            mTimer.cancel();
        }
        mTimer.start();
    }

    /**
     * 取消定时器
     */
    public void cancelTimer() {
        l.i("Timer cancelTimer");
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Ticks are ignored; only the finish matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * 倒计时结束
     */
    @Override
    public void onFinish() {
        // The timeout is posted as an event instead of being handled here, and only while a view
        // is attached.
        if (mvpView != null) {
            l.i("Timer onFinish");
            EventBus.getDefault().post(Event.NOTIFY_SYNC_TIME_OUT);
        }
    }

    @Override
    public void connectTimeout(int msgId) {
        // Clearing the in-flight flag lets the next resume try a new connect.
        mIsRelogin = false;
        if (mvpView != null) {
            mvpView.showLoginFailed(msgId);
        }
    }

    /**
     * A closed connection changes no flag and makes no view call here.
     */
    @Override
    public void connectClose() {
    }

    @Override
    public void loginSuccess() {
        // Marks the session as logged in and open, and allows later connects; it does not start a
        // sync or the countdown.
        mHasLogined = true;
        mIsRelogin = false;
        connectClosed = false;
    }

    @Override
    public void loginFailed(int msgId) {
        mIsRelogin = false;
        if (mvpView != null) {
            mvpView.showLoginFailed(msgId);
        }
    }

    @Override
    public void loginTimeout(int msgId) {
        // Handled like a failed login: clears the in-flight flag and shows the given message id.
        mIsRelogin = false;
        if (mvpView != null) {
            mvpView.showLoginFailed(msgId);
        }
    }

    @Override
    public void loginOtherPadLogin(int msgId) {
        // Another pad holds the PC session; the in-flight flag is cleared and the view shows this
        // state instead of a login failure.
        mIsRelogin = false;
        if (mvpView != null) {
            mvpView.otherPadLoginPc();
        }
    }

    @Override
    public void syncFinishAndRecoverUI() {
        // Clears the timeout flag and sends the lock mode in SyncWinDataFinishEvent. The countdown
        // is not cancelled here; that happens on PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC.
        syncTimeOut = false;
        EventBus.getDefault().post(new SyncWinDataFinishEvent(mLockAction));
    }
}
