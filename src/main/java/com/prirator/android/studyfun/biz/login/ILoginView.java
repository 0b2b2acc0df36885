/*
 * View contract for the saved-user login screen: network SSID display, login progress, error
 * toasts and dialogs, login history lists for normal and edit modes, and moving to the main
 * activity.
 */
package com.prirator.android.studyfun.biz.login;

import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

public interface ILoginView extends IMvpView {
    void showNetSSID(boolean isConnected, String ssid);
    void showLogining();
    void hideLogining();
    void showErrorToast(String msg);
    void showErrorToast(int id);
    void showErrorDialog(int id);
    void showErrorDialogToScan(int id);
    void hideDialog();
    void showNoLoginHistory();
    void showLoginHistory(List<TeacherInfoBean> loginInfo);
    void showLoginHistoryInEdit(List<TeacherInfoBean> loginInfo);

    void gotoMainAct();
}
