/*
 * Ignores the payload and returns an empty string, so process() runs the base postProcess, which
 * does nothing.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

public class PcNotifyIsPPtLinkProcessor extends MessageProcessor<String> {


    @Override
    public String decode(byte[] data) {
        return "";
    }

}
