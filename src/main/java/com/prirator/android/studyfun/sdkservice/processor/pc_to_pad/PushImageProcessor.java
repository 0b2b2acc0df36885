/*
 * Decodes an image push from the PC as a PushImage protobuf and routes it by the image's type.
 * Activity images are stored in the teaching resource repository and an open event is posted. Test
 * images post a large-image or small-image event depending on the flag. Type 4 only posts the open
 * event. Any other type or flag is logged and otherwise ignored.
 */
package com.prirator.android.studyfun.sdkservice.processor.pc_to_pad;

import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.event.CourseExamImgEvent;
import com.prirator.android.studyfun.constant.event.CoursePracticeImgEvent;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.repository.TeachResRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;

import org.greenrobot.eventbus.EventBus;

public class PushImageProcessor extends MessageProcessor<StudyfunMessageProto.PushImage> {


    @Override
    public StudyfunMessageProto.PushImage decode(byte[] bytes) {
        // Any parse failure is printed and yields null instead of throwing.
        try {
            return StudyfunMessageProto.PushImage.parseFrom(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void postProcess(StudyfunMessageProto.PushImage data) {
        l.i("PushImage(tab=" + data.getImage().getType() + ") " + print(data.getImage()));
        if (data.getImage().getType() == TabPage.TABPAGE_ACTIVITY.getValue()) {
            TeachResRepository.getInstance().addPushImage(data);
            System.out.println("****:receive ppt :" + data.getImage().getFilename());
            EventBus.getDefault().post(Event.OPEN_TEACH_RES_IMAGE);

        } else if (data.getImage().getType() == TabPage.TABPAGE_TEST.getValue()) {
            if (data.getImage().getFlag() == 1) {//1：大图，0小图
                l.i("=====大图 fileName:" + data.getImage().getFilename());
                EventBus.getDefault().post(new CourseExamImgEvent(data.getImage().getId(), data.getImage().getSubid(), data.getImage().getFilename()));

            } else if (data.getImage().getFlag() == 0) {//1：大图，0小图
                l.i("小图 fileName:" + data.getImage().getFilename());

                // The small-image event is posted only when the practice repository's addImage
                // returns true, so a false return suppresses the notification.
                if(CoursePracticeRepository.getInstance().addImage(data)){
                    EventBus.getDefault().post(new CoursePracticeImgEvent(data.getImage().getId(), data.getImage().getSubid(),data.getImage().getFilename()));
                }
            }


        } else if (data.getImage().getType() == 4) {
            // Unlike the activity branch, this stores nothing and just reuses the same open event.
            EventBus.getDefault().post(Event.OPEN_TEACH_RES_IMAGE);
        }
    }


    /**
     * Builds the one-line image summary used only in the log message above.
     */
    private String print(StudyfunMessageProto.ImageInfo info) {
        return "resId=" + info.getId() + ", " +
                "subid=" + info.getSubid() + ", " +
                "filename=" + info.getFilename() + ", " +
                "type=" + info.getType();
    }
}
