/*
 * Defines the display calls ResListPresenter makes: show the resource list, mark a resource id as
 * downloading, open a resource's detail (from a ResClass or a ready Fragment), and mark a teaching
 * resource as sent.
 */
package com.prirator.android.studyfun.biz.common;

import android.support.v4.app.Fragment;

import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

public interface IResListView extends IMvpView {
    void showResList(List<ResClass> resClasses);
    void showDownloading(int resId);
    void showResDetail(ResClass resClass);
    void setTeachResourceHasSend();

    void showResDetail(Fragment fragment);
}
