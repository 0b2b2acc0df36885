/*
 * View contract for the loading screen: go to the guide, go to login, or go to a guide of a given
 * version.
 */
package com.prirator.android.studyfun.biz.loading;

import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * loading页面
 */
public interface ILoadingView extends IMvpView{
     void skipToGuide();
     void skipToLogin();
     void skipToCurrentGuide(int guideVersion);
}
