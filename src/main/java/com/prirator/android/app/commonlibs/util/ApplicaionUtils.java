/*
 * Gets the running process's name from the platform on Android P and later; on older systems it
 * matches this process id against the system's list of running app processes.
 */
package com.prirator.android.app.commonlibs.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ApplicaionUtils {

    /**
     * @return the name of the process this code runs in, e.g. "com.example" or "com.example:sdk";
     * null when it cannot be found
     */
    public static String getProcessName(Context context) {
        // Application.getProcessName exists only from API 28 (P), so older systems fall back to
        // the scan below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches on pid, since every process of the same app shows up in this list.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
