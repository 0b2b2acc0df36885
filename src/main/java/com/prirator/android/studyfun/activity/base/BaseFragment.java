/*
 * Base for content fragments. The subclass layout is inflated once into mRoot and reused, the
 * CreateInit hooks run on the first inflation, and an optional SFActionBar is titled and wired to
 * this fragment. Each time the view is returned or the fragment is shown again, the host activity
 * receives the fragment's background resource if it implements IChangeBaseStyle. Resume and pause
 * go to UmengConfig, the presenter is detached with the view, and on detach the layer helper's
 * progress dialog and alert are hidden.
 */
package com.prirator.android.studyfun.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.umeng.UmengConfig;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.biz.main.IChangeBaseStyle;
import com.prirator.android.studyfun.view.header.SFActionBar;

public abstract class BaseFragment<V extends BasePresenter> extends Fragment
        implements CreateInit, PublishActivityCallBack, View.OnClickListener,
        SFActionBar.SFActionBarListener {

    protected View mRoot = null;
    protected L l = new L(getClass().getSimpleName());
    public final String TAG = getClass().getSimpleName();

    public V presenter;
    public SFActionBar mHeader;
    public PresentationLayerFuncHelper mLayerHelper;
    protected RequestManager mGlideManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        l.i("life call onCreateView");
        // First call only: inflate, then initViews, header, helper, listeners and data; later
        // calls reuse the cached view.
        if (mRoot == null) {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            // If the activity is gone, the bare view is returned and mGlideManager, mHeader and
            // mLayerHelper stay null.
            if (getActivity() == null || getActivity().isFinishing()) {
                return mRoot;
            }
            mGlideManager = Glide.with(this);
            initViews(getActivity(), mRoot, savedInstanceState);

            mHeader = (SFActionBar) mRoot.findViewById(R.id.sf_header);

            if(mHeader != null) {
                mHeader.setTitle(getName());
                mHeader.setSFActionBarListener(this);
            }
            // Created after initViews, so initViews cannot use mLayerHelper yet, while
            // initListeners and initData can.
            mLayerHelper = new PresentationLayerFuncHelper(getContext());
            initListeners();
            initData();

        } else {
            // Detaches the cached view from its old parent so it can be attached again.
            ViewParent parent = mRoot.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRoot);
            }

        }

        // Runs on every onCreateView, including reuse of the cached view, so a returning fragment
        // applies its background again.
        setBackground(false);
        return mRoot;
    }

    @Override
    public void startActivity(Class<?> clazz, @Nullable Bundle b) {

        Intent intent = new Intent(getActivity(), clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    @Override
    public void onResume() {

        l.i("life call  onResume");
        super.onResume();
        UmengConfig.fragmentResume(getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        l.i("onHiddenChanged:" + hidden);
        super.onHiddenChanged(hidden);
        // Hiding does nothing here; showing the fragment again passes its background to the
        // activity.
        setBackground(hidden);
    }

    private void setBackground(boolean hidden){
        // The background goes to the activity only while the fragment is visible and only if the
        // activity implements IChangeBaseStyle.
        if (!hidden && getActivity() instanceof IChangeBaseStyle) {
            ((IChangeBaseStyle) getActivity()).setBackground(getBackgroundResId());
        }
    }

    @Override
    public void onPause() {
        l.i("life call onPause");
        super.onPause();
        UmengConfig.fragmentPause(getName());
    }

    @Override
    public void startActivityForResult(Class<?> clazz, int requestCode, Bundle b) {

        Intent intent = new Intent(getActivity(), clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivityForResult(intent, requestCode);
    }

    public void startActForResultBackToAct(Class<?> clazz, int requestCode, Bundle b) {

        Intent intent = new Intent(getActivity(), clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        // Started through the host activity, so the result arrives in the activity's
        // onActivityResult rather than in this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }

    // - onclick on child fragment
    @Override
    public void onClickBack() {

    }

    @Override
    public void onClickCamera(View view) {

    }

    @Override
    public void onClickRestartTest() {

    }

    @Override
    public void onClickHistoryTask() {

    }

    @Override
    public void onClickBrowserKernel() {

    }

    @Override
    public void onClickComment() {

    }

    @Override
    public void onClosePage() {

    }

    @Override
    public void onRestartPageAction() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null if the view was never initialised; otherwise hideProgressDialog and hideAlert are
        // called as the fragment leaves its activity.
        if (mLayerHelper != null) {
            mLayerHelper.hideProgressDialog();
            mLayerHelper.hideAlert();
        }
    }

    @Override
    public void onDestroyView() {

        // An exception while detaching the presenter is printed and does not stop
        // super.onDestroyView.
        l.i("life call onDestroyView");
        try {
            if (presenter != null) {
                presenter.detachView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public void onClickPPtThumbnail() { // 缩略图
    }

    @DrawableRes
    public int getBackgroundResId(){
        // The default -1 is still passed to IChangeBaseStyle.setBackground; subclasses return a
        // drawable resource instead.
        return -1;
    }

    public String getLeftTxt(){
        return "";
    }

    // - PublishActivityCallBack end
    @Override
    public boolean isFragmentActivity() {

        return false;
    }
}
