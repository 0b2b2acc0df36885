/*
 * Parses a FileDistributeResult and, within decode, posts an event asking for the
 * teaching-resource send state to refresh.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * PC端发过来文件分发结果通知
 */
public class FileDistributeResultProcessor extends MessageProcessor<StudyfunMessageProto.FileDistributeResult> {

    @Override
    public StudyfunMessageProto.FileDistributeResult decode(byte[] data) {
        StudyfunMessageProto.FileDistributeResult fileDistResult=null;
        try {
            fileDistResult = StudyfunMessageProto.FileDistributeResult.parseFrom(data);
            // Reached only after a successful parse, because an exception jumps to the catch. The
            // parsed message itself is not sent with the event; it is only available through
            // getData().
            EventBus.getDefault().post(Event.REFRESH_TEACHRESOURCE_SEND_STATE);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return fileDistResult;
    }
}
