/*
 * Presenter for the set-time view; it adds nothing beyond BasePresenter.
 */
package com.prirator.android.studyfun.biz.inclasspractice;

import com.prirator.android.studyfun.biz.base.BasePresenter;

public class InClassSetTimePresenter extends BasePresenter<IInClassSetTimeView> {
}
