/*
 * Installs itself as the process's default uncaught exception handler, keeping the previous one;
 * on a crash it logs the exception and then passes the same thread and exception on to that
 * previous handler.
 */
package com.prirator.android.app.commonlibs.util.crash;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.log.L;

/**
 * Logs an uncaught exception to the app's log before the system's own handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private final L l = new L(CrashHandler.class);
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A second init would otherwise store this handler as its own previous one and call itself
        // forever on a crash.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        l.e("uncaught exception in thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
