/*
 * Static helpers around the Umeng MobclickAgent analytics SDK. They cover one-time startup
 * configuration, resume and pause hooks for activities and fragments, and a final flush of data
 * when the process is killed. Each resume hook starts a page by name, and the matching pause hook
 * must end it with the same name.
 */
package com.prirator.android.app.commonlibs.util.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengConfig {

    // 初始化友盟分析
    public static void initUmengAnaly(Boolean debugMode, Context context,String key) {
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context, key,"");//Appkey、Channel
        MobclickAgent.startWithConfigure(config);
        MobclickAgent.enableEncrypt(false);
        // Automatic activity page tracking is turned off, so page statistics come only from the
        // explicit onPageStart and onPageEnd calls in the hooks below.
        MobclickAgent.openActivityDurationTrack(false);
        if (debugMode) {
            MobclickAgent.setDebugMode(true);
        } else {
            MobclickAgent.setDebugMode(false);
        }

        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * activity onResume中调用的
     */
    public static void activityResume(String pageName, Context context,boolean skipPageTrack) {
        // When skipPageTrack is true, only the session resume is recorded, and page start and end
        // are left to calls such as fragmentResume.
        if (!skipPageTrack) {
            MobclickAgent.onPageStart(pageName);
        }
        MobclickAgent.onResume(context);
    }

    /**
     * activity onPause的时候调用的
     */
    public static void activityPause(String pageName, Context context,boolean skipPageTrack) {
        if(!skipPageTrack){
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(context);
    }

    public static void fragmentResume(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void fragmentPause(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * A null context is ignored, so nothing is flushed.
     */
    public static void killProcess(Context context) {
        // 用于友盟 日志信息的发送 ,在完全退出的时候才调用
        if (context != null)
            MobclickAgent.onKillProcess(context);
    }
}
