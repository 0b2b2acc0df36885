/*
 * Parses the window list, stores it in the sync data repository and then posts
 * SYNC_WIN_LIST_FINISH, all inside decode.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

public class SyncWindowListProcessor extends MessageProcessor<StudyfunNewSyncProto.WinList> {

    @Override
    public StudyfunNewSyncProto.WinList decode(byte[] bytes) {
        StudyfunNewSyncProto.WinList result = null;
        try {
            result = StudyfunNewSyncProto.WinList.parseFrom(bytes);
            // Stored before the event is posted, so listeners reading the repository on that event
            // see this list. A parse failure skips both steps and returns null.
            SyncDataRepository.getInstance().setWinList(result);
            EventBus.getDefault().post(Event.SYNC_WIN_LIST_FINISH);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

}
