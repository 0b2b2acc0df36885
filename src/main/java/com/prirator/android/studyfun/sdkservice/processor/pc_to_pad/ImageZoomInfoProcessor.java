/*
 * Parses an ImageZoomInfo protobuf and, when its hasInfo flag is 1, posts the zoom-info command
 * constant on the event bus.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class ImageZoomInfoProcessor extends MessageProcessor<StudyfunMessageProto.ImageZoomInfo> {

    @Override
    public StudyfunMessageProto.ImageZoomInfo decode(byte[] data) {
        try {
            return StudyfunMessageProto.ImageZoomInfo.parseFrom(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null on any parse error, so postProcess never sees a null info.
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.ImageZoomInfo info) {
        //图片放大倍数变化信息
        if (info.getHasInfo() == 1) {
            // Any other hasInfo value, such as 0, posts nothing. The posted object is the command
            // constant, not the decoded message.
            EventBus.getDefault().post(SFCMD.P_P_IMAGE_ZOOM_INFO);
        }

    }
}
