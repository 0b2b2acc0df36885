package com.prirator.android.app.commonlibs.util.update.bean;

/**
 * 类描述：更新消息
 */

public enum UpgradeAction {
    /**
     * 无需升级
     */
    NONE,
    /**
     * 本地包不存在 需要预加载 加快下次的升级
     */
    PRE_DOWNLOAD,
    /**
     * 建议升级
     */
    ADVISE_UPGRADE,
    /**
     * 必须升级
     */
    MUST_UPGRADE;
}
