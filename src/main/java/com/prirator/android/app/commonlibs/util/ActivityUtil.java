package com.prirator.android.app.commonlibs.util;

import android.os.SystemClock;

public class ActivityUtil {

    /**
     * Clicks closer together than this count as one.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * @return true when this click follows the last accepted one within MIN_CLICK_INTERVAL ms and
     * should be dropped; otherwise records it and returns false
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
