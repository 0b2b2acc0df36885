package com.prirator.android.studyfun.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.prirator.android.studyfun.biz.base.BasePresenter;

/**
 * A dialog fragment that asks for run-time permissions, the same way as BasePermissionActivity:
 * hasPermission runs at once when everything is granted, otherwise the system's answer arrives in
 * requestPermissionsResult.
 */
@SuppressWarnings("rawtypes")
public abstract class BasePermissionDialogFragment<V extends BasePresenter> extends BaseDialogFragment<V> {

    public abstract void hasPermission();

    public abstract void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void showPermissionRationale(String permission, int requestCode);

    public boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED;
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
                requestPermissions(permissions, requestCode);
                return;
            }
        }
        hasPermission();
    }

    /**
     * Opens this app's page in the system settings, where permissions can be granted by hand.
     */
    public void jumpToPermissionSetting(Fragment fragment) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", fragment.getContext().getPackageName(), null));
        fragment.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
