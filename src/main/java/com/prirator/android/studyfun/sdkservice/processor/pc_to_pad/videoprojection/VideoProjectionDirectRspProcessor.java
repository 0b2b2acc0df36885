/*
 * Handles the PC's reply to a video projected directly to the pad. decode parses the file info and
 * returns null on any exception. postProcess takes the last page of the teacher's projection list
 * and, if that page holds a video, schedules a delayed task on the application handler. The task
 * writes the reply's md5 onto the last video, marks it for auto-play, then posts
 * DIRECT_VIDEO_PRJ_PSP. Each step runs only if the one before it succeeded.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @description PC视频直接投影到pad响应
 */
public class VideoProjectionDirectRspProcessor extends MessageProcessor<StudyfunMessageProto.ProjectionVideoFileInfo> {

    @Override
    public StudyfunMessageProto.ProjectionVideoFileInfo decode(byte[] bytes) {
        try {
            return StudyfunMessageProto.ProjectionVideoFileInfo.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.ProjectionVideoFileInfo reqProtocal) {
        l.i(String.format(Locale.getDefault(),
                "pc->pad 426 收到 直接投影的响应报文,md5HexStr=%s", reqProtocal.getMd5HexStr()));
        String userName = UserSession.getInstance().getTeacherInfo().getUserName();

        List<ProjectionPage> projectionPages = PhotoGramRepository.getInstance(userName).getProjectList();
        // An empty list means there is no page to update, so nothing is scheduled.
        if (projectionPages.size() <= 0) return;
        ProjectionPage lastPrjPage = projectionPages.get(projectionPages.size() - 1);
        if (lastPrjPage != null && lastPrjPage.getProjectionVideo() != null) {
            // 设置延迟
            int maxProcess = lastPrjPage.getProjectionVideo().getMaxProgress();
            // The delay grows with the video's max progress and uses integer division. For a max
            // progress of 120, this gives 120*100/60 = 200, plus 500, so 700 ms.
            int delayMillis = maxProcess * 100 / 60 + 500;
            l.i(String.format(Locale.getDefault(), "为了保证PC视频（时长：%d秒）能够顺利地自动播放出来,所以延迟%d毫秒执行", lastPrjPage.getProjectionVideo().getMaxProgress(), delayMillis));
            SFApplication.mHandler.postDelayed(() -> {
                // 修改最后一页视频的md5HexStr
                boolean updateMd5HexStrSucc = PhotoGramRepository.getInstance(userName).updateLastVideoMd5HexStr(reqProtocal.getMd5HexStr(),userName);
                l.i("修改最后一页直接投影的视频的md5HexStr" + (updateMd5HexStrSucc ? "成功, 并通知立即刷新实物投影列表" : "失败"));
                if (!updateMd5HexStrSucc) return;
                // pad设置“自动开始播放”
                boolean updateAutoPlaySucc = PhotoGramRepository.getInstance(userName).updateLastVideoAutoPlay();
                l.i("pad设置“自动开始播放”" + (updateAutoPlaySucc ? "成功" : "失败"));
                if (!updateAutoPlaySucc) return;
                // pad通知自动开始播放最后一页的视频
                EventBus.getDefault().post(Event.DIRECT_VIDEO_PRJ_PSP);
            }, delayMillis);
        }
    }
}
