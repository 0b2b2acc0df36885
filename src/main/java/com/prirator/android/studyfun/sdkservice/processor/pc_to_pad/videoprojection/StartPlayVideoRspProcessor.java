/*
 * Handles the PC's reply to a start-play-video request. The payload is read as one integer state,
 * logged, and followed by a START_PLAY_PROJ_VIDEO_RSP event. The state is only logged, and the
 * event carries no data.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @description PC视频投影-开始播放视频的响应
 */
public class StartPlayVideoRspProcessor extends MessageProcessor<Integer> {

    @Override
    public Integer decode(byte[] bytes) {
        return ByteUtils.byte2int(bytes);
    }

    @Override
    protected void postProcess(Integer state) {
        l.i("pc->pad 428 收到,开始播放视频的响应,state=" + state);
        EventBus.getDefault().post(Event.START_PLAY_PROJ_VIDEO_RSP);
    }
}
