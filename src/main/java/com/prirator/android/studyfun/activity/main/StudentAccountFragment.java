/*
 * Shows a full-screen dialog that consumes every key and lists the class's student accounts in a
 * four-column grid, together with the class password. StudentAccountPresenter delivers data
 * through showStudentList, showClassPwd and showResetPwdResult. A reset tap in the adapter calls
 * onClickResetPwd, which asks the presenter for a reset. On failure, an alert is raised whose OK
 * button calls clickOk, retrying the reset for the id kept in mStudentId. Closing the page closes
 * the dialog, notifies the PC side through the presenter, then fires the close callback if one is
 * set.
 */
package com.prirator.android.studyfun.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.main.IStudentAccountView;
import com.prirator.android.studyfun.biz.main.StudentAccountPresenter;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.ClassPwdRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

public class StudentAccountFragment extends BaseDialogFragment<StudentAccountPresenter> implements
        IStudentAccountView, ISFFragmentManager, View.OnClickListener,
        SFAlertDialog.SFAlertDialogListener,StudentAccountAdapter.OnClickStudentAccountRestPwdListener {
    private SFFragmentManager mSFFragmentManager;
    private RecyclerView mStuListRv;
    private TextView tv_class_pwd;

    public static StudentAccountFragment newInstance() {
        Bundle args = new Bundle();
        StudentAccountFragment fragment = new StudentAccountFragment();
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
        // isFullScreen always returns true here, so the full-screen style is always applied before
        // the dialog is created.
        if (isFullScreen()) {
            setStyle(STYLE_NORMAL, R.style.DialogFullScreenForMouseControl);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_student_account;
    }

    @Override
    public void initViews(Context context, View root, Bundle args) {
        mStuListRv = (RecyclerView) root.findViewById(R.id.student_list_rv);
        tv_class_pwd = (TextView) root.findViewById(R.id.tv_class_pwd);

    }

    @Override
    public void initData() {
        // The presenter is created and attached to this view before its initData runs. The
        // password label is first filled from the value cached in ClassPwdRepository and is
        // replaced whenever showClassPwd delivers a new one.
        presenter = new StudentAccountPresenter(true);
        ((StudentAccountPresenter) presenter).attachView(this);
        presenter.initData();
        tv_class_pwd.setText(getString(R.string.default_pwd, ClassPwdRepository.getInstance().getClassPwd()));
        //修改title
        mHeader.setFragmentTitleType(TabPage.TABPAGE_GROUP_EVALUATION);
        mHeader.setTitle(getName());
    }

    @Override
    public void initListeners() {
        // consume every key so the dialog cannot be dismissed by keys
        getDialog().setOnKeyListener((dialogInferface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // do not do anything
                return true;
            } else {
                // do not do anything
                return true;
            }
        });
    }

    @Override
    public String getName() {
        return getString(R.string.student_account);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.mSFFragmentManager = sfFragmentManager;
    }

    @Override
    public void onClosePage() {
        closeFragmentDialog();
        presenter.notifyPCCloseStudentAccount();

        if (mCallBack != null) {
            mCallBack.onPageClose();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private OnPageCloseCallback mCallBack;

    public interface OnPageCloseCallback {
        void onPageClose();
    }

    /**
     * OK on the failure alert retries the reset for the student stored by the last
     * showResetPwdResult; content and dialogType are not used.
     */
    @Override
    public void clickOk(String content, int dialogType) {
        presenter.resetPwd(mStudentId);
    }

    @Override
    public void showStudentList(StudyfunMessageProto.StudentList studentList) {
        // When this check fails, no layout manager or adapter is set, so the grid stays empty.
        if (GeneralUtils.isNotNullOrZeroSize(studentList.getStudentsList())) {
            mStuListRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // A spacing of 20dp is converted to pixels by DensityUtil before it reaches the
            // decoration, and the column count of 4 matches the grid layout manager above.
            mStuListRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(4, 0, DensityUtil.dip2px(20), false));
            StudentAccountAdapter adapter = new StudentAccountAdapter(getContext(), studentList.getStudentsList());
            adapter.setListener(this);
            mStuListRv.setAdapter(adapter);
        }
    }

    /**
     * Id of the student from the latest reset result, whether it succeeded or failed; clickOk
     * reads it to retry.
     */
    private int mStudentId;

    @Override
    public void showResetPwdResult(int result, int studentId) {
        // The id is stored before branching so that a retry from the failure alert targets this
        // same student.
        mStudentId = studentId;
        // Only a result of 1 counts as success; any other value, such as 0 or -1, takes the
        // failure branch.
        if (result == 1) {
            //成功,弹出toast
            ToastUtil.showToast(getContext(), getString(R.string.reset_success, StudentListRepository.getInstance().getStudentNameById(studentId)));
        } else {
            //失败,弹出dialog
            mLayerHelper.showAlert(getString(R.string.reset_failed), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
            // The alert can't be dismissed by back or by an outside tap, so it ends only through
            // its buttons. OK reaches clickOk through the listener set below, while Cancel reaches
            // clickCancel, which does nothing.
            mLayerHelper.getAlertDialog().setCancelable(false);
            mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
            mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
        }
    }

    @Override
    public void showClassPwd(String pwd) {
        tv_class_pwd.setText(getString(R.string.default_pwd, pwd));
    }


    @Override
    public void clickCancel(int dialogType) {

    }

    @Override
    public void singleOk(String content, int type) {

    }

    /**
     * Called by the adapter when a reset button is tapped. mStudentId is not set here; it is set
     * only when the result arrives in showResetPwdResult.
     */
    @Override
    public void onClickResetPwd(int studentId) {
        presenter.resetPwd(studentId);
    }
}
