/*
 * Base class for teaching-resource fragments, handling the actions they share: going back to the
 * resource list, commenting, and reopening the resource when shown again. Going back sends a
 * tab-switch command through SFApplication.sdkService and removes the top fragment only once the
 * receipt arrives on the main thread. The injected SFFragmentManager must be set before that
 * receipt arrives.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.coursepractice.CoursePracticeDetailFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.teachresource.BaseTeachSourcePresenter;
import com.prirator.android.studyfun.biz.teachresource.IBaseTeachSourceView;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 *   教学资源Fragment基类, 提供返回资源列表与评论功能
 *
 */
public abstract class BaseTeachSourceFragment<V extends BaseTeachSourcePresenter> extends BaseFragment<V> implements
        IBaseTeachSourceView, ISFFragmentManager {

    /**
     * Bundle key shared by subclasses for the initial sync flag, which their newInstance methods
     * write and their initData passes to the presenter.
     */
    protected static final String FIRST_SYNC_FLAG = "FIRST_SYNC_FLAG";

    /**
     * Set through setSFFragmentManager; the callback in goBackResList dereferences it.
     */
    protected  SFFragmentManager sfFragmentManager;

    public BaseTeachSourceFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change back to visible asks the presenter to reopen the resource detail; hiding
        // sends nothing.
        if (!hidden) {
            presenter.requestOpenResDetail();
        }
        Log.d(CoursePracticeDetailFragment.class.getSimpleName(),"onHiddenChanged "+hidden);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.sfFragmentManager = sfFragmentManager;
    }

    // 点击【  返回  】
    @Override
    public void goBackResList() {
        try {
            // The activity tab id is sent as bytes with C_S_SWITCH_TAB. The fragment is removed
            // only when the receipt arrives; on RemoteException the stack trace is printed and the
            // fragment stays.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_TAB.getValue(),
                    ByteUtils.int2byte(TabPage.TABPAGE_ACTIVITY.getValue()), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {

                            sfFragmentManager.removeTopFragment();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // 点击评论
    @Override
    public void onClickComment() {
        // Subclasses can block commenting by overriding isCanComment; when it returns true, a
        // CommentEvent is posted on the default EventBus.
        if (isCanComment()) {
            EventBus.getDefault().post(new CommentEvent(2, ""));
        }
    }

    @Override
    public void onClickBack() {
        presenter.onClickBack();
    }

    /**
     * 子类可重写此方法控制是否可评论
     */
    public boolean isCanComment() {
        // Default: every resource fragment can be commented on.
        return true;
    }


}
