package com.prirator.android.studyfun.biz.base;

/**
 * 所有View接口都必须继承该接口
 *
 */
public interface IMvpView {

}
