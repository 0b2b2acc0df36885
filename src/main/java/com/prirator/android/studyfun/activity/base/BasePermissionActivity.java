package com.prirator.android.studyfun.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prirator.android.studyfun.biz.base.BasePresenter;

/**
 * An activity that asks for run-time permissions. reqPermission(s) calls hasPermission at once
 * when everything is granted, otherwise it asks the system, whose answer arrives in
 * requestPermissionsResult.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePermissionActivity<V extends BasePresenter> extends BaseActivity<V> {

    /**
     * Every permission the screen needs is granted.
     */
    public abstract void hasPermission();

    public abstract void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Explains a denied permission. Screens that ask for permissions show their own dialog; by
     * default the name of the permission is shown in a toast.
     */
    public void showPermissionRationale(String permission, int requestCode) {
        PackageManager pm = getPackageManager();
        CharSequence label;
        try {
            label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            label = permission;
        }
        mLayerHelper.showToastFail(label.toString());
    }

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void reqPermission(String permission, int requestCode) {
        reqPermissions(new String[]{permission}, requestCode);
    }

    /**
     * If any is missing, all of them are requested together, so the results keep the order of
     * the array.
     */
    public void reqPermissions(String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        hasPermission();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public void jumpToPermissionSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
