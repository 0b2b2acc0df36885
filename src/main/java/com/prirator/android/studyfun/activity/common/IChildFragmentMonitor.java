package com.prirator.android.studyfun.activity.common;

/**
 * 关联子Fragment数据监听
 */
public interface IChildFragmentMonitor {
    /**
     * 获取子Fragment的数量
     * @return 子Fragment的数量
     */
    int getChildFragmentNum();
}
