/*
 * Handles the PC's reply that a video projection recording has ended. postProcess starts a
 * VideoTransferAsyncTask from the temp video path to a newly generated save path. When the task
 * calls back, the reply's md5 is written onto the current teacher's last projected video. Only if
 * that write succeeds is STOP_PROJ_VIDEO_RSP posted to refresh the projection list.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection;

import com.prirator.android.studyfun.activity.camera.SrsCameraFragment;
import com.prirator.android.studyfun.activity.camera.VideoTransferAsyncTask;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @description PC视频投影结束响应
 */
public class VideoProjectionStopRspProcessor extends MessageProcessor<StudyfunMessageProto.ProjectionVideoFileInfo> {

    @Override
    public StudyfunMessageProto.ProjectionVideoFileInfo decode(byte[] bytes) {
        try {
            // Any exception during parsing is printed and null is returned.
            return StudyfunMessageProto.ProjectionVideoFileInfo.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.ProjectionVideoFileInfo reqProtocal) {

        l.i(String.format(Locale.getDefault(),
                "pc->pad 420 视频投影结束录制的响应报文,md5HexStr=%s", reqProtocal.getMd5HexStr()));

        String sourceVideoPath = SrsCameraFragment.getTempVideoPath();
        String destVideoPath = SrsCameraFragment.generateSaveVideoPath();
        VideoTransferAsyncTask task = new VideoTransferAsyncTask();
        // The md5 update and the event happen in this callback, not straight after execute, so
        // they wait for the transfer task. The user name is read when the callback fires.
        task.setCallback((fromFile, toFile) -> {
            String userName = UserSession.getInstance().getTeacherInfo().getUserName();
            boolean updateMd5HexStrSuc = PhotoGramRepository.getInstance(userName).updateLastVideoMd5HexStr(reqProtocal.getMd5HexStr(), userName);
            l.i("修改最后一页视频投影的md5HexStr" + (updateMd5HexStrSuc ? "成功, 并通知立即刷新实物投影列表" : "失败"));
            if (!updateMd5HexStrSuc) return;
            // 通知刷新实物投影列表
            EventBus.getDefault().post(Event.STOP_PROJ_VIDEO_RSP);
        });
        task.execute(sourceVideoPath, destVideoPath);
    }
}
