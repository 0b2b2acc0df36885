/*
 * Parses the download-progress notice as a ResInfo protobuf and returns it. Invalid bytes are
 * printed and give null, and only decoding is overridden here.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

/**
 * Description：下载资源进度processor
 */
public class ResDownloadProgressProcessor extends MessageProcessor<StudyfunMessageProto.ResInfo> {

    @Override
    public StudyfunMessageProto.ResInfo decode(byte[] bytes) {
        try {
            StudyfunMessageProto.ResInfo val = StudyfunMessageProto.ResInfo.parseFrom(bytes);
            return val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
