/*
 * Callback that receives the reply to a window-data request, or learns that the request timed out.
 */
package com.prirator.android.studyfun.sdkservice.sync;

import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

public interface IReqWinDataCallback {
    void winData(StudyfunNewSyncProto.RspWinData winData);

    void timeout();
}
