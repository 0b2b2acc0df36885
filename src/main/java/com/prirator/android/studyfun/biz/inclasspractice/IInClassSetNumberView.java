/*
 * Declares no methods of its own; implementing IMvpView is all it requires.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IInClassSetNumberView extends IMvpView {

}
