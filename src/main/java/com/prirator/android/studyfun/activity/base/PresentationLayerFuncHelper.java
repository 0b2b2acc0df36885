package com.prirator.android.studyfun.activity.base;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.dialog.SFProgressDialog;

/**
 * What every screen shows on top of its content: failure toasts, one progress dialog and one
 * alert at a time. A new alert replaces the one still open. If the context is itself an
 * SFAlertDialogListener, each new alert reports to it until another listener is set.
 */
public class PresentationLayerFuncHelper {

    private final Context mContext;
    private SFAlertDialog mAlertDialog;
    private SFProgressDialog mProgressDialog;

    public PresentationLayerFuncHelper(Context context) {
        mContext = context;
    }

    public void showToastFail(String message) {
        ToastUtil.showToast(mContext, message);
    }

    public void showToastFail(int messageResId) {
        showToastFail(mContext.getString(messageResId));
    }

    public void showProgressDialog(int messageResId) {
        showProgressDialog(mContext.getString(messageResId));
    }

    /**
     * An open progress dialog only changes its text; an empty text shows the spinner alone.
     */
    public void showProgressDialog(String message) {
        if (isHostGone()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.setLoadingMsg(message);
            return;
        }
        mProgressDialog = new SFProgressDialog(mContext, message);
        mProgressDialog.show();
    }

    /**
     * Like showProgressDialog, but Back closes it.
     */
    public void showCanCancelProgressDialog(int messageResId) {
        showProgressDialog(messageResId);
        if (mProgressDialog != null) {
            // SFProgressDialog makes itself uncancelable while it is created by show().
            mProgressDialog.setCancelable(true);
        }
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * An alert with a message only; the theme picks one button or two.
     */
    public void showAlert(String content, SFAlertDialog.MTDIALOG_THEME theme) {
        openAlert(new SFAlertDialog(mContext, content, theme));
    }

    /**
     * An alert with a title and Cancel/OK buttons.
     */
    public void showAlert(String title, String content) {
        SFAlertDialog dialog = new SFAlertDialog(mContext, content, SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        dialog.setTitle(title);
        openAlert(dialog);
    }

    private void openAlert(SFAlertDialog dialog) {
        hideAlert();
        mAlertDialog = dialog;
        if (mContext instanceof SFAlertDialog.SFAlertDialogListener) {
            dialog.setSFAlertDialogListener((SFAlertDialog.SFAlertDialogListener) mContext);
        }
        if (!isHostGone()) {
            dialog.show();
        }
    }

    /**
     * The alert opened last, so that callers can set its texts, tag and listener.
     */
    public SFAlertDialog getAlertDialog() {
        return mAlertDialog;
    }

    public void hideAlert() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * A dialog cannot be attached to an activity that is finishing.
     */
    private boolean isHostGone() {
        return mContext instanceof Activity && ((Activity) mContext).isFinishing();
    }
}
