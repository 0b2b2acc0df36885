package com.prirator.android.studyfun.biz.mouse;

import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * 计划备课.
 * <p/>
 */
public interface IWhiteBoardView extends IMvpView {
}
