/*
 * Base for app activities with an optional presenter. onCreate builds the layer helper and Glide
 * manager, sets the subclass layout and calls the CreateInit hooks in a fixed order. It then
 * registers the activity with ActivityManager so the activity can be cleared on a return to login.
 * Lifecycle steps are logged, resume is reported to UmengConfig, and onDestroy unregisters the
 * activity and detaches the presenter. Helpers start activities by class, and they send the user
 * back to LoginActivity while releasing the SDK TCP connection.
 */
package com.prirator.android.studyfun.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.prirator.android.app.commonlibs.util.ActivityManager;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.umeng.UmengConfig;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.util.tcp.SdkServiceUtils;

@SuppressWarnings("rawtypes")
public abstract class BaseActivity<V extends BasePresenter> extends AppCompatActivity implements CreateInit, PublishActivityCallBack {

    /**
     * Tagged with the runtime subclass name, so logs show the concrete activity.
     */
    protected L l = new L(getClass().getSimpleName());
    public final String TAG = getClass().getSimpleName();
    public V presenter;

    public PresentationLayerFuncHelper mLayerHelper;
    protected RequestManager mGlideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        l.i(" ######onCreate######");
        mLayerHelper = new PresentationLayerFuncHelper(this);
        mGlideManager = Glide.with(this);
        // Empty hook that subclasses can override to act before the layout is set.
        setContentViewBefore();

        setContentView(getLayoutId());

        // initViews gets a null root here, unlike in the fragment bases, because views come from
        // the activity's content.
        initViews(this, null, savedInstanceState);
        initListeners();
        initData();
        // Registered only after initData, so an exception thrown during setup leaves the activity
        // out of ActivityManager.
        ActivityManager.getInstance().addActivity(this);
        // Always passes true, which means the light status bar flag (dark icons) together with
        // layout behind the status bar.
        setAndroidNativeLightStatusBar(this, true);
    }

    public void setContentViewBefore() {

    }

    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR takes effect from API 23.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void startActivity(Class<?> pClass, Bundle pBundle) {

        Intent it = new Intent(this, pClass);

        // A null bundle just starts the class with no extras.
        if (pBundle != null) {
            it.putExtras(pBundle);
        }
        startActivity(it);
    }

    @Override
    public void startActivityForResult(Class<?> pClass, int pRequestCode, Bundle pBundle) {

        Intent it = new Intent(this, pClass);
        if (pBundle != null) {
            it.putExtras(pBundle);
        }
        startActivityForResult(it, pRequestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        l.i(" ######onStart######");
    }

    @Override
    protected void onResume() {
        super.onResume();
        l.i(" ######onResume######");
        UmengConfig.activityResume(getName(), this, isFragmentActivity());

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        l.i(" ######onWhiteBoardRestart######");
    }

    @Override
    protected void onStop() {
        super.onStop();
        l.i(" ######onStop######");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        l.i(" ######onDestroy######");
        // The activity is unregistered and the presenter detached before super.onDestroy, while
        // the activity is still valid.
        ActivityManager.getInstance().removeActivity(this);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected void noticeBackToLoginAct() {
        // Activities are removed first, then LoginActivity starts in a new task, and the TCP
        // connection is released last.
        ActivityManager.getInstance().removeAllActivity();//移除所有activity,跳转到登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeTcp();
    }

    protected void noticeBackToLoginAct(int showDialog) {
        ActivityManager.getInstance().removeAllActivity();//移除所有activity,跳转到登录页面
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle b = new Bundle();
        // Key under which the caller's dialog flag reaches LoginActivity.
        b.putInt("key_login_act_show_dialog_flag", showDialog);
        intent.putExtras(b);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        closeTcp();
    }

    protected void closeTcp(){
        SdkServiceUtils.releaseTcpConnect();
    }

    protected void cancelLoginAction(){
        SdkServiceUtils.cancelLoginAction();
    }

    // - PublishActivityCallBack end
    @Override
    public boolean isFragmentActivity() {

        // Activities report false, and onResume passes that value to UmengConfig.
        return false;
    }
}
