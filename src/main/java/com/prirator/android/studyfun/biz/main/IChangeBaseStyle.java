/*
 * Lets a main page take a new drawable resource as its background.
 */
package com.prirator.android.studyfun.biz.main;

import android.support.annotation.DrawableRes;

/**
 * 主页面背景修改
 **/
public interface IChangeBaseStyle {
    void setBackground(@DrawableRes int resId);
}
