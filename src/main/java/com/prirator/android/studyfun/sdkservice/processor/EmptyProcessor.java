/*
 * Returns an empty string whatever the payload holds. With no postProcess override, any further
 * handling comes from MessageProcessor.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

/**
 * @ Description: 不解析内容, 始终返回空串.
 * @ class EmptyProcessor
 */

public class EmptyProcessor extends MessageProcessor<String> {

    @Override
    public String decode(byte[] content) {
        return "";
    }
}
