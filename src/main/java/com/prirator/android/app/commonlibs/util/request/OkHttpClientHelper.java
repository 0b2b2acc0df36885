package com.prirator.android.app.commonlibs.util.request;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient of the app, so that all requests share its connections and threads.
 */
public class OkHttpClientHelper {

    private static final OkHttpClientHelper INSTANCE = new OkHttpClientHelper();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private OkHttpClientHelper() {
    }

    public static OkHttpClientHelper getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }
}
