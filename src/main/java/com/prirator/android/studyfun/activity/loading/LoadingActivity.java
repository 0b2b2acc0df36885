/*
 * Gates startup on two permissions: on API 23 and above it checks phone-state and external-storage
 * access, and only when both are held does it initialise application data and let the presenter
 * pick between the guide and the login screen. When either is missing, a permission dialog appears
 * first, and its next button requests both under code 102. Results then narrow to per-permission
 * codes, 103 for storage and 104 for phone state, each showing an alert whose OK either asks again
 * or opens system settings. The presenter answers through the skipTo callbacks, each of which
 * starts the next screen and finishes this one.
 */
package com.prirator.android.studyfun.activity.loading;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BasePermissionActivity;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.biz.loading.ILoadingView;
import com.prirator.android.studyfun.biz.loading.LoadingPresenter;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.dialog.SFPermissionDialog;

public class LoadingActivity extends BasePermissionActivity<LoadingPresenter> implements ILoadingView,
		SFAlertDialog.SFAlertDialogListener, SFPermissionDialog.PermissionDialogListener {

	// 是否获取到权限
	private boolean hasPermissnion = false;
	// 是否需要解释权限
	private boolean showRationale = false;

	@Override
	public void initData() {
		// 权限检测请按照这个顺序。先检测权限，有权限再初始化application，之后全是默认有权限的操作！
		// 6.0以其更高 版本需要检测和请求权限相关内容 6.0以下默认已经拥有并且授权
		if (Build.VERSION.SDK_INT >= 23) {
			// Either missing permission routes to the dialog, whose nextBtnClick requests both at
			// once.
			if (lacksPermission(Manifest.permission.READ_PHONE_STATE) || lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new SFPermissionDialog(this).show();
			} else {
				hasPermission();
			}
		}else {
			// 先打开Application 有需要在Application做什么在此处开始执行
			hasPermission(); 
		}
	}

	/**
	 * 通过权限检查
	 */
	@Override
	public void hasPermission() {
		// Read by onBackPressed to decide whether a back press terminates the application.
		hasPermissnion = true;
		// 通过权限检查打开Application
		initApplication();
	}

	/**
	 * 展示权限解释Dialog
	 * @param permissions
	 * @param requestCode
	 */
	@Override
	public void showPermissionRationale(String permissions, int requestCode) {
		// Android returns true here when the user has denied before without choosing never ask
		// again; then a two-button alert offers to ask again. showRationale records which variant
		// is showing so clickOk can choose between re-requesting and opening settings.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions)) {
			showRationale = true;
			if (requestCode == 103) {
				String readStorageStr = String.format(getString(R.string.permission_tip_none), getString(R.string.storage),
						getString(R.string.for_your_storage));
				mLayerHelper.showAlert(getString(R.string.get_storage), readStorageStr);
				mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
				mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
			} else if (requestCode == 104) {
				String readStorageStr = String.format(getString(R.string.permission_tip_none), getString(R.string.device_info),
						getString(R.string.for_your_push_msg));
				mLayerHelper.showAlert(getString(R.string.get_device_info), readStorageStr);
				mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
				mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
			}
			// The request code rides on the dialog as its tag, and cancel by back or outside touch
			// is blocked, so the user must pick a button.
			mLayerHelper.getAlertDialog().setTag(requestCode);
			mLayerHelper.getAlertDialog().setCancelable(false);
			mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
		} else {
			// Otherwise, for example after never ask again, a one-button alert appears whose OK
			// leads to the settings screen.
			showRationale = false;
			if (requestCode == 103) {
				String readStorageStr = String.format(getString(R.string.permission_tip_new), getString(R.string.storage),
						getString(R.string.for_your_storage));
				mLayerHelper.showAlert(getString(R.string.get_storage), readStorageStr);
				mLayerHelper.getAlertDialog().setSingleBtnText(getString(R.string.sure));
			} else if (requestCode == 104) {
				String readStorageStr = String.format(getString(R.string.permission_tip_new), getString(R.string.device_info),
						getString(R.string.for_your_push_msg));
				mLayerHelper.showAlert(getString(R.string.get_device_info), readStorageStr);
				mLayerHelper.getAlertDialog().setSingleBtnText(getString(R.string.sure));
			}
			mLayerHelper.getAlertDialog().setTag(requestCode);
			mLayerHelper.getAlertDialog().setCancelable(false);
			mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public void requestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
		// An empty result array, as when the request is interrupted, is ignored.
		if (grantResults.length <= 0) {
			return;
		}
		// Code 102 is the combined request: index 0 is storage and index 1 is phone state,
		// matching the order in nextBtnClick. When both are denied, storage is explained first.
		if (102 == requestCode) {
			// 判断申请的storage和phoneinfo是否都允许了
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				hasPermission();
				return;
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
				return;
			} else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
				showPermissionRationale(Manifest.permission.READ_PHONE_STATE, 104);
				return;
			}
		}
		if (103 == requestCode) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// The current state is checked again instead of relying on the result; if storage
				// is held, the flow moves on to phone state when that is still missing.
				if (lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
				} else if (lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
					showPermissionRationale(Manifest.permission.READ_PHONE_STATE, 104);
				} else {
					hasPermission();
				}
			} else {
				showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, 103);
			}
		}
		if (104 == requestCode) {
			// Same pattern for phone state, the last permission in the chain, so holding it leads
			// straight to hasPermission.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (lacksPermission(Manifest.permission.READ_PHONE_STATE)) {
					reqPermission(Manifest.permission.READ_PHONE_STATE, 104);
				} else {
					hasPermission();
				}
			} else {
				showPermissionRationale(Manifest.permission.READ_PHONE_STATE, 104);
			}
		}
	}


	@Override
	public void onBackPressed() {
		// super is not called, so back never closes this screen the default way; only after
		// permissions pass does it call the application's onTerminate.
		if (this.hasPermissnion) {
			((SFApplication) getApplication()).onTerminate();
		}
	}

	private void initApplication() {
		// A failure while setting up application data is only printed; the presenter still starts
		// and checks the guide version.
		try {
			// 重要的先进行一次初始化
            ((SFApplication) getApplication()).initPermissionData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The presenter is created only here, so it exists only once both permissions are held.
		presenter = new LoadingPresenter(true);
		presenter.attachView(this);
		presenter.checkGuideVersion();
	}

	@Override
	public void clickCancel(int requestCode) {
		// Cancelling any permission alert ends the activity.
		finish();
	}

	@Override
	public void clickOk(String function, int requestCode) {
		// With the two-button alert, OK asks again for just the one permission under its own code,
		// and the answer returns through requestPermissionsResult. With the one-button alert, the
		// user is sent to settings and this screen closes.
		if (showRationale) {
			if (requestCode == 104) {
				reqPermission(Manifest.permission.READ_PHONE_STATE, requestCode);
				return;
			} else if (requestCode == 103) {
				reqPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
				return;
			}
		} else {
			jumpToPermissionSetting(this);
			finish();
		}
	}

	@Override
	public void singleOk(String function, int requestCode) {
		// The one-button dialog (no rationale) only offers the settings screen.
		clickOk(function, requestCode);
	}

	@Override
	public void nextBtnClick() {
		// This array order fixes the result indices read for code 102.
		reqPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE },
				102);
	}

	@Override
	public void skipToGuide() {
		startActivity(GuideActivity.class,null);
		finish();
	}

	@Override
	public void skipToCurrentGuide(int version) {
		Bundle bundle = new Bundle();
		// GuideActivity.initBundle reads this same key; skipToGuide passes no bundle, so the guide
		// then sees -1.
		bundle.putInt("guideVersion",version);
		startActivity(GuideActivity.class,bundle);
		finish();
	}

	@Override
	public void skipToLogin() {
		startActivity(LoginActivity.class,null);
		finish();
	}

	@Override
	public void initViews(Context context, View mainView, Bundle state) {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_loading;
	}

	@Override
	public String getName() {
		return "loading页";
	}
}
