/*
 * Parses the teaching-group mode message, saves it on the user session and posts REFRESH_MENU so
 * the menu can be rebuilt from the new mode. The session is updated first so that handlers see the
 * new value. A parse failure prints the trace, returns null and skips both steps.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 接收教学组模式
 */
public class TeachGroupModeProcessor extends MessageProcessor<StudyfunMessageProto.TeachingGroupMode> {

    @Override
    public StudyfunMessageProto.TeachingGroupMode decode(byte[] bytes) {
        StudyfunMessageProto.TeachingGroupMode tearchingGroupMode = null;
        try {
            tearchingGroupMode = StudyfunMessageProto.TeachingGroupMode.parseFrom(bytes);
            UserSession.getInstance().setMode(tearchingGroupMode);
            EventBus.getDefault().post(Event.REFRESH_MENU);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return tearchingGroupMode;
    }
}
