package com.prirator.android.studyfun.sdk.android;

import android.content.Context;

import com.prirator.android.studyfun.sdk.android.service.MessageService;

/**
 * Process-wide holder of the ":sdk" process's context, its message service and the tag of the
 * current connection (reported with every connection callback).
 */
public class ContextHolder {
    private static volatile Context androidContext;
    private static volatile MessageService messageService;
    private static volatile String tag;

    private ContextHolder() {
    }

    public static Context getAndroidContext() {
        return androidContext;
    }

    public static void setAndroidContext(Context context) {
        androidContext = context;
    }

    public static MessageService getMessageService() {
        return messageService;
    }

    public static void setMessageService(MessageService service) {
        messageService = service;
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String t) {
        tag = t;
    }
}
