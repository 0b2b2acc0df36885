/*
 * Turns the message bytes into a String with the platform default charset, then logs that text
 * when post-processing; nothing is stored or posted.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PcPushSyncDataFinishProcessor  extends MessageProcessor<String> {


    @Override
    public String decode(byte[] bytes) {
        return new String(bytes);
    }

    @Override
    protected void postProcess(String mData) {
        l.i("PcPushSyncDataFinishProcessor mData:" + mData);
    }
}
