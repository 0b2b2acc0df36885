package com.prirator.android.app.commonlibs.application;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the process-wide context and the app state flags, and hands
 * the app's own set-up to initData once the context is available.
 */
public abstract class BaseApplication extends Application {

    private static Context sContext;

    /**
     * True while the app's activities are not in the foreground.
     */
    public static boolean mIsInBackGround = false;

    /**
     * True while the pad is locked.
     */
    public static boolean mIsLocked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        initData();
    }

    /**
     * Runs in every process of the app, from onCreate.
     */
    protected abstract void initData();

    public static Context getContext() {
        return sContext;
    }
}
