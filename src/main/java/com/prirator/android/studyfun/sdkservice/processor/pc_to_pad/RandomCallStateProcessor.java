/*
 * Reads the random-call state as an integer from the message bytes and maps it to a
 * RandomCallStateEnum constant; only decoding is overridden.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.RandomCallStateEnum;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

/**
 * 随机状态通知
 */
public class RandomCallStateProcessor extends MessageProcessor<RandomCallStateEnum> {
    @Override
    public RandomCallStateEnum decode(byte[] bytes) {
        // Any exception from the byte conversion or the enum lookup is printed and yields null.
        try {
            RandomCallStateEnum val = RandomCallStateEnum.valueOf(ByteUtils.byte2int(bytes));
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
