/*
 * Shows a loading dialog that the user cannot cancel by touching outside it or by pressing back,
 * with a message text and a close area. The title given to the constructor is applied in onCreate.
 * setLoadingMsg can later replace or hide the text, but only once onCreate has looked up the text
 * view. Tapping the close area dismisses the dialog and then tells the registered OnCloseListener,
 * if there is one.
 */
package com.prirator.android.studyfun.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;

public class SFLoginDialog extends ProgressDialog {
    private String title;
    private TextView mTxt;
    private LinearLayout mCloseLl;
    private OnCloseListener mListener;

    // The theme argument is ignored; the dialog always uses its own style
    public SFLoginDialog(Context context, int theme) {
        super(context, R.style.SFProgressDialog);
    }

    public SFLoginDialog(Context context) {
        super(context, R.style.SFProgressDialog);
    }

    public SFLoginDialog(Context context, String title) {
        super(context, R.style.SFProgressDialog);
        this.title = title;
    }

    public void setmListener(OnCloseListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sf_login_dialog);
        mTxt = (TextView) findViewById(R.id.loading_dialog_txt);
        // A null or empty title keeps the layout's own text visible, whereas SFProgressDialog
        // hides the text in that case.
        if (GeneralUtils.isNotNullOrEmpty(title)) {
            mTxt.setText(title);
        }
        mCloseLl = (LinearLayout) findViewById(R.id.close_ll);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Dismisses before notifying, so the listener sees a closed dialog; with no listener set,
        // the tap only closes.
        mCloseLl.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onClose();
            }
        });

        // 屏蔽返回事件
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
    }

    /**
     * Calling this before onCreate fails because mTxt is still null; a null or empty msg hides the
     * text rather than clearing it.
     */
    public void setLoadingMsg(String msg) {
        if (GeneralUtils.isNotNullOrEmpty(msg)) {
            mTxt.setText(msg);
            mTxt.setVisibility(View.VISIBLE);
        } else {
            mTxt.setVisibility(View.GONE);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
