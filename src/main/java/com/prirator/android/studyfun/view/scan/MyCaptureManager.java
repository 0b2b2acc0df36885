package com.prirator.android.studyfun.view.scan;

import android.app.Activity;
import android.text.TextUtils;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureCallBack;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * A capture manager that stays on its screen: a decoded code goes to the OnReadStateListener
 * instead of being returned as the activity's result, and a camera error goes to the
 * CaptureCallBack instead of closing the activity.
 */
public class MyCaptureManager extends CaptureManager {

    public interface OnReadStateListener {
        /**
         * A code was read but holds no text.
         */
        void onFailed();

        void onGetScanInfo(String resultInfo);
    }

    private final CaptureCallBack mCaptureCallBack;
    private OnReadStateListener mReadStateListener;

    public MyCaptureManager(Activity activity, DecoratedBarcodeView barcodeView, CaptureCallBack captureCallBack) {
        super(activity, barcodeView);
        mCaptureCallBack = captureCallBack;
    }

    public void setReadStateListener(OnReadStateListener listener) {
        mReadStateListener = listener;
    }

    @Override
    protected void returnResult(BarcodeResult rawResult) {
        if (mReadStateListener == null) {
            return;
        }
        String text = rawResult == null ? null : rawResult.getText();
        if (TextUtils.isEmpty(text)) {
            mReadStateListener.onFailed();
        } else {
            mReadStateListener.onGetScanInfo(text);
        }
    }

    @Override
    protected void displayFrameworkBugMessageAndExit() {
        if (mCaptureCallBack != null) {
            mCaptureCallBack.onCaptureError();
        }
    }
}
