/*
 * Shows a detail page for one network resource and passes its UI actions to a
 * NetResourceDetailPresenter. newInstance packs the paper id, name and first-sync flag into the
 * arguments, and initData reads them back, creates and attaches the presenter, sets the header
 * title and starts the presenter. Header actions post CommentEvents on the default EventBus, and
 * two buttons send page-up or page-down remote-control types. The presenter reaches back through
 * the INetResourceDetailView callbacks, and goBackResList relies on setSFFragmentManager having
 * been called first.
 */
package com.prirator.android.studyfun.activity.netres;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.coursepractice.CoursePracticeDetailFragment;
import com.prirator.android.studyfun.biz.netres.INetResourceDetailView;
import com.prirator.android.studyfun.biz.netres.NetResourceDetailPresenter;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.RemoteControl.RemoteControlType;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.header.SFActionBar;

import org.greenrobot.eventbus.EventBus;

public class NetResourceDetailFragment extends BaseFragment<NetResourceDetailPresenter> implements INetResourceDetailView{

    /**
     * Argument key for the first-sync flag, used by both newInstance and initData; the paper id
     * and name keys are inline literals that must match in both places.
     */
    private static final String FIRST_SYNC_FLAG = "FIRST_SYNC_FLAG";
    private LinearLayout mPreScreenLl;
    private LinearLayout mNextScreenLl;
    private SFFragmentManager mSFFragmentManager;

    public static Fragment newInstance(int paperId, String paperName, int firstSyncFlag){
        Bundle bundle = new Bundle();
        bundle.putInt("PAPER_ID", paperId);
        bundle.putString("PAPER_NAME", paperName);
        bundle.putInt(FIRST_SYNC_FLAG, firstSyncFlag);
        Fragment fragment = new NetResourceDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public String getName() {
        return "网络资源详情页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_net_res_detail;
    }

    @Override
    public int getBackgroundResId() {
        return R.color.green_bg_color;
    }

    @Override
    public void initViews(Context context, View mainView, Bundle savedInstanceState) {
        mPreScreenLl = (LinearLayout) mainView.findViewById(R.id.pre_screen_btn);
        mNextScreenLl = (LinearLayout) mainView.findViewById(R.id.next_screen_btn);
    }

    @Override
    public void initData() {
        // The presenter field is only assigned here, yet the click, header and visibility handlers
        // all call it.
        presenter = new NetResourceDetailPresenter();
        presenter.attachView(this);
        if(getArguments() != null) {
            presenter.setResId(getArguments().getInt("PAPER_ID"));
            mHeader.setTitle(getArguments().getString("PAPER_NAME"));
        }
        mHeader.setFragmentTitleType(TabPage.TABPAGE_WEBSOURCE);
        // The first-sync flag is passed on only after setResId, so the presenter already holds the
        // resource id when it starts.
        presenter.initData(getArguments().getInt(FIRST_SYNC_FLAG));
    }

    @Override
    public void initListeners() {
        mHeader.setSFActionBarListener(new SFActionBar.SimpleSFActionBarListener() {
            @Override
            public void onClickBack() {
                // Back and browser-kernel clicks both post a CommentEvent with code 5 and empty
                // text before calling the presenter.
                EventBus.getDefault().post(new CommentEvent(5, ""));
                presenter.goBackMain();
            }

            @Override
            public void onClickBrowserKernel() {
                EventBus.getDefault().post(new CommentEvent(5, ""));
                presenter.requestChangeBrowserKernel();
            }

            @Override
            public void onClickComment() {
                super.onClickComment();
                // The comment action posts code 3 with the session's HTTP address followed
                // directly by the screenshot path, with no separator added.
                EventBus.getDefault().post(new CommentEvent(3,
                        UserSession.getInstance().getHttpAdd() + "/api/window/screenshot"));
            }
        });
        mPreScreenLl.setOnClickListener(this);
        mNextScreenLl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on any other view id get no further action once the base class has handled them.
        switch (v.getId()){
            case R.id.pre_screen_btn:
                presenter.requestPageChange(RemoteControlType.REMOTE_CONTROL_PAGEUP);
                break;
            case R.id.next_screen_btn:
                presenter.requestPageChange(RemoteControlType.REMOTE_CONTROL_PAGEDWN);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the presenter is asked to reopen the resource;
        // hiding it only logs.
        if(!hidden){
            presenter.requestOpenRes();
        }
        Log.d(CoursePracticeDetailFragment.class.getSimpleName(), "onHiddenChanged " + hidden);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager fragmentManager) {
        this.mSFFragmentManager = fragmentManager;
    }

    @Override
    public void goBackResList() {
        // Leaving the page pops whatever fragment is on top of the manager set through
        // setSFFragmentManager.
        mSFFragmentManager.removeTopFragment();
    }

    @Override
    public void changeBrowserKernelIcon(int browserKernelType){
        // Kernel type 0 shows top_bar_b; any other value shows top_bar_a.
        mHeader.setBrowserKernelIcon(browserKernelType==0?
                R.drawable.top_bar_b:R.drawable.top_bar_a);
    }

}
