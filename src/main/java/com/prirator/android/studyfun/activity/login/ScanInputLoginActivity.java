/*
 * Lets the user log in either by scanning a code with the camera or by typing a user name, with
 * two panels of which one is shown at a time. The camera permission is requested on every onStart.
 * Only once it is granted is a MyCaptureManager built and decoding resumed, while onStop, the
 * typed-login panel and the error dialogs pause or stop decoding. A decoded string goes to
 * ScanInputLoginPresenter, which reports back through IScanInputLoginView. Each scan-side error
 * dialog resumes decoding when dismissed. A successful login opens MainActivity and returns
 * RESULT_OK so the caller can close itself.
 */
package com.prirator.android.studyfun.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.ActivityUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BasePermissionActivity;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.biz.login.IScanInputLoginView;
import com.prirator.android.studyfun.biz.login.ScanInputLoginPresenter;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.scan.CustomViewfinderView;
import com.prirator.android.studyfun.view.scan.MyCaptureManager;
import com.journeyapps.barcodescanner.CaptureCallBack;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

public class ScanInputLoginActivity extends BasePermissionActivity<ScanInputLoginPresenter> implements
                                                                                           IScanInputLoginView, View.OnClickListener,
                                                                                           MyCaptureManager.OnReadStateListener, CaptureCallBack {

    private RelativeLayout           mRoot;
    private LinearLayout             mCloseLl;
    private ImageView                mCloseIv;
    private RelativeLayout           mScanRl;
    private DecoratedBarcodeView     mScanView;
    /**
     * Stays null until the camera permission is granted, so every use outside
     * initScanViewAfterPermission is null-checked.
     */
    private MyCaptureManager         mCapture;
    private LinearLayout             mInputRl;
    private EditText                 mUserNameEdt;
    private Button                   mLoginBtn;
    private LinearLayout             mScanMethodLl;
    private ImageView                mScanMethodIv;
    private TextView                 mScanMethodTv;
    private LinearLayout             mInputMethodLl;
    private ImageView                mInputMethodIv;
    private TextView                 mInputMethodTv;
    /**
     * Set by showPermissionRationale and read later in its OK handler to choose between asking
     * again and opening the app settings.
     */
    private boolean                  showRationale  = false;
    private int                      tag            = 0;
    /**
     * Never reset in this class, so only the first scan failure in the activity's lifetime is
     * skipped silently.
     */
    private boolean                  hasSkipFirstFail = false;
    /**
     * Kept from initViews because the capture manager is built later, after the permission result,
     * and still needs the saved state.
     */
    private Bundle                   savedInstanceState;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCapture != null) {
            mCapture.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to consume a key; only keys it does not handle
        // reach the default activity handling.
        return mScanView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_input_login;
    }

    @Override
    public String getName() {
        return "扫码-输入框登录页";
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        mRoot = (RelativeLayout) findViewById(R.id.root);
        mCloseLl = (LinearLayout) findViewById(R.id.close_ll);
        mCloseIv = (ImageView) findViewById(R.id.close_iv);
        mScanRl = (RelativeLayout) findViewById(R.id.scan_login_rl);
        mScanView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        mInputRl = (LinearLayout) findViewById(R.id.input_login_ll);
        mUserNameEdt = (EditText) findViewById(R.id.username_edt);
        mLoginBtn = (Button) findViewById(R.id.login_btn);
        mScanMethodLl = (LinearLayout) findViewById(R.id.scan_login_method_ll);
        mScanMethodIv = (ImageView) findViewById(R.id.scan_login_method_iv);
        mScanMethodTv = (TextView) findViewById(R.id.scan_login_method_tv);
        mInputMethodLl = (LinearLayout) findViewById(R.id.input_login_method_ll);
        mInputMethodIv = (ImageView) findViewById(R.id.input_login_method_iv);
        mInputMethodTv = (TextView) findViewById(R.id.input_login_method_tv);

        // The scanner view is made visible only 200 ms after the views are bound, and this is
        // posted through the application's shared handler.
        SFApplication.mHandler.postDelayed(() -> {
            mScanView.setVisibility(View.VISIBLE);
        }, 200);

    }

    @Override
    public void initListeners() {
        mRoot.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mCloseLl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mScanMethodLl.setOnClickListener(this);
        mInputMethodLl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new ScanInputLoginPresenter(true);
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    public void onClick(View v) {
        // The fast-click guard covers every view here, including the root tap that hides the
        // keyboard and performClick calls from the dialogs.
        if (ActivityUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // 根布局，收起键盘
            case R.id.root :
                mLayerHelper.hideSoftKeyboard(mUserNameEdt);
                break;
            // 叉号
            case R.id.close_ll :
            case R.id.close_iv :
                this.finish();
                break;
            // 扫码登录方式
            case R.id.scan_login_method_ll :
                // Returning early when the panel is already shown avoids restarting decoding on a
                // redundant tap.
                if (mScanRl.getVisibility() == View.VISIBLE) {
                    return;
                }
                showScanLoginMethod();
                break;
            // 输入登录方式
            case R.id.input_login_method_ll :
                if (mInputRl.getVisibility() == View.VISIBLE) {
                    return;
                }
                showInputLoginMethod();
                break;
            // 输入框-登录按钮
            case R.id.login_btn :
                // The raw text goes to the presenter as typed; any empty-input check is left to
                // clickLoginByUserName.
                presenter.clickLoginByUserName(mUserNameEdt.getText().toString());
                break;
            default :

        }
    }

    private void showScanLoginMethod() {
        mScanRl.setVisibility(View.VISIBLE);
        mScanMethodIv.setImageResource(R.drawable.login_link_open_open);
        mScanMethodTv
                .setTextColor(ContextCompat.getColor(this, R.color.login_method_checked));
        mInputRl.setVisibility(View.GONE);
        mInputMethodIv.setImageResource(R.drawable.login_account_off_selector);
        mInputMethodTv.setTextColor(ContextCompat
                .getColor(this, R.color.login_method_unchecked));
        // Decoding restarts each time the scan panel is shown; if the permission is not granted
        // yet, only the viewfinder animation resumes.
        resumeDecode();
    }

    private void showInputLoginMethod() {
        mScanRl.setVisibility(View.GONE);
        mScanMethodIv.setImageResource(R.drawable.login_link_off_selector);
        mScanMethodTv.setTextColor(ContextCompat
                .getColor(this, R.color.login_method_unchecked));
        mInputRl.setVisibility(View.VISIBLE);
        mInputMethodIv.setImageResource(R.drawable.login_account_open_normal);
        mInputMethodTv
                .setTextColor(ContextCompat.getColor(this, R.color.login_method_checked));
        // Stops camera decoding while the typed-login panel is visible.
        stopDecode();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Request code 100 is the same value checked in requestPermissionsResult and passed to the
        // rationale dialog.
        reqPermission(Manifest.permission.CAMERA, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mCapture != null) {
            // Pausing the capture manager and stopping decoding here releases the camera while the
            // screen is hidden; onStart requests the permission again on return.
            mCapture.onPause();
        }
        stopDecode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCapture != null) {
            mCapture.onDestroy();
        }
    }

    private void initScanViewAfterPermission() {
        // Called each time hasPermission runs, such as after every onStart with the permission
        // granted, so a new manager replaces the previous one each time.
        mCapture = new MyCaptureManager(this, mScanView, this);

        mCapture.setReadStateListener(this);
        mCapture.initializeFromIntent(this.getIntent(), savedInstanceState);
        // These camera settings are applied after the manager is initialized from the intent and
        // saved state.
        mScanView.getBarcodeView().getCameraSettings().setMeteringEnabled(true);
        mScanView.getBarcodeView().getCameraSettings().setBarcodeSceneModeEnabled(false);
        mScanView.getBarcodeView().getCameraSettings().setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        mScanView.getBarcodeView().getCameraSettings().setExposureEnabled(true);

    }

    private void resumeDecode() {
        ((CustomViewfinderView) mScanView.getViewFinder()).resume();
        // The viewfinder is resumed even without a manager, which is why stopDecode and
        // resumeDecode are safe to call before the permission is granted.
        if (mCapture != null) {
            mCapture.onResume();
            mCapture.decode();
        }
    }

    private void stopDecode() {
        ((CustomViewfinderView) mScanView.getViewFinder()).pause();
        // Pausing and stopping work through the scanner view directly, so this works whether or
        // not mCapture exists.
        mScanView.getBarcodeView().pause();
        mScanView.getBarcodeView().stopDecoding();
    }

    @Override
    public void hasPermission() {
        // 我这边不需要判断还有什么权限，所以直接初始化界面
        initScanViewAfterPermission();
        // 恢复预览
        if (mScanRl.getVisibility() == View.VISIBLE) {
            // Decoding resumes only when the scan panel is the visible one, so a grant while
            // typing does not start the camera.
            resumeDecode();
        }
    }

    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array (an interrupted request) counts as a denial and leads to the
        // rationale dialog.
        if (requestCode == 100 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            hasPermission();
        }else {
            showPermissionRationale(Manifest.permission.CAMERA, 100);
        }
    }

    @Override
    public void showPermissionRationale(final String permission, final int tag) {
        // Per the Android API, this is true after a plain denial, so OK simply asks again; it is
        // false when the user chose not to be asked again, so OK opens the settings and finishes.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            showRationale = true;
            String msg = String.format(getString(R.string.permission_tip_none),
                                       getString(R.string.camera), getString(R.string.to_use_camera));
            mLayerHelper.showAlert(getString(R.string.get_camera), msg);
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
        } else {
            showRationale = false;
            String msg = String.format(getString(R.string.permission_tip_new),
                                       getString(R.string.camera), getString(R.string.to_use_camera));
            mLayerHelper.showAlert(getString(R.string.get_camera), msg);
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
        }
        mLayerHelper.getAlertDialog().setTag(tag);
        // The dialog cannot be dismissed by the back button or by touching outside, so the user
        // must choose OK or cancel; cancel closes this screen.
        mLayerHelper.getAlertDialog().setCancelable(false);
        mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickCancel(int requestCode) {
                ScanInputLoginActivity.this.finish();
            }

            @Override
            public void clickOk(String confirmEvent, int requestCode) {
                if (showRationale) {
                    ScanInputLoginActivity.this.reqPermission(Manifest.permission.CAMERA,
                                                              100);
                } else {
                    ScanInputLoginActivity.this.jumpToPermissionSetting(ScanInputLoginActivity.this);
                    ScanInputLoginActivity.this.finish();
                }
            }

            @Override
            public void singleOk(String arg0, int arg1) {

            }

        });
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
    public void showNetErrorDialog(int msgId) {
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        // Decoding was paused by the scan handling, so it resumes only when the user closes this
        // dialog.
        mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
            resumeDecode();
        });
    }

    @Override
    public void showScanCodeErrorDialog(int msgId) {
        // The first failure just resumes decoding with no dialog; later failures show the dialog
        // and resume only on dismiss.
        if (hasSkipFirstFail) {
            mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
            mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
                resumeDecode();
            });
        } else {
            resumeDecode();
            hasSkipFirstFail = true;
        }
    }

    @Override
    public void showScanLoginNotFindPcDialog(int msgId) {
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
            resumeDecode();
        });
    }

    @Override
    public void showScanOtherPadLoginDialog(int msgId) {
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
            resumeDecode();
        });
    }

    @Override
    public void showInputLoginNotFindPcDialog(int msgId) {
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

            @Override
            public void singleOk(String arg0, int arg1) {

            }

            @Override
            public void clickOk(String activityId, int tag) {
                // Goes through onClick, so the fast-click guard and the already-visible check
                // apply before switching to the scan panel.
                mScanMethodLl.performClick();
            }

            @Override
            public void clickCancel(int tag) {

            }

        });
        // Setting an empty dismiss listener replaces any earlier one on this dialog, so closing it
        // does not resume decoding on the hidden scan panel.
        mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
        });
    }

    @Override
    public void showInputOtherPadLoginDialog(int msgId) {
        mLayerHelper.showAlert(getString(msgId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {

            @Override
            public void singleOk(String arg0, int id) {

            }

            @Override
            public void clickOk(String activityId, int tag) {
                mScanMethodLl.performClick();
            }

            @Override
            public void clickCancel(int tag) {

            }

        });
        // As in showInputLoginNotFindPcDialog, the empty listener keeps dismissal from resuming
        // decoding while the typed-login panel is shown.
        mLayerHelper.getAlertDialog().setOnDismissListener(d -> {
        });
    }

    @Override
    public void showLogining() {
        mLayerHelper.showProgressDialog(R.string.logining_pc);
    }

    @Override
    public void hideLogining() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void gotoMainAct() {
        this.startActivity(MainActivity.class, new Bundle());
        // RESULT_OK must be set before finish so that LoginActivity's onActivityResult for request
        // 0x100 sees it and closes too.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    // =======================以下为扫码相关=======================

    @Override
    public void onFailed() {
        // 扫码识别失败，提示后重新识别
        this.hideLogining();
        // The loading state is cleared first so that the error dialog, or the silent resume on the
        // first failure, is not hidden behind it.
        showScanCodeErrorDialog(R.string.invalid_code_string);
    }

    /**
     * Shows progress immediately and passes the decoded text unchanged to the presenter, which
     * reports success or one of the error dialogs.
     */
    @Override
    public void onGetScanInfo(String resultInfo) {
        // 跳入loading效
        this.showLogining();
        presenter.processCodeString(resultInfo);
    }

    /**
     * A camera error reuses the permission dialog, so the user can ask for access again or is sent
     * to settings.
     */
    @Override
    public void onCaptureError() {
        // 相机出错时提示开启相机权限
        showPermissionRationale(Manifest.permission.CAMERA, 100);
    }
}
