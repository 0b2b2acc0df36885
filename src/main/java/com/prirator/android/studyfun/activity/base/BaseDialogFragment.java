/*
 * Base for dialog fragments that inflates the subclass layout once and reuses it across view
 * recreations, runs the CreateInit hooks, and wires an optional SFActionBar, found by id, to this
 * fragment as its listener. show replaces the support library version so it can commit with state
 * loss allowed. Subclasses choose a full-screen style through isFullScreen. Resume and pause are
 * reported to UmengConfig, the presenter is detached when the view is destroyed, and the action
 * bar callbacks here are empty defaults for subclasses to override.
 */
package com.prirator.android.studyfun.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.prirator.android.studyfun.view.header.SFActionBar;

import java.lang.reflect.Field;

/**
 * @desc 作为dailogFramgent的基类
 */

public abstract class BaseDialogFragment<V extends BasePresenter> extends DialogFragment
        implements CreateInit, PublishActivityCallBack, SFActionBar.SFActionBarListener {
    protected L l = new L(getClass().getSimpleName());
    protected View mRoot = null;
    public SFActionBar mHeader;
    public PresentationLayerFuncHelper mLayerHelper;
    protected RequestManager mGlideManager;
    public V presenter;

    public BaseDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialised only the first time; later calls return the same
        // mRoot.
        if (mRoot == null) {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            // With no live activity, the inflated view is returned without running initViews or
            // the other hooks, which leaves mLayerHelper and mGlideManager null.
            if (getActivity() == null || getActivity().isFinishing()) {
                return mRoot;
            }
            mLayerHelper = new PresentationLayerFuncHelper(getContext());
            mGlideManager = Glide.with(this);
            initViews(getActivity(), mRoot, savedInstanceState);
            // Looked up after initViews; layouts without R.id.sf_header get no title and no
            // listener.
            mHeader = (SFActionBar) mRoot.findViewById(R.id.sf_header);

            if(mHeader != null) {
                mHeader.setTitle(getName());
                mHeader.setSFActionBarListener(this);
            }
            initListeners();
            initData();

        } else {
            // A cached view may still be attached to its former container. It is removed so the
            // framework can attach it again, since a view that has a parent cannot be added.
            ViewParent parent = mRoot.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mRoot);
            }

        }
        return mRoot;
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            // Sets the support DialogFragment's private mDismissed and mShownByMe fields by
            // reflection, as its own show does, because this override skips super.show; a failed
            // lookup is only printed.
            Class clazz = Class.forName("android.support.v4.app.DialogFragment");
            Field dismissed = clazz.getDeclaredField("mDismissed");
            Field shownByMe = clazz.getDeclaredField("mShownByMe");
            Object object = this;
            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);
            dismissed.set(object, false);
            shownByMe.set(object, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss avoids the IllegalStateException a plain commit throws after the
        // host has saved its state; if that state is later restored, the add is lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs here, before the dialog is created, so that the style takes effect.
        if (isFullScreen()) {
            setStyle(STYLE_NORMAL, R.style.DialogFullScreen);
        }
    }

    @Override
    public void startActivity(Class<?> clazz, @Nullable Bundle b) {

        // Uses getActivity(), so it must be called while the fragment is attached.
        Intent intent = new Intent(getActivity(), clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class<?> clazz, int requestCode, Bundle b) {

        Intent intent = new Intent(getActivity(), clazz);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengConfig.fragmentResume(getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        l.i("life call onPause");
        super.onPause();
        UmengConfig.fragmentPause(getName());
    }

    @Override
    public void onStop() {
        l.i("life call onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        l.i("life call onDestroyView");
        // An exception while detaching the presenter is printed and does not stop
        // super.onDestroyView.
        try {
            if (presenter != null) {
                presenter.detachView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    protected void closeFragmentDialog() {

        // Dismisses even after state has been saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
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
    public void onClickPPtThumbnail() {
    }

    // - PublishActivityCallBack end
    @Override
    public boolean isFragmentActivity() {

        return false;
    }

    /**
     * Read in onCreate; returning true switches the dialog to the R.style.DialogFullScreen theme.
     */
    protected abstract boolean isFullScreen();

}
