/*
 * Forwards two EventBus events to the question view while one is attached. A list refresh shows
 * the last reply in ClassWorkResultRepository's question list, and only when that list is
 * non-empty. A reset event restarts the course practice of the subject.
 */
package com.prirator.android.studyfun.biz.classwork;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassWorkPresenterOfQuestion extends BasePresenter<IClassWorkViewOfQuestion> {

    public ClassWorkPresenterOfQuestion(boolean verifySuccess) {
        super(verifySuccess);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Events that arrive without an attached view are dropped.
        if (mvpView == null) {
            return;
        }
        switch (event) {
            case REFRESH_CLASS_WORK_LIST_FOR_QUESTION:
                if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion())) {
                    // The last element of the question reply list is the one shown. The size check
                    // above keeps this get in range.
                    StudyfunMessageProto.ClassWorkReply reply = ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion()
                            .get(ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion().size() - 1);
                    mvpView.refreshData(reply.getWorkId(), reply.getUseType());
                }
                break;
            case REFRESH_CLASS_WORK_TIME_QUESTION_RESET:
                // The reset needs no repository data, only an attached view.
                mvpView.restartCoursePracticeOfSubject();
                break;
        }
    }

    /**
     * Builds a bare GET request for the given URL. No code in this class calls it.
     */
    Request getRequest(String  s){
        return  new Request.Builder().get().url(s).build();
    }

}
