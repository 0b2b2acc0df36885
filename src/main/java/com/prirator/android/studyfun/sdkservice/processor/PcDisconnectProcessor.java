/*
 * Turns the payload into text but does not use it. postProcess posts PC_DISCONNECT on the default
 * EventBus whatever the content.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

/**
 * @ Description 断开pc连接 处理的是收到响应消息之后的逻辑.
 * @ class PcDisconnectProcessor
 */

public class PcDisconnectProcessor extends MessageProcessor<String> {
    @Override
    public String decode(byte[] content) {
        // The payload is decoded with the platform default charset, and postProcess never reads
        // the string.
        return new String(content);
    }

    @Override
    protected void postProcess(String mData) {
        EventBus.getDefault().post(Event.PC_DISCONNECT);
    }
}
