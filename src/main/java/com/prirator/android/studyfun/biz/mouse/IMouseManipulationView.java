package com.prirator.android.studyfun.biz.mouse;

import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * 投影及鼠标操作.
 * <p/>
 */
public interface IMouseManipulationView extends IMvpView {

    /**
     * with pad sync,pad create view finish.
     */
    void onSyncCreateViewFinish();
}
