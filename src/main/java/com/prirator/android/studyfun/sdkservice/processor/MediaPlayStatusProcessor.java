/*
 * Parses a MediaPlayStatus protobuf message and logs every field. If the resource id is -1, it
 * writes the play status, volume and progress into the PhotoGramRepository cache for the current
 * page. Other resource ids are only logged.
 */
package com.prirator.android.studyfun.sdkservice.processor;

import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.util.UserSession;

import java.math.BigDecimal;
import java.util.Locale;

public class MediaPlayStatusProcessor extends MessageProcessor<StudyfunMessageProto.MediaPlayStatus> {
    @Override
    public StudyfunMessageProto.MediaPlayStatus decode(byte[] content) {
        StudyfunMessageProto.MediaPlayStatus mediaPlayStatus = null;
        try {
            mediaPlayStatus = StudyfunMessageProto.MediaPlayStatus.parseFrom(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPlayStatus;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.MediaPlayStatus mData) {
        l.i(String.format(Locale.getDefault(), "pc->pad 7004 收到：媒体播放信息,resType=%d,resId=%d,playStatus=%d,volume=%d,maxVolume=%d,progress=%d,maxProgress=%d",
                mData.getResType(), mData.getResId(), mData.getPlayStatus(),
                mData.getCurrentVolume(), mData.getTotalVolume(), new BigDecimal(mData.getCurrentProgress()).intValue(), mData.getTotalProgress()));

        if (mData.getResId() == -1) {
            // The owner code is the teacher id that CourseSelectInfoProcessor stored as the user
            // name. It selects the repository instance and is also passed to the update.
            String ownerCode = UserSession.getInstance().getTeacherInfo().getUserName();
            boolean changeSucc = PhotoGramRepository.getInstance(ownerCode)
                    .updateVideoMediaPlayStatusSelective(PhotoGramRepository.getInstance(ownerCode)
                                    .getPageIndex(), mData.getPlayStatus(), mData.getCurrentVolume(),
                            mData.getTotalVolume(), new BigDecimal(mData.getCurrentProgress()).intValue(),
                            mData.getTotalProgress(), ownerCode);
            // The update's boolean result is only logged; nothing else reacts to a failed cache
            // write.
            l.i("7004" + " 引起修改缓存" + (changeSucc ? "成功" : "失败"));
        }
    }
}
