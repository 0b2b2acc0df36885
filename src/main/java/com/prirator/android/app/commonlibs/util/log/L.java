/*
 * Gives classes short info and error calls on an slf4j Logger named by a tag or a class; where the
 * output goes depends on the slf4j binding.
 */
package com.prirator.android.app.commonlibs.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named logger writing through slf4j.
 */
public class L {

    private final Logger mLogger;

    public L(String tag) {
        mLogger = LoggerFactory.getLogger(tag);
    }

    public L(Class<?> clazz) {
        mLogger = LoggerFactory.getLogger(clazz);
    }

    public void i(String msg) {
        mLogger.info(msg);
    }

    public void e(String msg) {
        mLogger.error(msg);
    }

    public void e(String msg, Throwable t) {
        mLogger.error(msg, t);
    }
}
