/*
 * Gives presenters a shared base that binds and unbinds an MVP view, optionally registers the
 * presenter on the default EventBus, and starts app-update checks. The view is held from
 * attachView until detachView, and the isOpen flag decides whether those two calls also register
 * and unregister the presenter. Each update check builds a CheckUpdateInfoBean from app
 * configuration and the current teacher's user name and hands it to ApkUpgradeManager.
 */
package com.prirator.android.studyfun.biz.base;

import android.content.Context;

import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.update.bean.CheckUpdateInfoBean;
import com.prirator.android.app.commonlibs.util.update.upgrade.ApkUpgradeManager;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.util.UserSession;

import org.greenrobot.eventbus.EventBus;

/**
 * 基础presenter
 *
 */
public abstract class BasePresenter<V extends IMvpView> implements Presenter<V> {

    /**
     * Null before attachView and after detachView, so code that runs later, such as an event
     * handler, can find it null.
     */
    protected V mvpView;
    protected Context mAppCxt;
    protected UserSession mUserSession;
    /**
     * Tagged with the simple name of the runtime subclass, because getClass runs on the concrete
     * object.
     */
    protected L l = new L(getClass().getSimpleName());

    /**
     * When true, attachView registers this presenter with EventBus and detachView unregisters it.
     */
    private boolean isOpen;

    public BasePresenter(){
        mUserSession = UserSession.getInstance();
        mAppCxt = SFApplication.getContext();
    }

    public BasePresenter(boolean isOpen) {
        this.isOpen = isOpen;
        mUserSession = UserSession.getInstance();
        mAppCxt = SFApplication.getContext();
    }

    /**
     * 绑定view，代表view可用
     * @param view 绑定当前视图
     */
    @Override
    public void attachView(V view) {
        // The catch keeps a failing EventBus register, which throws for example when the class has
        // no @Subscribe methods, from escaping; mvpView is already set by then.
        try {
            this.mvpView = view;
            if(isOpen) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消绑定view，代表不可用
     */
    @Override
    public void detachView() {
        mvpView = null;
        if(isOpen) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getName() {
        // Returns an empty string rather than null when no view is attached.
        return mvpView == null ? "" : mvpView.getClass().getSimpleName();
    }

    /**
     * Registers only when isOpen is false, then sets it, so a later detachView or disableEventBus
     * unregisters.
     */
    public void enableEventBus() {
        if(!isOpen) {
            isOpen = true;
            EventBus.getDefault().register(this);
        }
    }
    public void disableEventBus() {
        if(isOpen) {
            EventBus.getDefault().unregister(this);
            isOpen = false;
        }

    }

    /**
     * Does nothing without a network connection; otherwise it builds the same request as
     * checkUpdate but passes it to checkForUpgradeOnlyOnce.
     */
    public void checkUpdateForOnce() {
        if(NetworkUtil.isNetworkConnected()) {
            CheckUpdateInfoBean chekInfoBean = new CheckUpdateInfoBean();
            chekInfoBean.setCheckUpgradeUrl(APPConfiguration.getCheckUpgradeURL()); // 自动升级服务url
            chekInfoBean.setUpgradeDomain(APPConfiguration.getUpgradeDomain());
            chekInfoBean.setUpdateAdviseUrl(APPConfiguration.getUpgradeAdviseURL()); // 升级建议服务url
            chekInfoBean.setDownloadUrl(APPConfiguration.getUpgradeDownloadURL()); // 下载服务url
            // Falls back to an empty user name when there is no session or no teacher info.
            chekInfoBean.setUserName(mUserSession != null && mUserSession.getTeacherInfo() != null ? mUserSession.getTeacherInfo().getUserName() : ""); // 自动升级登陆的用户名
            chekInfoBean.setAppName(mAppCxt.getString(R.string.app_name)); // 自动升级appName
            ApkUpgradeManager.getInstance().checkForUpgradeOnlyOnce(chekInfoBean);
        }
    }

    public void checkUpdate() {
        if(NetworkUtil.isNetworkConnected()) {
            CheckUpdateInfoBean chekInfoBean = new CheckUpdateInfoBean();
            chekInfoBean.setCheckUpgradeUrl(APPConfiguration.getCheckUpgradeURL()); // 自动升级服务url
            chekInfoBean.setUpgradeDomain(APPConfiguration.getUpgradeDomain());
            chekInfoBean.setUpdateAdviseUrl(APPConfiguration.getUpgradeAdviseURL()); // 升级建议服务url
            chekInfoBean.setDownloadUrl(APPConfiguration.getUpgradeDownloadURL()); // 下载服务url
            chekInfoBean.setUserName(mUserSession != null && mUserSession.getTeacherInfo() != null ? mUserSession.getTeacherInfo().getUserName() : ""); // 自动升级登陆的用户名
            chekInfoBean.setAppName(mAppCxt.getString(R.string.app_name)); // 自动升级appName
            ApkUpgradeManager.getInstance().checkForUpgrade(chekInfoBean);
        }
    }
}
