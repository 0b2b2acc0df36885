/*
 * Records that the user has seen the guide and stores a guide version, then moves to login in one
 * case only.
 */
package com.prirator.android.studyfun.biz.loading;

import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.constant.APPConfiguration;
import com.prirator.android.studyfun.constant.Event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuidePresenter extends BasePresenter<IGuideView> {
    public GuidePresenter(boolean isRegisterEventBus1) {
        super(isRegisterEventBus1);
    }

    /**
     * The subscriber is empty, so any Event delivered here is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
    }

    /**
     * A guideVersion of -1 stores the configured guide version and calls skipToLogin; a positive
     * value is stored as a string with no navigation; 0 or any other negative value only sets the
     * record flag. Example: skip(3) stores "3" and stays put, while skip(-1) stores the configured
     * version and goes to login.
     */
    public void skip(int guideVersion) {
        FTSharedPrefGuide guide = FTSharedPrefManager.getInstance()
                .getKDPreferenceGuideInfo();
        guide.setGuideRecord(true);
        if(guideVersion == -1){
            guide.setGuideVersion(APPConfiguration.getGuideVersion());
        }
        if(guideVersion>0){
            guide.setGuideVersion(String.valueOf(guideVersion));
        }
        if(guideVersion==-1) {
            mvpView.skipToLogin();
        }
    }
}
