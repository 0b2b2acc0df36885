/*
 * Shows a quick-answer round inside a drawer that can be folded or expanded, and turns the states
 * of the round into visible frames. A QuickAnswerPresenter is created in initData and drives the
 * fragment through the IQuickAnswerView callbacks: a countdown, a waiting animation, a message for
 * no result, or a podium of up to three names, plus texts for the folded strip. Clicks on the
 * restart and close controls in either layout go back to the presenter. The drawer's fold rate is
 * also passed to the presenter, rounded to one decimal. The drawer operation must be supplied
 * before the fragment attaches, because onAttach registers the fold listener and onDetach removes
 * it.
 */
package com.prirator.android.studyfun.activity.vote;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.vote.IQuickAnswerView;
import com.prirator.android.studyfun.biz.vote.QuickAnswerPresenter;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.view.drawer.IDrawerOperation;
import com.prirator.android.studyfun.view.drawer.IFoldListener;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class QuickAnswerFragment extends BaseFragment<QuickAnswerPresenter> implements IQuickAnswerView,
        ISFFragmentManager, IDrawerFragment, IFoldListener {

    /**
     * Views whose names contain Fold belong to the folded layout; the others belong to the
     * expanded header and content.
     */
    private RelativeLayout mContentFoldRl;
    private RelativeLayout mHeaderRl;
    private FrameLayout mContentFl;
    private LinearLayout mRestartLl;
    private TextView mCountDownTv;
    private TextView mCountDownFoldTv;
    private TextView mHintFoldTv;
    private ImageView mAnimFoldIv;
    private ImageView mWaitingAnimIv;
    private ImageView mPodiumIv;
    private TextView mFirstTv;
    private TextView mSecondTv;
    private TextView mThirdTv;
    private LinearLayout mCountDownLl;
    private LinearLayout mWaitingLl;
    private LinearLayout mResultNobodyLl;
    private ConstraintLayout mResultCl;
    private ImageView mCloseFoldIv;
    private ImageView mCloseIv;
    private LinearLayout mRestartFoldLl;

    /**
     * Drawer that hosts this fragment; it stays null until addDrawerOperation is called.
     */
    private IDrawerOperation iDrawerOperation;

    private View rootView;

    @Deprecated
    public static QuickAnswerFragment newInstance(){
        return new QuickAnswerFragment();
    }

    /**
     * A syncFlag of exactly 1 stores true under the open-page key; 0, 2 or any other value stores
     * false.
     */
    public static QuickAnswerFragment newInstance(int syncFlag){
        QuickAnswerFragment quickAnswerFragment = new QuickAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_sync_flag_open_page", syncFlag == 1);
        quickAnswerFragment.setArguments(bundle);
        return quickAnswerFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_quick_answer;
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        rootView = root;

        mContentFoldRl = root.findViewById(R.id.quick_answer_content_fold_rl);
        mContentFl = root.findViewById(R.id.quick_answer_content_fl);
        mHeaderRl = root.findViewById(R.id.quick_answer_header_rl);
        mRestartFoldLl = root.findViewById(R.id.restart_fold_ll);
        mRestartLl = root.findViewById(R.id.restart_ll);
        mCloseFoldIv = root.findViewById(R.id.right_close_page_fold_iv);
        mCloseIv = root.findViewById(R.id.right_close_page_iv);
        mCountDownFoldTv = root.findViewById(R.id.quick_answer_countdown_fold_tv);
        mCountDownLl = root.findViewById(R.id.quick_answer_countdown_ll);
        mCountDownTv = root.findViewById(R.id.quick_answer_countdown_tv);
        mHintFoldTv = root.findViewById(R.id.quick_answer_hint_fold_tv);
        mWaitingAnimIv = root.findViewById(R.id.quick_answer_waiting_anim_iv);
        mAnimFoldIv = root.findViewById(R.id.quick_answer_anim_fold_iv);
        mWaitingLl = root.findViewById(R.id.quick_answer_wait_ll);
        mResultNobodyLl = root.findViewById(R.id.quick_answer_result_nobody_ll);
        mResultCl = root.findViewById(R.id.quick_answer_result_cl);
        mFirstTv = root.findViewById(R.id.quick_answer_first_tv);
        mSecondTv = root.findViewById(R.id.quick_answer_second_tv);
        mThirdTv = root.findViewById(R.id.quick_answer_third_tv);
        mPodiumIv = root.findViewById(R.id.quick_answer_podium_iv);
    }

    @Override
    public void initListeners() {
        // Restart and close each exist in both layouts, so both copies share one click handler.
        mRestartLl.setOnClickListener(this);
        mRestartFoldLl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mCloseFoldIv.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is registered only if addDrawerOperation ran before attach; if it ran
        // later, this fragment never receives foldRate calls.
        if(iDrawerOperation != null){
            iDrawerOperation.addFoldListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(iDrawerOperation != null){
            iDrawerOperation.removeFoldListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both copies of a control map to the same presenter call, so the folded and expanded
        // layouts behave alike.
        switch(v.getId()){
            case R.id.restart_ll:
            case R.id.restart_fold_ll:
                presenter.onClickRestart();
                break;
            case R.id.right_close_page_iv:
            case R.id.right_close_page_fold_iv:
                presenter.onClosePage();
                break;
        }
    }

    @Override
    public void initData() {
        // The view is attached before initData, because the presenter may call back into the view
        // at once.
        presenter = new QuickAnswerPresenter();
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    public String getName() {
        return getString(R.string.quick_answer_title);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {

    }

    @Override
    public void addDrawerOperation(IDrawerOperation iDrawerOperation) {
        this.iDrawerOperation = iDrawerOperation;
    }

    @Override
    public void hide() {
        // Hides the root view held by the base fragment, not the rootView field set in initViews.
        mRoot.setVisibility(View.GONE);
    }

    @Override
    public void foldRate(float rate) {
        // The float is converted to its exact binary value before rounding half up to one decimal.
        // For example, 0.46f becomes 0.5, but 0.45f (stored as 0.44999998…) becomes 0.4.
        presenter.processFoldRate(new BigDecimal(rate).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }

    @Override
    public void showCloseToast() {
        ToastUtil.showToast(getContext(), getString(R.string.please_close_quick_answer));
    }

    @Override
    public void showCountdownFrame() {
        // Clears every other expanded frame first, so only one of countdown, waiting, nobody or
        // result is visible at a time.
        hideExpandContent();
        mCountDownLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showWaitingFrame() {
        hideExpandContent();
        startWaitingAnim();
    }

    @Override
    public void showResultNobody() {
        hideExpandContent();
        mResultNobodyLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showExpandResult(List<String> results) {
        hideExpandContent();
        mResultCl.setVisibility(View.VISIBLE);
        // One or two names pick the matching podium image and hide the unused slots; every other
        // size, including zero, shows the three-place podium with all three slots.
        if(results.size() == 1){
            mPodiumIv.setImageResource(R.drawable.answer_ranking1);
            mFirstTv.setVisibility(View.VISIBLE);
            mSecondTv.setVisibility(View.GONE);
            mThirdTv.setVisibility(View.GONE);
        }else if(results.size() == 2){
            mPodiumIv.setImageResource(R.drawable.answer_ranking2);
            mFirstTv.setVisibility(View.VISIBLE);
            mSecondTv.setVisibility(View.VISIBLE);
            mThirdTv.setVisibility(View.GONE);
        }else{
            mPodiumIv.setImageResource(R.drawable.answer_ranking3);
            mFirstTv.setVisibility(View.VISIBLE);
            mSecondTv.setVisibility(View.VISIBLE);
            mThirdTv.setVisibility(View.VISIBLE);
        }
        // Index 0 and index 1 fill the first two slots, and every later index writes the third
        // slot. With four names, for example, the fourth overwrites the third and is the one
        // shown.
        for(int i = 0; i < results.size(); i++){
            if(i == 0){
                mFirstTv.setText(results.get(i));
            }else if(i == 1){
                mSecondTv.setText(results.get(i));
            }else{
                mThirdTv.setText(results.get(i));
            }
        }
    }

    @Override
    public void switchExpandOrCollapse(boolean isExpand) {
        // True shows the folded strip and hides the header and full content; false does the
        // reverse.
        if(isExpand){
            mContentFoldRl.setVisibility(View.VISIBLE);
            mHeaderRl.setVisibility(View.GONE);
            mContentFl.setVisibility(View.GONE);
        }else{
            mContentFoldRl.setVisibility(View.GONE);
            mHeaderRl.setVisibility(View.VISIBLE);
            mContentFl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCountdownFoldText(String content, int visibility) {
        // Null or whitespace-only content is shown as an empty text rather than as the raw value.
        mCountDownFoldTv.setText(StringUtils.isNotBlank(content) ? content : "");
        // Only View.VISIBLE shows the text; INVISIBLE or any other value is turned into GONE.
        mCountDownFoldTv.setVisibility(visibility == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCountdownText(String content) {
        mCountDownTv.setText(StringUtils.isNotBlank(content) ? content : "");
    }

    @Override
    public void showHintFoldText(String content) {
        mHintFoldTv.setText(StringUtils.isNotBlank(content) ? content : "");
    }

    @Override
    public void foldDrawer() {
        // A missing drawer makes this a silent no-op, as it is in expandDrawer.
        if(iDrawerOperation != null){
            iDrawerOperation.fold();
        }
    }

    @Override
    public void expandDrawer() {
        if(iDrawerOperation != null){
            iDrawerOperation.open();
        }
    }

    @Override
    public void closeDrawerWindow() {
        // The animation is stopped before close, and close is called without a null check, so a
        // drawer operation must already have been supplied.
        stopWaitingAnim();
        iDrawerOperation.close();
    }

    public void hideExpandContent(){
        // Stopping the animation also hides the waiting frame, so this clears all four expanded
        // frames.
        stopWaitingAnim();
        mCountDownLl.setVisibility(View.GONE);
        mResultNobodyLl.setVisibility(View.GONE);
        mResultCl.setVisibility(View.GONE);
    }

    public void startWaitingAnim(){
        mWaitingLl.setVisibility(View.VISIBLE);
        // If the image has no drawable, starting is skipped, but the waiting frame is still shown.
        AnimationDrawable animationDrawable = ((AnimationDrawable)mWaitingAnimIv.getDrawable());
        if(animationDrawable != null){
            animationDrawable.start();
        }
    }

    public void stopWaitingAnim(){
        mWaitingLl.setVisibility(View.GONE);
        AnimationDrawable animationDrawable = ((AnimationDrawable)mWaitingAnimIv.getDrawable());
        if(animationDrawable != null){
            animationDrawable.stop();
        }
    }

}
