/*
 * Runs the random-call tool page. initData creates a RandomCallPresenter and attaches this
 * fragment as its view. Clicks and the drawer's fold rate then go to the presenter, which calls
 * back through the IRandomCallView methods to set texts, switch layouts and start or stop the bird
 * animation. The drawer's operations arrive through addDrawerOperation, and onAttach registers the
 * fold listener only if they are already there. Open, fold and close requests from the presenter
 * are passed on to those operations, and are ignored when they are absent.
 */
package com.prirator.android.studyfun.activity.vote;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.vote.IRandomCallView;
import com.prirator.android.studyfun.biz.vote.RandomCallPresenter;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.view.drawer.IDrawerOperation;
import com.prirator.android.studyfun.view.drawer.IFoldListener;

import java.math.BigDecimal;

import org.apache.commons.lang.StringUtils;

/**
 * Random-call page in the tool drawer, driven by RandomCallPresenter through IRandomCallView. Like
 * the quick-answer page it has an expanded and a folded layout, switched by the drawer's fold
 * rate.
 */
public class RandomCallFragment extends BaseFragment<RandomCallPresenter> implements IRandomCallView,
        IDrawerFragment, IFoldListener {

    private RelativeLayout mHeaderRl;
    private LinearLayout mContentLl;
    private RelativeLayout mContentFoldRl;
    private TextView mRestartTv;
    private ImageView mCloseIv;
    private ImageView mCloseFoldIv;
    private ImageView mAnimIv;
    private LinearLayout mResultLl;
    private TextView mResultGroupTv;
    private TextView mResultNameTv;
    private TextView mResultNoTv;
    private TextView mHintTv;
    private TextView mHintFoldTv;
    private Button mStartBtn;
    private Button mStartFoldBtn;

    /**
     * Set only by addDrawerOperation; every use below checks for null, so without it fold rates
     * never arrive and open, fold and close do nothing.
     */
    private IDrawerOperation iDrawerOperation;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_random_call;
    }

    @Override
    public String getName() {
        return getString(R.string.random_call_tab);
    }

    @Override
    public void initViews(Context context, View root, Bundle savedInstanceState) {
        mHeaderRl = root.findViewById(R.id.random_call_header_rl);
        mContentLl = root.findViewById(R.id.random_call_content_ll);
        mContentFoldRl = root.findViewById(R.id.random_call_content_fold_rl);
        mRestartTv = root.findViewById(R.id.random_call_restart_tv);
        mCloseIv = root.findViewById(R.id.random_call_close_iv);
        mCloseFoldIv = root.findViewById(R.id.random_call_close_fold_iv);
        mAnimIv = root.findViewById(R.id.random_call_anim_iv);
        mResultLl = root.findViewById(R.id.random_call_result_ll);
        mResultGroupTv = root.findViewById(R.id.random_call_result_group_tv);
        mResultNameTv = root.findViewById(R.id.random_call_result_name_tv);
        mResultNoTv = root.findViewById(R.id.random_call_result_no_tv);
        mHintTv = root.findViewById(R.id.random_call_hint_tv);
        mHintFoldTv = root.findViewById(R.id.random_call_hint_fold_tv);
        mStartBtn = root.findViewById(R.id.random_call_start_btn);
        mStartFoldBtn = root.findViewById(R.id.random_call_start_fold_btn);
    }

    @Override
    public void initListeners() {
        mRestartTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mCloseFoldIv.setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
        mStartFoldBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // presenter is assigned only here, so onClick and foldRate rely on initData having run
        // before the first click or fold rate; attachView comes first so the presenter has its
        // view for the calls that follow.
        presenter = new RandomCallPresenter();
        presenter.attachView(this);
        presenter.initData();
        presenter.startBirdGif();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // As in the other drawer tools, the drawer hands in its operations before attach.
        if (iDrawerOperation != null) {
            // If addDrawerOperation runs only after attach, no listener is registered and foldRate
            // is never called.
            iDrawerOperation.addFoldListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the listener from whatever drawer object the field holds now, which is the one
        // registered in onAttach unless addDrawerOperation replaced it since.
        if (iDrawerOperation != null) {
            iDrawerOperation.removeFoldListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the animation before the views are torn down.
        stopGifAnimation();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The expanded and folded copies of a button do the same.
        int id = v.getId();
        if (id == R.id.random_call_start_btn || id == R.id.random_call_start_fold_btn) {
            presenter.onClickBeginRandomCall();
        } else if (id == R.id.random_call_restart_tv) {
            presenter.onClickRestartRandomCall();
        } else if (id == R.id.random_call_close_iv || id == R.id.random_call_close_fold_iv) {
            presenter.onClosePage();
        }
    }

    @Override
    public void addDrawerOperation(IDrawerOperation iDrawerOperation) {
        this.iDrawerOperation = iDrawerOperation;
    }

    @Override
    public void hide() {
        // Only the root view is hidden; the presenter and the fold listener stay in place.
        mRoot.setVisibility(View.GONE);
    }

    /**
     * For example 0.97 gives 1.0 and 0.03 gives 0.0. new BigDecimal(float) uses the float's exact
     * binary value, so 0.95f, stored just under 0.95, rounds to 0.9, not 1.0.
     */
    @Override
    public void foldRate(float rate) {
        // Rounded to one decimal, as the presenter compares with exact 0 and 1.
        presenter.processFoldRate(new BigDecimal(rate).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue());
    }

    @Override
    public void showCloseToast() {
        ToastUtil.showToast(getContext(), getString(R.string.ui_random_call_please_close));
    }

    /**
     * True shows the folded bar, false the expanded page (the presenter's naming).
     */
    @Override
    public void switchExpandOrCollapse(boolean isExpand) {
        // Exactly one layout is visible: true leaves only the folded bar, false leaves the header
        // and the content with the folded bar gone.
        mContentFoldRl.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        mHeaderRl.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        mContentLl.setVisibility(isExpand ? View.GONE : View.VISIBLE);
    }

    /**
     * The presenter passes the group name, the student's number and name, the result's visibility
     * and whether the drawer is mostly open. The result sits on the expanded page in place of the
     * animation; while folded, the folded hint carries it.
     */
    @Override
    public void showCallResultWhenExpand(String groupName, String studentNo, String studentName, int visibility, boolean expand) {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as hidden.
        boolean show = visibility == View.VISIBLE;
        // A blank or null group name clears the group line and hides it; for example "  " gives
        // empty text and GONE.
        mResultGroupTv.setText(StringUtils.isNotBlank(groupName) ? getString(R.string.ui_random_call_group, groupName) : "");
        mResultGroupTv.setVisibility(StringUtils.isNotBlank(groupName) ? View.VISIBLE : View.GONE);
        // Name and number are written even when show is false, with blank or null values shown as
        // empty.
        mResultNameTv.setText(StringUtils.isNotBlank(studentName) ? studentName : "");
        mResultNoTv.setText(StringUtils.isNotBlank(studentNo) ? studentNo : "");
        // Result and animation swap places: one is VISIBLE exactly when the other is GONE.
        mResultLl.setVisibility(show ? View.VISIBLE : View.GONE);
        mAnimIv.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showFoldStartBtnText(String text, int visible) {
        // Here and in the text setters below, blank or null text is shown as empty.
        mStartFoldBtn.setText(StringUtils.isNotBlank(text) ? text : "");
        // INVISIBLE is mapped to GONE, so a hidden folded button never keeps its space.
        mStartFoldBtn.setVisibility(visible == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFoldHintText(String text) {
        mHintFoldTv.setText(StringUtils.isNotBlank(text) ? text : "");
    }

    @Override
    public void showStartBtnText(String text) {
        mStartBtn.setText(StringUtils.isNotBlank(text) ? text : "");
    }

    @Override
    public void showHintText(String text) {
        mHintTv.setText(StringUtils.isNotBlank(text) ? text : "");
    }

    @Override
    public void startGifAnimation() {
        Drawable drawable = mAnimIv.getDrawable();
        // Only an AnimationDrawable set as the image is started; any other drawable, or none, is
        // left alone.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public void stopGifAnimation() {
        // mAnimIv is null before initViews has run, so stopping is then a no-op.
        if (mAnimIv == null) {
            return;
        }
        Drawable drawable = mAnimIv.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    @Override
    public void expandDrawerWindow() {
        if (iDrawerOperation != null) {
            iDrawerOperation.open();
        }
    }

    @Override
    public void foldDrawerWindow() {
        if (iDrawerOperation != null) {
            iDrawerOperation.fold();
        }
    }

    @Override
    public void closeDrawerWindow() {
        // The animation is stopped even when no drawer operations are present.
        stopGifAnimation();
        if (iDrawerOperation != null) {
            iDrawerOperation.close();
        }
    }
}
