/*
 * Passes EventBus events to the projection and mouse view on the main thread. A
 * PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC event calls onSyncCreateViewFinish, and every other event is
 * ignored. isReg is handed to BasePresenter unchanged.
 */
package com.prirator.android.studyfun.biz.mouse;

import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投影及鼠标操作.
 * <p/>
 */
public class MouseManipulationPresenter extends BasePresenter<IMouseManipulationView> {

    public MouseManipulationPresenter(boolean isReg) {
        super(isReg);
    }

    /**
     * with pc notify current state.
     *
     * @param ev
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event ev) {
        // Events that arrive after the view is detached are dropped.
        if (mvpView == null) {
            return;
        }
        switch (ev) {
            case PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC: //页面view创建完成后的通知
                mvpView.onSyncCreateViewFinish();
                break;
        }
    }
}
