/*
 * Converts the payload to an integer with ByteUtils.byte2int and returns it. The postProcess
 * override only calls the base implementation.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

/**
 * @ Description 响应评分响应
 * @ class GroupEvaluationResetStarProcessor
 */

public class GroupEvaluationResetStarProcessor extends MessageProcessor<Integer> {
    @Override
    public Integer decode(byte[] content) {

        Integer res = ByteUtils.byte2int(content);

        return res;
    }

    @Override
    protected void postProcess(Integer mData) {
        super.postProcess(mData);

    }
}
