package com.prirator.android.studyfun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prirator.android.studyfun.R;

/**
 * The app's alert: an optional title, a message, and either one button or a Cancel/OK pair. A
 * button click closes the dialog and then tells the listener, passing the button's text and the
 * tag set with setTag.
 */
public class SFAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * NO_TITLE_* show only the message. *_ONE has a single button (singleOk), *_TWO has Cancel and
     * OK (clickCancel, clickOk).
     */
    public enum MTDIALOG_THEME {
        NO_TITLE_ONE, NO_TITLE_TWO, HAS_TITLE_ONE
    }

    public interface SFAlertDialogListener {
        void clickCancel(int tag);

        void clickOk(String okText, int tag);

        void singleOk(String singleText, int tag);
    }

    private TextView mTitleTv;
    private TextView mContentTv;
    private View mTwoBtnLl;
    private Button mCancelBtn;
    private Button mOkBtn;
    private Button mSingleBtn;
    private SFAlertDialogListener mListener;
    private int mTag;

    public SFAlertDialog(Context context) {
        this(context, null, "", null, MTDIALOG_THEME.NO_TITLE_ONE);
    }

    public SFAlertDialog(Context context, String content, MTDIALOG_THEME theme) {
        this(context, null, content, null, theme);
    }

    public SFAlertDialog(Context context, String title, String content, String singleBtnText, MTDIALOG_THEME theme) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_sf_alert_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitleTv = (TextView) findViewById(R.id.ui_alert_title_tv);
        mContentTv = (TextView) findViewById(R.id.ui_alert_content_tv);
        mTwoBtnLl = findViewById(R.id.ui_alert_two_btn_ll);
        mCancelBtn = (Button) findViewById(R.id.ui_alert_cancel_btn);
        mOkBtn = (Button) findViewById(R.id.ui_alert_ok_btn);
        mSingleBtn = (Button) findViewById(R.id.ui_alert_single_btn);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
        mSingleBtn.setOnClickListener(this);
        if (title != null) {
            mTitleTv.setText(title);
        }
        if (singleBtnText != null) {
            mSingleBtn.setText(singleBtnText);
        }
        setContent(content);
        setDialogTheme(theme);
    }

    public void showDialog() {
        show();
    }

    public void setDialogTheme(MTDIALOG_THEME theme) {
        mTitleTv.setVisibility(theme == MTDIALOG_THEME.HAS_TITLE_ONE ? View.VISIBLE : View.GONE);
        showTwoButtons(theme == MTDIALOG_THEME.NO_TITLE_TWO);
    }

    /**
     * Shows the title above the message, whatever the theme.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(View.VISIBLE);
    }

    public void setContent(String content) {
        mContentTv.setText(content);
    }

    public void setOKText(String text) {
        mOkBtn.setText(text);
    }

    public void setCancelText(String text) {
        mCancelBtn.setText(text);
    }

    /**
     * Also turns the dialog into a one-button dialog.
     */
    public void setSingleBtnText(String text) {
        mSingleBtn.setText(text);
        showTwoButtons(false);
    }

    /**
     * The tag is handed back to the listener, so one listener can tell several dialogs apart.
     */
    public void setTag(int tag) {
        mTag = tag;
    }

    public void setSFAlertDialogListener(SFAlertDialogListener listener) {
        mListener = listener;
    }

    private void showTwoButtons(boolean two) {
        mTwoBtnLl.setVisibility(two ? View.VISIBLE : View.GONE);
        mSingleBtn.setVisibility(two ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mOkBtn) {
            mListener.clickOk(mOkBtn.getText().toString(), mTag);
        } else if (v == mCancelBtn) {
            mListener.clickCancel(mTag);
        } else {
            mListener.singleOk(mSingleBtn.getText().toString(), mTag);
        }
    }
}
