// Binder of the ":sdk" process (MTCoreService); implemented by DefaultInvokeServiceImpl.
package com.prirator.android.studyfun.sdk;

import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.IReqCallback;

interface IBizInvokeService {
    void init(String filePath, IBizInvokeCallback callback);
    void connect(String tag, String ip, String port);
    void request(int cmd, in byte[] body);
    void requestWithCallback(int cmd, in byte[] body, IReqCallback callback);
    void connectClose(String tag);
    void releaseConnection();
}
