package com.prirator.android.studyfun.biz.base;

/**
 * 所有Presenter都必须继承该接口
 *
 */
public interface Presenter<V> {

    /**
     * 绑定view，代表view可用
     * @param view 绑定当前视图
     */
    void attachView(V view);

    /**
     * 取消绑定view，代表不可用
     */
    void detachView();

    /**
     * 获取名称
     */
    String getName();
}
