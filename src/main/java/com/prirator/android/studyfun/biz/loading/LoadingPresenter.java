/*
 * Decides where the app goes after the loading screen by comparing the stored guide record with
 * the configured guide version. With no record it shows the guide; if the stored version differs
 * from the configured one it shows the current guide; if they match it goes to login. Each view
 * call is skipped when no view is attached.
 */
package com.prirator.android.studyfun.biz.loading;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.constant.Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * loading
 */
public class LoadingPresenter extends BasePresenter<ILoadingView> {
    public LoadingPresenter(boolean isRegisterEventBus1) {
        super(isRegisterEventBus1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
    }

    /**检测是否有引导页更新
     */
    public void checkGuideVersion() {
        FTSharedPrefGuide guide = FTSharedPrefManager.getInstance()
                .getKDPreferenceGuideInfo();
        if (!guide.getGuideRecord()) {
            if (mvpView != null) {
                mvpView.skipToGuide();
            }
        } else {
            // Both versions are parsed as integers, and a non-numeric value throws
            // NumberFormatException out of this method. A missing or empty stored version counts
            // as -1, so it forces the guide unless the configured version is also -1. Example:
            // configured "2" with stored "1" gives skipToCurrentGuide(2), while stored "2" goes to
            // login.
            int currentGuideVs = Integer.parseInt(APPConfiguration.getGuideVersion());
            int lastGuideVs = -1;
            String guideVersion = guide.getGuideVersion();
            if(GeneralUtils.isNotNullOrEmpty(guideVersion)){
                lastGuideVs = Integer.parseInt(guideVersion);
            }
            if(currentGuideVs!=lastGuideVs){
                if (mvpView != null) {
                    mvpView.skipToCurrentGuide(currentGuideVs);
                }
            }else {
                loadingStart();
            }
        }
    }

    private void loadingStart() {
        if (mvpView != null) {
            mvpView.skipToLogin();
        }
    }
}
