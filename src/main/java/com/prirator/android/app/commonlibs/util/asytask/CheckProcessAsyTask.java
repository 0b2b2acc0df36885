package com.prirator.android.app.commonlibs.util.asytask;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.prirator.android.app.commonlibs.application.BaseApplication;

import java.util.List;

/**
 * Finds out off the main thread whether a process of the app is in the background, and reports
 * it on the main thread.
 */
public class CheckProcessAsyTask extends AsyncTask<String, Void, Boolean> {

    public interface ProcessCheckFinishedListener {
        void onProcessCheckFinished(boolean isInBackground);
    }

    private ProcessCheckFinishedListener mListener;

    public void setProcessCheckFinishedListener(ProcessCheckFinishedListener listener) {
        mListener = listener;
    }

    /**
     * @param params the process name to check; empty means the app's main process
     */
    @Override
    protected Boolean doInBackground(String... params) {
        Context context = BaseApplication.getContext();
        String processName = params.length > 0 && params[0] != null && params[0].length() > 0
                ? params[0] : context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(processName)) {
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isInBackground) {
        if (mListener != null) {
            mListener.onProcessCheckFinished(isInBackground);
        }
    }
}
