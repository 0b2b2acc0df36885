/*
 * Runs the login screen that a LoginPresenter drives through the ILoginView callbacks. The
 * presenter is created in initData and then fills in the saved-account history, the Wi-Fi state
 * and the login progress. An integer extra in the starting intent can open an error dialog as soon
 * as the screen appears. Scan or typed login happens in ScanInputLoginActivity, which is started
 * for request code 0x100. When it returns RESULT_OK, this screen finishes as well, because that
 * activity has already opened MainActivity.
 */
package com.prirator.android.studyfun.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.ActivityUtil;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BasePermissionActivity;
import com.prirator.android.studyfun.activity.loading.GuideActivity;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.biz.login.ILoginView;
import com.prirator.android.studyfun.biz.login.LoginPresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.dialog.SFLoginDialog;
import com.prirator.android.studyfun.view.login.LoginAccountHistoryView;
import com.prirator.android.studyfun.view.login.WifiAndVersionView;

import java.util.List;

public class LoginActivity extends BasePermissionActivity<LoginPresenter> implements ILoginView,
                                                                                     View.OnClickListener, LoginAccountHistoryView.ItemClick {

    private RelativeLayout             mRoot;
    private ImageView                  mAboutIv;
    private ImageView                  mScanLoginIv;
    private TextView                   mLoginMethodTv;
    private WifiAndVersionView         mWifiAndVersionView;
    /**
     * Holds the list of previously used accounts; it is hidden when there is no history and
     * switches between normal and edit (delete) mode.
     */
    private LoginAccountHistoryView    mLoginHistoryView;
    /**
     * Created lazily on the first showLogining call and reused afterwards, so only one instance of
     * this progress dialog ever exists.
     */
    private SFLoginDialog              mLoginDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String getName() {
        return "登录页";
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mRoot = (RelativeLayout) findViewById(R.id.root);
        mScanLoginIv = (ImageView) findViewById(R.id.show_login_action_iv);
        mAboutIv = (ImageView) findViewById(R.id.about_iv);
        mLoginMethodTv = (TextView) findViewById(R.id.login_method_tv);
        mWifiAndVersionView = (WifiAndVersionView) findViewById(R.id.wifi_version_view);
        mLoginHistoryView = (LoginAccountHistoryView) findViewById(R.id.login_history_view);
    }

    @Override
    public void initListeners() {
        mRoot.setOnClickListener(this);
        mScanLoginIv.setOnClickListener(this);
        mAboutIv.setOnClickListener(this);
        mLoginHistoryView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // onStart and onResume call methods on the presenter, so it must already be assigned here
        // before they run.
        presenter = new LoginPresenter(true);
        presenter.attachView(this);
        presenter.initData();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The flag defaults to 0 when the extra is missing, and 0 shows no dialog; for
            // example, a caller passing 3 gets the dialog whose OK button reopens the scan screen.
            int flag = getIntent().getExtras().getInt("key_login_act_show_dialog_flag", 0);
            switch (flag) {
                case 0 :

                    break;
                case 1 :
                    this.showErrorDialog(R.string.network_null);
                    break;
                case 2 :
                    this.showErrorDialog(R.string.other_pad_login_pc);
                    break;
                case 3 :
                    this.showErrorDialogToScan(R.string.input_login_pc_fail);
                    break;
                default :
                    break;
            }
        }
        // Any exception from enabling the UDP receiver is printed and swallowed, so the login
        // screen still opens.
        try {
            ((SFApplication) this.getApplication()).enableUDPReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the scan screen or from the background, not
        // only on first creation.
        presenter.checkUpdate();
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch for every click, so tapping the root or any other view leaves
        // account edit mode; the root case needs no code of its own.
        mLoginHistoryView.resetEditStatus();
        switch (v.getId()) {
            case R.id.root :// 取消编辑账号状态

                break;
            case R.id.about_iv :
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                Bundle binder = new Bundle();
                String savedGuideVersion = FTSharedPrefManager.getInstance().getKDPreferenceGuideInfo().getGuideVersion();
                // A stored version string such as "3" is sent as 3; a null or empty value is sent
                // as -1.
                binder.putInt("guideVersion", GeneralUtils.isNotNullOrEmpty(savedGuideVersion) ? Integer.parseInt(savedGuideVersion) : -1);
                this.startActivity(GuideActivity.class, binder);
                break;
            case R.id.show_login_action_iv :
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                presenter.resetLocalData();
                // The request code 0x100 (256) must match the check in onActivityResult, or a
                // successful login there would leave this screen open.
                this.startActivityForResult(ScanInputLoginActivity.class, 0x100, new Bundle());
                break;
            default :
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for this request closes the screen; a cancel or close on the scan
        // screen returns here unchanged.
        if (requestCode == 0x100 && resultCode == Activity.RESULT_OK) {
            this.finish();
        }
    }

    @Override
    public void showErrorToast(int msgId) {
        mLayerHelper.showToastFail(msgId);
    }

    @Override
    public void showErrorToast(String message) {
        mLayerHelper.showToastFail(message);
    }

    @Override
    public void showErrorDialog(int msgId) {
        // NO_TITLE_ONE is the single-button theme; all three listener callbacks are empty, so
        // dismissing has no side effect.
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

            @Override
            public void singleOk(String activityId, int tag) {

            }

            @Override
            public void clickOk(String activityId, int tag) {
            }

            @Override
            public void clickCancel(int tag) {

            }

        });
    }

    @Override
    public void showErrorDialogToScan(int msgId) {
        // NO_TITLE_TWO gives OK and cancel buttons; only OK acts, clearing local data and opening
        // the scan screen the same way the scan icon does.
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

            @Override
            public void singleOk(String activityId, int tag) {

            }

            @Override
            public void clickOk(String activityId, int tag) {
                presenter.resetLocalData();
                LoginActivity.this.startActivityForResult(ScanInputLoginActivity.class, 0x100, new Bundle());
            }

            @Override
            public void clickCancel(int tag) {

            }

        });
    }

    @Override
    public void showLogining() {
        if (mLoginDialog == null) {
            mLoginDialog = new SFLoginDialog(this);
        }
        // The cancel listener is set again on each call, so cancelling the visible dialog always
        // routes to cancelLoginAction.
        mLoginDialog.setmListener(() -> {
            LoginActivity.this.cancelLoginAction();
        });
        // Skips showing while the activity is finishing (a dialog attached to a dying window
        // fails) and avoids showing it a second time.
        if (!isFinishing() && !mLoginDialog.isShowing()) {
            mLoginDialog.show();
        }
    }

    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void hasPermission() {
        // do nothing
    }

    @Override
    public void hideLogining() {
        // The same guards apply to hiding: nothing is done before the dialog exists or while the
        // activity is finishing.
        if (!isFinishing() && mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
        }
    }

    @Override
    public void gotoMainAct() {
        // Finishing after the launch keeps the back button from returning to the login screen.
        this.startActivity(MainActivity.class, new Bundle());
        this.finish();
    }

    @Override
    public void showLoginHistory(List<TeacherInfoBean> datas) {
        mLoginMethodTv.setText(R.string.connect_to_pc);
        mLoginHistoryView.setVisibility(View.VISIBLE);
        // The final false sets normal mode; showLoginHistoryInEdit passes true instead and is
        // otherwise identical.
        mLoginHistoryView.setData(datas, DensityUtil.getXScreenpx(this), false);
        mLoginHistoryView.setOnItemClickListener(this);
    }

    @Override
    public void showNoLoginHistory() {
        mLoginMethodTv.setText(R.string.click_here_connect_to_pc);
        mLoginHistoryView.setVisibility(View.GONE);
    }

    @Override
    public void showLoginHistoryInEdit(final List<TeacherInfoBean> datas) {
        mLoginMethodTv.setText(R.string.connect_to_pc);
        mLoginHistoryView.setVisibility(View.VISIBLE);
        mLoginHistoryView.setData(datas, DensityUtil.getXScreenpx(this), true);
        mLoginHistoryView.setOnItemClickListener(this);
    }

    @Override
    public void showNetSSID(boolean onState, String ssidName) {
        l.i("showNetSSID onState:" + onState + ", ssid:" + ssidName);
        // Null-checked because the presenter may report Wi-Fi state at any time.
        if (mWifiAndVersionView != null) {
            mWifiAndVersionView.refreshWifiState(onState, ssidName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the presenter's data repository is cleared every time this
        // screen comes back to the front.
        presenter.clearDataRepository();

    }

    @Override
    public void hideDialog() {
        mLayerHelper.hideAlert();
    }

    @Override
    public void onLoginUserItmClick(TeacherInfoBean data) {
        if (ActivityUtil.isFastClick()) {
            return;
        }
        // Connectivity is checked here before any call to the presenter, and the same network_null
        // dialog used for intent flag 1 is shown.
        if (!NetworkUtil.isNetworkConnected()) {
            showErrorDialog(R.string.network_null);
            return;
        }
        presenter.clickUserToLogin(data.getUserName());
    }

    @Override
    public void onLoginUserDelete(String userName) {
        presenter.deleteUserByUserName(userName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
