/*
 * Turns the payload into text with the default charset and posts the PC network exception event
 * for every message; the text itself is not passed along.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class PcNetExceptionProcessor extends MessageProcessor<String> {

    @Override
    public String decode(byte[] data) {
        return new String(data);
    }

    @Override
    protected void postProcess(String mData) {
        // The event is posted whatever the text says, empty included.
        EventBus.getDefault().post(Event.PC_NET_EXCEPTION);
    }
}
