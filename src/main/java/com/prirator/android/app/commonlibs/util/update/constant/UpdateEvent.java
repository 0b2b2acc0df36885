package com.prirator.android.app.commonlibs.util.update.constant;

/**
 * 类描述： 版本更新 监测事件，是最新版本还是有新的版本 下载更新失败原因(网络不可用)
 */

public enum  UpdateEvent {
    /**
     * 需要更新
     */
    NEED_UPGRADE,
    /**
     * 不需要更新
     */
    UN_NEED_UPGRADE,
    /**
     * 检查更新失败
     */
    CHECK_UPGRADE_FAIL;
}
