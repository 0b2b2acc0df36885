/*
 * Presents a full-screen lock dialog that swallows key presses and shows either an unlock prompt
 * or a spinning sync indicator while the presenter syncs the login. The presenter is built in
 * initData from the fragment arguments and drives this view through the ILockSyncView methods:
 * switching panels and reporting success, timeout, no network, a login from another device, or
 * failure. While the dialog is open it sets the application-wide mIsLocked flag, which is cleared
 * on dismiss and on destroy. Results leave through the host's LockSyncCallback as
 * loginSyncSuccess, lockSyncPagedismiss or backToLoginAct with a numeric state.
 */
package com.prirator.android.studyfun.activity.lock;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.biz.lock.ILockSyncView;
import com.prirator.android.studyfun.biz.lock.LockSyncPresenter;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

public class LockSyncFragment extends BaseDialogFragment<LockSyncPresenter> implements ILockSyncView, View.OnClickListener {

    /**
     * mCallback may be null, so every call site checks it before use.
     */
    public interface LockSyncCallback {
        /**
         * States sent from this class: 0 after no network or a timeout, 2 when another device logs
         * in, and 3 or 1 on login failure, depending on whether wifi is connected.
         */
        public void backToLoginAct(int loginState);
        public void lockSyncPagedismiss();
        public void loginSyncSuccess();
    }

    private LinearLayout mClickToUnLockLl;
    private ImageView mClickToLockIv;
    private LinearLayout mSyncLoginLl;
    private ImageView mSyncingIv;

    private AnimationDrawable mClickUnlockAni;
    private Animation mSyncingAni;

    private LockSyncCallback mCallback;

    /**
     * Needs to be set by the host before results arrive; otherwise every notification is skipped.
     */
    public void setmCallback(LockSyncCallback callback) {
        mCallback = callback;
    }

    /**
     * @param lockAction 点击解锁还是同步的标识
     * @param isSyncBackground 同步进入后台的标识
     * @param hasLogin 是否已登录
     * @return
     */
    public static LockSyncFragment newInstance(int lockAction, boolean isSyncBackground, boolean hasLogin) {
        // Packs the three flags into the arguments, which initData passes whole to the presenter.
        Bundle bundle = new Bundle();
        LockSyncFragment frag = new LockSyncFragment();
        bundle.putInt("lock_action", lockAction);
        bundle.putBoolean("in_background",isSyncBackground);
        bundle.putBoolean("key_has_login", hasLogin);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void initViews(Context context, View mainView, Bundle state) {
        mClickToUnLockLl = (LinearLayout) mainView.findViewById(R.id.click_to_unlock_ll);
        mClickToLockIv = (ImageView) mainView.findViewById(R.id.click_to_unlock_iv);
        mSyncLoginLl = (LinearLayout) mainView.findViewById(R.id.sync_login_ll);
        mSyncingIv = (ImageView) mainView.findViewById(R.id.syncing_iv);
    }

    @Override
    public void initListeners() {
        mClickToUnLockLl.setOnClickListener(this);
        // Returning true consumes every key, back included, so keys cannot dismiss the lock.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal clears the lock flag, notifies the host and hides any open alert.
                SFApplication.mIsLocked = false;
                if (mCallback != null) {
                    mCallback.lockSyncPagedismiss();
                }
                mLayerHelper.hideAlert();
            }
        });
    }

    @Override
    public void initData() {
        presenter = new LockSyncPresenter(true);
        presenter.attachView(this);
        // The rotation is created before the presenter receives the arguments, so any later
        // request for the syncing view has an animation to start.
        initSyncAnimation();
        presenter.initData(getArguments());
        // The lock flag is raised only after the presenter is set up.
        SFApplication.mIsLocked = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rotation restarts on every resume, whichever panel is visible, and the presenter
        // then re-checks its pending action.
        startSyncAnimation();
        presenter.checkActionOnResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground hides alerts and cancels the presenter's timer; the presenter is
        // null-checked in case initData never ran.
        mLayerHelper.hideAlert();
        if (presenter != null) {
            presenter.cancelTimer();
        }
    }

    @Override
    public void onDestroy() {
        SFApplication.mIsLocked = false;
        super.onDestroy();
    }

    private void startUnlockAnimation() {
        // The frame animation is the image's background drawable, so the layout must supply an
        // AnimationDrawable there for this cast to hold.
        mClickUnlockAni = (AnimationDrawable) mClickToLockIv.getBackground();
        mClickUnlockAni.start();
    }

    private void stopUnlockAnimation() {
        // Only a running animation is stopped and released; one that has already stopped stays
        // referenced.
        if (mClickUnlockAni != null && mClickUnlockAni.isRunning()) {
            mClickUnlockAni.stop();
            mClickUnlockAni = null;
        }
    }

    private void initSyncAnimation() {
        // Turns from 360 to 0 degrees about the image centre, one turn per 1000 ms, repeating
        // forever (-1) at constant speed, so it spins anticlockwise.
        mSyncingAni = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mSyncingAni.setFillAfter(true);
        mSyncingAni.setDuration(1000);
        mSyncingAni.setRepeatCount(-1);
        mSyncingAni.setInterpolator(new LinearInterpolator());
    }

    private void startSyncAnimation() {
        if (mSyncingAni != null) {
            mSyncingIv.startAnimation(mSyncingAni);
        }
    }

    private void stopSyncAnimation() {
        if (mSyncingAni != null) {
            mSyncingAni.cancel();
        }
        // After cancelling, the background is reset to the idle refresh image.
        mSyncingIv.setBackgroundResource(R.drawable.login_refresh_normal);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
        case R.id.click_to_unlock_ll:
            presenter.localRequestUnlock();
            break;
        default:
            break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_sync;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public String getName() {
        return "锁屏界面";
    }

    @Override
    public void showClickToUnlockView() {
        mClickToUnLockLl.setVisibility(View.VISIBLE);
        mSyncLoginLl.setVisibility(View.GONE);
        startUnlockAnimation();
    }

    @Override
    public void showSyncingView() {
        mClickToUnLockLl.setVisibility(View.GONE);
        mSyncLoginLl.setVisibility(View.VISIBLE);
        startSyncAnimation();
    }

    @Override
    public void hideDialog() {
        mLayerHelper.hideAlert();
    }

    @Override
    public void showNetNullDialog(boolean success,int messageResId) {
        stopSyncAnimation();
        // The spinner stops even in the background, but no alert is shown and the host is not
        // notified there.
        if (SFApplication.mIsInBackGround) {
            return;
        }
        mLayerHelper.showAlert(getString(messageResId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            
            @Override
            public void singleOk(String selection, int requestCode) {
                // OK sends the host back to login with state 0 and then closes this lock dialog;
                // the other two handlers do nothing.
                if (mCallback != null) {
                    mCallback.backToLoginAct(0);
                }
                LockSyncFragment.this.closeFragmentDialog();
            }
            
            @Override
            public void clickOk(String selection, int requestCode) {
                
            }
            
            @Override
            public void clickCancel(int requestCode) {
                
            }
        });
    }

    @Override
    public void pcRspPadUnLockAndSync() {
        // The unlock frames stop before the panel switches to syncing.
        stopUnlockAnimation();
        showSyncingView();
    }

    @Override
    public void showSyncFinishToMainAct() {
        // The dialog closes before the host learns that the sync succeeded.
        closeFragmentDialog();
        if (mCallback != null) {
            mCallback.loginSyncSuccess();
        }
    }

    @Override
    public void showSyncTimeOutDialog(int messageResId) {
        stopSyncAnimation();
        if (SFApplication.mIsInBackGround) {
            return;
        }
        mLayerHelper.showAlert(getString(messageResId), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            
            @Override
            public void singleOk(String selection, int requestCode) {
                // Unlike the no-network alert, OK here does not close this dialog; it only calls
                // back with state 0.
                if (mCallback != null) {
                    mCallback.backToLoginAct(0);
                }
            }
            
            @Override
            public void clickOk(String selection, int requestCode) {
                
            }
            
            @Override
            public void clickCancel(int requestCode) {
                
            }
        });
    }

    @Override
    public void otherPadLoginPc() {
        stopSyncAnimation();
        if (SFApplication.mIsInBackGround) {
            return;
        }
        closeFragmentDialog();
        // Cached session data is cleared before the host is sent back to login with state 2.
        UserSession.getInstance().clearCacheData();
        if (mCallback != null) {
            mCallback.backToLoginAct(2);
        }
    }

    @Override
    public void showLoginFailed(int errorCode) {
        stopSyncAnimation();
        if (SFApplication.mIsInBackGround) {
            return;
        }
        closeFragmentDialog();
        if (mCallback != null) {
            // State 3 while wifi is connected, 1 otherwise.
            if (NetworkUtil.isWifiConnected()) {
                mCallback.backToLoginAct(3);
            } else {
                mCallback.backToLoginAct(1);
            }
        }
    }
}
