/*
 * Three timing rules that decide whether an available upgrade may be installed now.
 */
package com.prirator.android.app.commonlibs.util.update.bean;

public enum UpgradePolicy{
    /**
     * 即时更新，所有版本都允许立即升级
     */
    IMMEDIATE,
    /**
     * 明天再试，所有版本都不允许立即来升
     */
    WAIT_RETRY,
    /**
     * 第二天只有指定版本才允许安装更新
     */
    WAIT_PACKAGE_RETRY;
}
