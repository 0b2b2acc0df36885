/*
 * View contract for the lock and sync screen: syncing, unlock, timeout, login-failure and
 * no-network states, plus leaving for the main screen once sync has finished.
 */
package com.prirator.android.studyfun.biz.lock;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface ILockSyncView extends IMvpView{
    void showSyncingView();
    void pcRspPadUnLockAndSync();
    void otherPadLoginPc();
    void showClickToUnlockView();
    void showSyncFinishToMainAct();
    void showLoginFailed(int resId);
    void showSyncTimeOutDialog(int resId);
    void showNetNullDialog(boolean hasDoSyncAction, int resId);
    void hideDialog();
}
