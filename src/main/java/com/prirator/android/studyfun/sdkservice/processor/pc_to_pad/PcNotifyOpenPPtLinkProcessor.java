/*
 * decode returns an empty string and postProcess is empty, so receiving this notice has no effect
 * beyond storing the empty string for getData().
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PcNotifyOpenPPtLinkProcessor extends MessageProcessor<String> {

    @Override
    public String decode(byte[] data) {
        return "";
    }

    @Override
    protected void postProcess(String mData) {
    }

}
