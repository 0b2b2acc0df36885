/*
 * Declares the callbacks a group-evaluation view implements on top of IMvpView: a reset by type, a
 * data refresh, opening and closing a full-screen dialog, and a sync-finished notice.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IGroupEvaluationView extends IMvpView{

    void resetData(int type);

    /**同步数据*/
    void refreshData();

    /**
     * 全屏状态对于现在星星
     */
    void createFullScreenDialog();

    /**
     * 关闭全屏状态
     */
    void closeFullScreenDialog();

    /**
     * 同步数据创建视图完成
     */
    void onSyncCreateViewFinish();
}
