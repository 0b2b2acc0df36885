package com.prirator.android.studyfun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.prirator.android.studyfun.R;

/**
 * Explains, before the system asks, which permissions the app needs and what for. It cannot be
 * dismissed; its next button closes it and tells the listener, which then requests them.
 */
public class SFPermissionDialog extends Dialog {

    public interface PermissionDialogListener {
        void nextBtnClick();
    }

    /**
     * The context is the listener when it implements PermissionDialogListener.
     */
    public SFPermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_sf_permission_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ui_permission_next_btn).setOnClickListener(v -> {
            dismiss();
            if (context instanceof PermissionDialogListener) {
                ((PermissionDialogListener) context).nextBtnClick();
            }
        });
    }
}
