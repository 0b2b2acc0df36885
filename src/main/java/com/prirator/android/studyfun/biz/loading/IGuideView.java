/*
 * View contract for the guide screen; its only action is moving to login.
 */
package com.prirator.android.studyfun.biz.loading;

import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * 引导页面
 */
public interface IGuideView extends IMvpView{
     void skipToLogin();
}
