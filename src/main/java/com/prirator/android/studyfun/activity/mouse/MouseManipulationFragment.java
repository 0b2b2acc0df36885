/*
 * Full-screen dialog page for mouse control. Attaching the fragment sends the push-mouse-control
 * command to the SDK service and detaching sends the close-mouse-control command, so control is
 * requested for as long as the fragment stays attached. The presenter is created and attached in
 * initData, where the header title is also set. The page closes itself when onSyncCreateViewFinish
 * is called, while onClosePage closes the dialog and then runs the callback set with setmCallBack,
 * if any.
 */
package com.prirator.android.studyfun.activity.mouse;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.mouse.IMouseManipulationView;
import com.prirator.android.studyfun.biz.mouse.MouseManipulationPresenter;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.SFFragmentManager;

public class MouseManipulationFragment extends BaseDialogFragment<MouseManipulationPresenter> implements IMouseManipulationView, ISFFragmentManager{

    private SFFragmentManager mSFFragmentManager;

    public static MouseManipulationFragment newInstance() {
        Bundle args = new Bundle();
        MouseManipulationFragment fragment = new MouseManipulationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFullScreen always returns true here, so the full-screen style is always applied.
        if (isFullScreen()) {
            setStyle(STYLE_NORMAL, R.style.DialogFullScreenForMouseControl);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mouse_manipulation;
    }

    @Override
    public void initViews(Context context, View root, Bundle args) {
    }

    @Override
    public void initData() {
        presenter = new MouseManipulationPresenter(true);
        ((MouseManipulationPresenter)presenter).attachView(this);
        //修改title
        mHeader.setFragmentTitleType(TabPage.TABPAGE_MOUSE_CONTROL);
        mHeader.setTitle(getName());
    }

    @Override
    public void initListeners() {
    }

    @Override
    public String getName() {
        return getString(R.string.mouse_manipulation_title);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.mSFFragmentManager = sfFragmentManager;
    }

    @Override
    public void onClosePage() {
        closeFragmentDialog();
        if (mCallBack != null) {
            mCallBack.onPageClose();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The request carries no payload. A RemoteException from the service call is only
            // logged, so attaching goes on even if the command was not delivered.
            SFApplication.sdkService.request(SFCMD.C_S_PUSH_PC_MOUSE_CONTROL.getValue(),null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // super.onDetach runs first, then the close command is sent; a failure here is
            // likewise logged and ignored.
            SFApplication.sdkService.request(SFCMD.C_S_PUSH_PC_CLOSE_MOUSE_CONTROL.getValue(),null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSyncCreateViewFinish() {
        closeFragmentDialog();
    }

    private OnPageCloseCallback mCallBack;

    public interface OnPageCloseCallback {
        void onPageClose();
    }

    /**
     * The callback runs only from onClosePage, after the dialog has been closed.
     */
    public void setmCallBack(OnPageCloseCallback callback) {
        this.mCallBack = callback;
    }
}
