/*
 * Serializable holder for what the update check needs: the check URL, the download domain prefix,
 * the advice and download URLs, the logged-in user name and the app name. Because it is
 * Serializable, it can be passed whole as an Intent or Bundle extra. It has no logic of its own;
 * each field is read and written only through its getter and setter.
 */
package com.prirator.android.app.commonlibs.util.update.bean;

import java.io.Serializable;

/**
 * 类描述：检查更新访问的接口 所需要的 url 实体
 */
public class CheckUpdateInfoBean implements Serializable{
    /**
     * 检查是否需要更新的url
     */
    private  String  checkUpgradeUrl;
    /**
     * 下载地址 的前缀
     */
    private  String  upgradeDomain;
    /**
     * 下载建议地址
     */
    private  String  updateAdviseUrl;
    /**
     * 下载地址
     */
    private  String     downloadUrl;
    /**
     * 登录用户
     */
    private  String  userName;
    /**
     * app名称
     */
    private  String  appName;

    /**
     * Leaves every field null; fill them in through the setters before use.
     */
    public CheckUpdateInfoBean() {
    }

    /**
     * Mind the argument order: appName comes before userName here, which is the reverse of the
     * field order. Swapping the last two arguments compiles without error but stores each value in
     * the wrong field.
     */
    public CheckUpdateInfoBean(String checkUpgradeUrl, String upgradeDomain, String updateAdviseUrl, String downloadUrl, String appName, String userName) {
        this.checkUpgradeUrl = checkUpgradeUrl;
        this.upgradeDomain = upgradeDomain;
        this.updateAdviseUrl = updateAdviseUrl;
        this.downloadUrl = downloadUrl;
        this.appName = appName;
        this.userName = userName;
    }

    public String getCheckUpgradeUrl() {
        return checkUpgradeUrl;
    }

    public void setCheckUpgradeUrl(String checkUpgradeUrl) {
        this.checkUpgradeUrl = checkUpgradeUrl;
    }

    public String getUpgradeDomain() {
        return upgradeDomain;
    }

    public void setUpgradeDomain(String upgradeDomain) {
        this.upgradeDomain = upgradeDomain;
    }

    public String getUpdateAdviseUrl() {
        return updateAdviseUrl;
    }

    public void setUpdateAdviseUrl(String updateAdviseUrl) {
        this.updateAdviseUrl = updateAdviseUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
