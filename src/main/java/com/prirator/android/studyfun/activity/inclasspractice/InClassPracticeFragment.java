/*
 * Runs the in-class practice flow as a sequence of child fragments that replace one another in
 * R.id.fl_root: a question-count step, a timing step and the running practice screen. Children
 * reach it through IInClassPracticeCallBack. The count picked in the first step is held in
 * practiceCount until the timing step asks to begin. At that point the request goes to the
 * presenter rather than straight to a new screen. Only the IInClassPracticeView methods
 * showInClassPractice and showAnswerInfo build the practice screen. mCurrentFragment records
 * whichever child was placed last, so getChildFragmentNum can report it.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.common.IChildFragmentMonitor;
import com.prirator.android.studyfun.biz.inclasspractice.IInClassPracticeView;
import com.prirator.android.studyfun.biz.inclasspractice.InClassPracticePresenter;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.CountType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

public class InClassPracticeFragment extends BaseFragment<InClassPracticePresenter> implements
        IInClassPracticeView, IInClassPracticeCallBack, IChildFragmentMonitor {
    private InClassSetNumberFragment inClassSetNumberFragment;
    private InClassSetTimeFragment inClassSetTimeFragment;
    private BeginInClassPracticeFragment beginInClassPracticeFragment;
    /**
     * Question count chosen in the set-number step. It is stored by showSetTimeFragment and read
     * when the timing step asks to start, so it stays 0 if showBeginInClassPracticeFragment runs
     * before any count is chosen.
     */
    private int practiceCount;

    public static InClassPracticeFragment newInstance() {
        return new InClassPracticeFragment();
    }

    @Override
    public void initViews(Context context, View convertView, Bundle savedInstanceState) {
        // Every view creation starts on the question-count step.
        initSetNumberFragment();
    }

    @Override
    public void initData() {
        // The presenter only exists after this runs, so every callback that uses presenter depends
        // on initData having been called.
        presenter = new InClassPracticePresenter();
        presenter.attachView(this);
        presenter.initData(0);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_inclass_practice;
    }

    @Override
    public void showInitAnswerInfo() {

    }

    @Override
    public String getName() {
        return getString(R.string.in_class_practice);
    }

    /**
     * Always places a new set-number fragment, so the count goes back to that fragment's default
     * of 10. Replace removes whichever child was in fl_root.
     */
    private void initSetNumberFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        inClassSetNumberFragment = new InClassSetNumberFragment();
        transaction.replace(R.id.fl_root, inClassSetNumberFragment);
        mCurrentFragment = inClassSetNumberFragment;
        transaction.commit();
    }

    /**
     * Same as initSetNumberFragment, but keeps the existing set-number instance when there is one,
     * so that instance keeps its practiceCount when the flow comes back from the timing step.
     */
    private void initSetNumberHasinitedFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (null == inClassSetNumberFragment) {
            inClassSetNumberFragment = new InClassSetNumberFragment();
        }
        transaction.replace(R.id.fl_root, inClassSetNumberFragment);
        mCurrentFragment = inClassSetNumberFragment;
        transaction.commit();
    }



    /**
     * Adds a hide to the caller's transaction for each child created so far. The null checks skip
     * steps that have not been reached yet.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (null != inClassSetNumberFragment) {
            transaction.hide(inClassSetNumberFragment);
        }
        if (null != inClassSetTimeFragment) {
            transaction.hide(inClassSetTimeFragment);
        }
        if (null != beginInClassPracticeFragment) {
            transaction.hide(beginInClassPracticeFragment);
        }
    }

    /**
     * Child placed last in fl_root. It is assigned before each commit and read by
     * getChildFragmentNum.
     */
    private Fragment mCurrentFragment;

    @Override
    public void showSetTimeFragment(int practiceConut) {
        this.practiceCount = practiceConut;
        initSetTimeFragment();
    }

    @Override
    public void showBeginInClassPracticeFragment(CountType countType,int useTime) {
        presenter.requestInClassPractice(practiceCount,countType,useTime);
    }

    private void initSetTimeFragment(){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        inClassSetTimeFragment = new InClassSetTimeFragment();
        transaction.replace(R.id.fl_root, inClassSetTimeFragment);
        mCurrentFragment = inClassSetTimeFragment;
        transaction.commit();
    }

    /**
     * Builds the practice screen for a new practice from the count type, the question count and
     * the time in seconds chosen in the timing step.
     */
    private void initBeginInClassPracticeFragment(CountType countType,int practiceConut,int useTime){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        beginInClassPracticeFragment = new BeginInClassPracticeFragment();
        beginInClassPracticeFragment.setCountType(countType);
        beginInClassPracticeFragment.setQuestionNumber(practiceConut);
        beginInClassPracticeFragment.setCountDownTime(useTime);
        transaction.replace(R.id.fl_root, beginInClassPracticeFragment);
        mCurrentFragment = beginInClassPracticeFragment;
        transaction.commit();
    }

    /**
     * Builds the practice screen from a WinDatePracticeAnswer message. It passes the message's
     * answer list and the whole message instead of a countdown time.
     */
    private void initBeginInClassPracticeFragment(CountType countType,int practiceConut,WinDatePracticeAnswer winDatePracticeAnswer){
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        beginInClassPracticeFragment = new BeginInClassPracticeFragment();
        beginInClassPracticeFragment.setCountType(countType);
        beginInClassPracticeFragment.setQuestionNumber(practiceConut);
        beginInClassPracticeFragment.setSyncOnePracticeAnswerList(winDatePracticeAnswer.getAnswerListList());
        beginInClassPracticeFragment.setWinDatePracticeAnswer(winDatePracticeAnswer);
        transaction.replace(R.id.fl_root, beginInClassPracticeFragment);
        mCurrentFragment = beginInClassPracticeFragment;
        transaction.commit();
    }

    @Override
    public void showInClassPractice(CountType countType, int practiceConut, int useTime) {
        initBeginInClassPracticeFragment(countType,practiceConut,useTime);

    }

    @Override
    public void allreadySendRemoveAllAndShowSetNumberFragment() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        // Shows a brand-new set-number fragment, so the earlier count choice is dropped.
        initSetNumberFragment();
    }

    @Override
    public void removeAllAndShowSetNumberFragment() {
        // Restart requests from the children's confirm dialogs go only to the presenter. This
        // method does not change the screen itself.
        presenter.requestRestartInClassPractice();
    }

    @Override
    public void showSetNumberInitedFragment() {
        // Back navigation from the timing step, which reuses the existing set-number instance.
        initSetNumberHasinitedFragment();
    }

    @Override
    public void hideProgressBar() {
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void showAnswerInfo(WinDatePracticeAnswer winDatePracticeAnswer) {

        // Count type and question count are read from the answer message, not from practiceCount.
        initBeginInClassPracticeFragment(winDatePracticeAnswer.getCountType(),winDatePracticeAnswer.getPracticeCount(),winDatePracticeAnswer);
    }

    @Override
    public int getChildFragmentNum() {
        // Reports 1 only while the practice screen is the current child, and 0 for either setup
        // step.
        if (mCurrentFragment instanceof BeginInClassPracticeFragment) {
            return 1;
        }
        return 0;
    }


    @Override
    public int getBackgroundResId() {
        return R.color.green_bg_color;
    }
    @Override
    public void onClick(View v) {
        // Opens a confirm dialog. Only OK sends a restart request to the presenter, and cancel
        // does nothing.
        int i = v.getId();
        if(i == R.id.ll_again){
            SFAlertDialog mAToDayDialog = new SFAlertDialog(getContext(),
                    getResources().getString(R.string.dialog_really_restart_inclass_practice),
                    SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
            mAToDayDialog.show();
            mAToDayDialog
                    .setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
                        @Override
                        public void clickOk(String content, int id) {
                            presenter.requestRestartInClassPractice();
                        }

                        @Override
                        public void clickCancel(int id) {

                        }

                        @Override
                        public void singleOk(String content, int id) {

                        }
                    });
        }
    }
}
