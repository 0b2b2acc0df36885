// Messages and connection events from the ":sdk" process to the app (SDKCallback).
package com.prirator.android.studyfun.sdk;

interface IBizInvokeCallback {
    void message(int cmd, in byte[] body);
    void connectTimeOut(String tag);
    void connectSuccess(String tag);
    void connectFail(String tag);
    void connectClose(String tag);
}
