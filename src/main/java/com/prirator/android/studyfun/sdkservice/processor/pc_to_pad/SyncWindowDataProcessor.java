/*
 * Parses a window data message, reads its base and its context converted to text, and returns the
 * parsed RspWinData; no repository or event is touched.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.protoUtils.ProtoUtils;
import com.google.protobuf.InvalidProtocolBufferException;

public class SyncWindowDataProcessor extends MessageProcessor<StudyfunNewSyncProto.RspWinData> {

    @Override
    public StudyfunNewSyncProto.RspWinData decode(byte[] bytes) {
        // Null is returned when the bytes are not a valid RspWinData, which is printed rather than
        // thrown.
        StudyfunNewSyncProto.RspWinData result = null;
        try {
            result = StudyfunNewSyncProto.RspWinData.parseFrom(bytes);
            StudyfunNewSyncProto.WinBase base = result.getBase();
            ProtoUtils.byteStringToString(result.getContext());

            switch (base.getWintype()) {
                default:
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return result;
    }

}
