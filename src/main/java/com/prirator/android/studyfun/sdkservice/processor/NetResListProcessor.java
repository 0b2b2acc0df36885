/*
 * Parses a NetResourceList protobuf message, stores it in NetResRepository, and then posts
 * REFRESH_NET_RES_LIST on the default EventBus. Because the list is stored first, subscribers that
 * reload from the repository see the new list.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.NetResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

public class NetResListProcessor extends MessageProcessor<StudyfunMessageProto.NetResourceList> {
    @Override
    public StudyfunMessageProto.NetResourceList decode(byte[] content) {
        StudyfunMessageProto.NetResourceList netResourceList = null;
        try {
            netResourceList = StudyfunMessageProto.NetResourceList.parseFrom(content);
        } catch (InvalidProtocolBufferException e) {
            // Only InvalidProtocolBufferException is caught here; its trace is printed and the
            // result stays null.
            e.printStackTrace();
        }
        return netResourceList;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.NetResourceList mData) {
        NetResRepository.getInstance().setNetResourceList(mData);

        EventBus.getDefault().post(Event.REFRESH_NET_RES_LIST);
    }
}
