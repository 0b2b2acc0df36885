/*
 * Keeps a stack of child fragments that cover a root fragment's content view inside one container.
 * Adding a fragment hides the root content, tells the root fragment it is hidden, pushes the new
 * fragment and adds it to the child FragmentManager with its simple class name as tag; addFragment
 * also hides the previous top, while addFragmentToTop leaves it shown. removeTopFragment pops and
 * removes the top, then either shows the new top or restores the root content once the stack is
 * empty. The add and remove calls assert they run on the main thread.
 */
package com.prirator.android.studyfun.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.util.Util;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;

import java.util.ArrayDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SFFragmentManager {

    private Logger mLogger = LoggerFactory.getLogger(SFFragmentManager.class.getSimpleName());
    /**
     * Used as a stack whose last element is the top; while it is non-empty the root content view
     * stays hidden.
     */
    private ArrayDeque<Fragment> mFragmentStacks;
    private FragmentManager mChildFragmentManager;
    private int fragmentContainerId;
    private Fragment mRootFragment;

    private View mRootContentView;


    public SFFragmentManager(Fragment rootFragment, int containerId, FragmentManager childFragmentManager, View rootContentView) {
        this.mFragmentStacks = new ArrayDeque<>();
        this.mRootFragment = rootFragment;
        this.fragmentContainerId = containerId;
        this.mChildFragmentManager = childFragmentManager;
        this.mRootContentView = rootContentView;
    }

    public void addFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }

        mLogger.info("addFragment:" + fragment.getClass().getSimpleName());
        Util.assertMainThread();

        // Runs on every add, even when the root is already hidden, so the root fragment gets
        // onHiddenChanged(true) once per push.
        mRootContentView.setVisibility(View.GONE);
        mRootFragment.onHiddenChanged(true);

        // The current top is hidden before the push, so only the new fragment is visible;
        // commitAllowingStateLoss lets the transaction go through even after the host's state has
        // been saved.
        if (!mFragmentStacks.isEmpty()) {
            Fragment preFragment = mFragmentStacks.peekLast();
            mChildFragmentManager.beginTransaction().hide(preFragment).commitAllowingStateLoss();
        }

        // The push happens before the type check, so a fragment without ISFFragmentManager is
        // still counted in getSize and returned by getTopFragment, though it is only logged and
        // never added.
        mFragmentStacks.offerLast(fragment);

        if (fragment instanceof ISFFragmentManager) {

            ((ISFFragmentManager) fragment).setSFFragmentManager(this);
            // The tag is the simple class name, so two instances of the same class share one tag.
            mChildFragmentManager.beginTransaction().add(this.fragmentContainerId, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            Log.e(this.getClass().getSimpleName(), "fragment must implement ISSFragmentManager");
        }

    }

    // Adds on top of the stack without hiding the previous fragment
    public void addFragmentToTop(Fragment fragment) {
        if (null == fragment) {
            return;
        }

        mLogger.info("addFragment:" + fragment.getClass().getSimpleName());
        Util.assertMainThread();

        mRootContentView.setVisibility(View.GONE);
        mRootFragment.onHiddenChanged(true);

        mFragmentStacks.offerLast(fragment);

        if (fragment instanceof ISFFragmentManager) {

            ((ISFFragmentManager) fragment).setSFFragmentManager(this);
            mChildFragmentManager.beginTransaction().add(this.fragmentContainerId, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            Log.e(this.getClass().getSimpleName(), "fragment must implement ISSFragmentManager");
        }

    }

    public Fragment getTopFragment() {
        return this.mFragmentStacks.peekLast();
    }

    public int getSize() {
        return this.mFragmentStacks.size();
    }

    /**
     * Example: with stack [A, B], B is popped and removed and A is shown; with stack [A], A is
     * removed and the root content is made visible and told it is shown again.
     */
    public void removeTopFragment() {

        Util.assertMainThread();

        if (mFragmentStacks.isEmpty()) {
            return;
        }

        Fragment removeFragment = mFragmentStacks.pollLast();
        mChildFragmentManager.beginTransaction().remove(removeFragment).commitAllowingStateLoss();

        if (mFragmentStacks.isEmpty()) {
            mRootContentView.setVisibility(View.VISIBLE);
            mRootFragment.onHiddenChanged(false);
        } else {
            Fragment lastFragment = mFragmentStacks.peekLast();
            // show() is also called on a top pushed with addFragmentToTop, which was never hidden.
            mChildFragmentManager.beginTransaction().show(lastFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Only the top fragment is notified; with an empty stack the call does nothing, and the root
     * fragment is not notified either way.
     */
    public void onTopHiddenChanged(boolean hidden) {
        if (mFragmentStacks.isEmpty()) {
            return;
        }

        mFragmentStacks.peekLast().onHiddenChanged(hidden);
    }

}
