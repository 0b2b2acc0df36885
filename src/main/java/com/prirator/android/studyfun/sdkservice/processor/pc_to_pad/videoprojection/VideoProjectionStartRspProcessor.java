/*
 * Handles the PC's confirmation that video projection has started. The payload is read as an
 * integer index and logged, then a PC_PROJECT_VIDEO_SUCCESS event is posted. The index is only
 * logged and is not attached to the event.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @description pc视频投影开始接收响应
 */
public class VideoProjectionStartRspProcessor extends MessageProcessor<Integer> {

    @Override
    public Integer decode(byte[] bytes) {
        return ByteUtils.byte2int(bytes);
    }

    @Override
    protected void postProcess(Integer index) {
        l.i("pc->pad 414 收到 PC端视频投影成功, index=" + index);
        EventBus.getDefault().post(Event.PC_PROJECT_VIDEO_SUCCESS);
    }
}
