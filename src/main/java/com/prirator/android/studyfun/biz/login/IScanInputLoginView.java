/*
 * View contract for the scan and manual-input login screen: progress, error toasts, separate
 * not-find-PC and other-pad dialogs for scan and input, network and bad-code dialogs, and opening
 * the main activity.
 */
package com.prirator.android.studyfun.biz.login;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IScanInputLoginView extends IMvpView {
    void showLogining();
    void hideLogining();
    void showErrorToast(String msg);
    void showErrorToast(int id);
    void showInputLoginNotFindPcDialog(int id);
    void showInputOtherPadLoginDialog(int id);
    void showScanLoginNotFindPcDialog(int id);
    void showScanOtherPadLoginDialog(int id);
    void showNetErrorDialog(int id);
    void showScanCodeErrorDialog(int id);
    void gotoMainAct();
}
