/*
 * Adds no methods; any IMvpView implementation satisfies this contract.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IInClassSetTimeView extends IMvpView {

}
