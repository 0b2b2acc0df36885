/*
 * Shows a loading dialog with an optional message and no close control, so it stays open until
 * code dismisses it. The title given to the constructor is applied in onCreate, where a null or
 * empty title hides the text view; setLoadingMsg later shows or hides the text by the same rule.
 */
package com.prirator.android.studyfun.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;

public class SFProgressDialog extends ProgressDialog {
    private String title;
    private TextView mTxt;

    // The theme argument is ignored; the dialog always uses its own style
    public SFProgressDialog(Context context, int theme) {
        super(context, R.style.SFProgressDialog);
    }

    public SFProgressDialog(Context context) {
        super(context, R.style.SFProgressDialog);
    }

    public SFProgressDialog(Context context, String title) {
        super(context, R.style.SFProgressDialog);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_sf_progress_dialog);
        mTxt = (TextView) findViewById(R.id.loading_dialog_txt);
        if (GeneralUtils.isNotNullOrEmpty(title)) {
            mTxt.setText(title);
        } else {
            mTxt.setVisibility(View.GONE);
        }
        // Together these stop touches outside the dialog and the back key from closing it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Works only after onCreate has set mTxt; a non-empty msg makes text that was hidden at
     * creation visible again.
     */
    public void setLoadingMsg(String msg) {
        if (GeneralUtils.isNotNullOrEmpty(msg)) {
            mTxt.setText(msg);
            mTxt.setVisibility(View.VISIBLE);
        } else {
            mTxt.setVisibility(View.GONE);
        }
    }
}
