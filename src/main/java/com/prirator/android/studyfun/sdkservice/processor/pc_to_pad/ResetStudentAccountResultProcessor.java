/*
 * Parses the password reset result and posts a ResetPwdMessageEvent with the reset result and user
 * number straight from decode. The event therefore fires while decoding rather than in a later
 * processing step.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.biz.classwork.ResetPwdMessageEvent;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：重置学生密码
 */
public class ResetStudentAccountResultProcessor extends MessageProcessor<StudyfunMessageProto.ResetUserPasswordResult> {

    @Override
    public StudyfunMessageProto.ResetUserPasswordResult decode(byte[] bytes) {
        StudyfunMessageProto.ResetUserPasswordResult result = null;
        try {
            result = StudyfunMessageProto.ResetUserPasswordResult.parseFrom(bytes);
            // Reached only after a successful parse; on InvalidProtocolBufferException no event is
            // posted and null is returned.
            EventBus.getDefault().post(new ResetPwdMessageEvent(result.getResetResult(), result.getUserNo()));

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

}
