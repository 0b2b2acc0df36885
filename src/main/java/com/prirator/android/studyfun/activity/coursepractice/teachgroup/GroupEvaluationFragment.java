/*
 * Full-screen dialog for star evaluation of teaching groups. It lists the groups from
 * TeachGroupRepository through GroupEvaluationAdapter and reports the list's scroll position to
 * the PC side as a percentage. The presenter created in initData sends the requests and calls back
 * into refreshData, resetData and the full-screen dialog pair. The reset button either shows a
 * blocking dialog for a short time in scan mode or asks for confirmation. In the second case
 * clickOk shows progress and asks for a reset, and resetData hides the progress when the result
 * arrives.
 */
package com.prirator.android.studyfun.activity.coursepractice.teachgroup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.repository.sync.TeachGroupRepository;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.FullScreenDialog;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 成员星星点评界面
 */

public class GroupEvaluationFragment
    extends BaseDialogFragment<GroupEvaluationPresenter>
    implements IGroupEvaluationView, ISFFragmentManager, View.OnClickListener, SFAlertDialog.SFAlertDialogListener
{
    private OnPageCloseCallback mCallBack;
    private SFFragmentManager mSFFragmentManager;

    private GroupEvaluationAdapter mTeachGroupAdapter;
    private RecyclerView mStudentListRv;
    /**
     * Running sum of every dy passed to onScrolled, in pixels.
     */
    private int y_dp = 0;
    /**
     * Measured list height in pixels; it is 0 until the runnable posted in initData runs after
     * layout.
     */
    private int rv_height = 0;
    private LinearLayout ll_recount;
    private FullScreenDialog mProgressDialog;

    public static GroupEvaluationFragment newInstance()
    {
        Bundle args = new Bundle();
        GroupEvaluationFragment fragment = new GroupEvaluationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // isFullScreen always returns true here, so the full-screen style is applied before the
        // dialog is created.
        if (isFullScreen())
        {
            setStyle(STYLE_NORMAL, R.style.DialogFullScreenForMouseControl);
        }
    }

    @Override
    public void initViews(Context context, View rootView, Bundle savedInstanceState)
    {
        mStudentListRv = (RecyclerView) rootView.findViewById(R.id.student_list_rv);
        ll_recount = (LinearLayout) rootView.findViewById(R.id.ll_recount);
    }

    @Override
    public void initData()
    {
        // The presenter must exist before the adapter is built below, because the adapter receives
        // it.
        presenter = new GroupEvaluationPresenter(true);
        presenter.attachView(this);

        mHeader.setFragmentTitleType(TabPage.TABPAGE_GROUP_EVALUATION);
        mHeader.setTitle(getName());

        // With no group list in the repository, the list gets no adapter and no scroll listener.
        // mTeachGroupAdapter then stays null, which refreshData and resetData check for.
        if (TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList() != null)
        {
            LinearLayoutManager lm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            mStudentListRv.setLayoutManager(lm);
            mTeachGroupAdapter = new GroupEvaluationAdapter(presenter, getContext(),
                TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList());
            mStudentListRv.setAdapter(mTeachGroupAdapter);
            // The height is read in a posted runnable because getMeasuredHeight returns 0 before
            // layout.
            mStudentListRv.post(() -> {
                rv_height = mStudentListRv.getMeasuredHeight();
            });
            // The estimated content height assumes 70 dp per group row. It is computed once, so
            // later changes to the group count do not update it.
            int sumHeight = DensityUtil.dip2px(70 * (TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList().size()));
            mStudentListRv.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    y_dp += dy;
                    l.i("onScrolled , y_dp:" + y_dp + ", sumHeight:" + sumHeight + ", rv_height:" + rv_height);
                    int progress = 0;
                    // Progress is the share of the scrollable range already passed. For example,
                    // sumHeight 1400 px and rv_height 500 px give a range of 900, so y_dp 450
                    // sends 50. When the content is no taller than the list, 0 is sent.
                    if (sumHeight > rv_height)
                    {
                        progress = (int) (((float) y_dp / (float) (sumHeight - rv_height)) * 100);
                    }
                    if (null != presenter)
                    {
                        presenter.scrollGroupStarPage(progress);
                    }
                }
            });
        }
    }

    @Override
    public void initListeners()
    {
        // Returning true consumes every key event, including back, so the dialog cannot be
        // dismissed from the keys.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);
        ll_recount.setOnClickListener(this);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_group_evaluation;
    }

    @Override
    public String getName()
    {
        return getString(R.string.group_evaluation);
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager)
    {
        mSFFragmentManager = sfFragmentManager;
    }

    @Override
    protected boolean isFullScreen()
    {
        return true;
    }

    @Override
    public void onClosePage()
    {
        closeFragmentDialog();
        presenter.notifyPCCloseStartRank();
        if (mCallBack != null)
        {
            mCallBack.onPageClose();
        }
    }

    @Override
    public void onSyncCreateViewFinish()
    {

    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    public interface OnPageCloseCallback
    {
        void onPageClose();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ll_recount:
                // In scan mode no confirmation is shown. The two events reach the presenter, which
                // opens a full-screen dialog and closes it about 3000 ms later.
                if (UserSession.getInstance().isScanMode())
                {
                    //开启全屏dialog后再发送关闭全屏dialog
                    EventBus.getDefault().post(Event.SEND_SCAN_CLICK);
                    // A Handler created without a looper binds to the current thread's looper,
                    // which is the main thread during a click, so the close event is posted from
                    // there.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EventBus.getDefault().post(Event.SEND_CLOSE_SCAN_CLICK);
                        }
                    }, 3000);
                } else
                {
                    //非check模式下“重新计数”按钮的点击事件
                    mLayerHelper.showAlert(getString(R.string.sure_to_reset), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                    // The alert cannot be cancelled or dismissed by an outside touch, so its
                    // result always comes back through the listener to clickOk or clickCancel on
                    // this fragment.
                    mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                    mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
                    mLayerHelper.getAlertDialog().setCancelable(false);
                    mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
                    mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
                }
                break;
        }
    }

    @Override
    public void singleOk(String titleType, int command)
    {

    }

    @Override
    public void refreshData()
    {
        if (mTeachGroupAdapter != null)
        {
            mTeachGroupAdapter.setTeachingGroupInfos(
                TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList());
            // Rebinds from the repository when the presenter forwards a star refresh event.
            mTeachGroupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetData(int result)
    {
        // Only result 0 clears the scores in the repository and rebinds the list. Results -1 and 1
        // just hide the progress dialog, and any other value leaves it showing.
        switch (result)
        {
            case -1:
                mLayerHelper.hideProgressDialog();
                break;
            case 0:
                mLayerHelper.hideProgressDialog();
                TeachGroupRepository.getInstance().resetScoreToZero();
                if (mTeachGroupAdapter != null)
                {
                    mTeachGroupAdapter.setTeachingGroupInfos(
                        TeachGroupRepository.getInstance().getNotSortNotShowGroupInfoList());
                    mTeachGroupAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                mLayerHelper.hideProgressDialog();
                break;
        }
    }

    @Override
    public void createFullScreenDialog()
    {
        // Back and outside touches are both disabled, so only closeFullScreenDialog dismisses this
        // dialog.
        mProgressDialog = new FullScreenDialog(getContext(), R.style.dialog);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    @Override
    public void closeFullScreenDialog()
    {
        // Checking for null and isShowing makes this a no-op when the close event arrives and no
        // dialog is showing.
        if (null != mProgressDialog && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void clickOk(String titleType, int command)
    {
        // Progress is shown before the request goes out; it is hidden once the presenter passes
        // the reset response to resetData.
        mLayerHelper.showProgressDialog(R.string.reseting);
        presenter.notifyPCRestStar();
    }

    @Override
    public void clickCancel(int command)
    {

    }
}
