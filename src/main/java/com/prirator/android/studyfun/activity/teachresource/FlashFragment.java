/*
 * Shows a flash teaching resource whose loading is handled by a FlashPresenter. newInstance packs
 * the resource id, name, type and a first-sync flag into the fragment arguments. initData reads
 * them back to build and attach the presenter, sets the header title and starts the presenter's
 * loading. The back action runs the base handling first and then notifies the presenter.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.teachresource.FlashPresenter;
import com.prirator.android.studyfun.biz.teachresource.IFlashView;

public class FlashFragment extends BaseTeachSourceFragment<FlashPresenter> implements IFlashView{

    private static final String PARAM_ID = "PARAM_ID";

    private static final String PARAM_NAME = "PARAM_NAME";

    private static final String PARAM_TYPE = "PARAM_TYPE";

    public static Fragment newInstance(int resId, String name, int type, int firstSyncFlag) {
        FlashFragment fragment = new FlashFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_ID, resId);
        args.putString(PARAM_NAME, name);
        args.putInt(PARAM_TYPE, type);
        // The first-sync key is a literal rather than a constant, and initData reads it with the
        // same literal, so the two strings must stay identical.
        args.putInt("FIRST_SYNC_FLAG", firstSyncFlag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_flash;
    }

    @Override
    public void initViews(Context context, View mBaseView, Bundle savedInstanceState) {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        // A presenter is created only when arguments exist; the back button is shown in either
        // case.
        if (getArguments() != null) {
            int resId = getArguments().getInt(PARAM_ID);
            String resName = getArguments().getString(PARAM_NAME);
            presenter = new FlashPresenter(resId);
            // The view is attached before initData so the presenter can call back into this
            // fragment while it loads.
            presenter.attachView(this);
            mHeader.setTitle(resName);
            presenter.initData(getArguments().getInt("FIRST_SYNC_FLAG"));
        }
        mHeader.setBackVisible();
    }


    @Override
    public boolean isCanComment() {
        return false;
    }

    @Override
    public String getName() {
        return "flash";
    }

    @Override
    public void onClickBack() {
        super.onClickBack();
        presenter.onClickBack();
    }
}
