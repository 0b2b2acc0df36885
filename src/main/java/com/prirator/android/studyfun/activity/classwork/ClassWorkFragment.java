/*
 * Teacher-side screen for classwork results: a header with the start time, a replied/total count,
 * the work state and an end button, a five-column grid of student answer photos, and a guide or
 * empty view when there is nothing to show. All data is read from the ClassWorkResultRepository
 * and StudentListRepository singletons. The presenter is created in initData and asked to sync
 * there and whenever the fragment is unhidden; the IClassWorkView methods here redraw from the
 * repository. One list, classWorkResultList, feeds every adapter, and each refresh clears and
 * refills it in place. mWorkId tracks the work on screen for the end button and the all-photos
 * dialog.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.common.IChildFragmentMonitor;
import com.prirator.android.studyfun.activity.photogram.PhotoGramFragment;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.classwork.ClassWorkPresenter;
import com.prirator.android.studyfun.biz.classwork.IClassWorkView;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ClassWork;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ClassWorkReply;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ClassWorkResult;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, as the adapter's image-tap callback, and as the view the
 * presenter drives; tapped photos open in a child stack managed by mSFFragmentManager.
 */
public class ClassWorkFragment extends BaseFragment<ClassWorkPresenter> implements ISFFragmentManager, IClassWorkView, ClassWorkResultAdapter.OnClickImageLitener, IChildFragmentMonitor{

    private LinearLayout mRootLl;
    private TextView tv_start_work_time, tv_has_reply_num, tv_class_work_state, tv_no_work;
    private RelativeLayout rl_classwork;
    private ImageView iv_all_photo_answer;
    private RecyclerView rv_student_answer_photo;
    private ClassWorkResultAdapter classWorkResultAdapter;
    /**
     * Every ClassWorkResultAdapter built here is given this same instance, so refreshes clear and
     * refill it rather than assigning a new list, then call notifyDataSetChanged.
     */
    private List<ClassWorkResult> classWorkResultList = new ArrayList<>();
    private ImageView mAlbumArrowIv;
    private LinearLayout mChooseAlbumLl;
    private PopupWindow mPopupWindow;
    private ListView lvPopWindowList;
    private ImageView iv_guide;
    private Button btn_end;
    private LinearLayout ll_no_work;
    /**
     * Holds -1 until a reply is shown. It is then set from the shown or picked reply, and read by
     * the end button and the all-photos dialog.
     */
    private int mWorkId = -1;
    /**
     * Built in initViews over the detail_fl container; setSFFragmentManager can replace it later.
     */
    private SFFragmentManager mSFFragmentManager;
    /**
     * Keeps the decoration currently attached so setSpaceItemDecoration can remove it first;
     * without that, each redraw would stack another decoration and the gaps would keep growing.
     */
    private GridLayoutManagerSpaceItemDecoration mSpaceItemDecoration;

    /**
     * Returns a fragment whose arguments are an empty Bundle.
     */
    public static Fragment newInstance(int index) {
        Bundle bundle = new Bundle();
        ClassWorkFragment multipleAnswerFragment = new ClassWorkFragment();
        multipleAnswerFragment.setArguments(bundle);
        return multipleAnswerFragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle args) {
        // Only binds views and sets default visibility; initData and the presenter callbacks hide
        // or show these again depending on whether any work exists.
        mRootLl = view.findViewById(R.id.root_ll);
        rl_classwork = view.findViewById(R.id.rl_classwork);
        mAlbumArrowIv = view.findViewById(R.id.album_arrow_iv);
        tv_start_work_time = view.findViewById(R.id.tv_start_work_time);
        tv_has_reply_num = view.findViewById(R.id.tv_has_reply_num);
        btn_end = view.findViewById(R.id.btn_end);
        tv_class_work_state = view.findViewById(R.id.tv_class_work_state);
        rv_student_answer_photo = view.findViewById(R.id.rv_student_answer_photo);
        iv_all_photo_answer = view.findViewById(R.id.iv_all_photo_answer);
        mChooseAlbumLl = view.findViewById(R.id.choose_album_ll);
        iv_guide = view.findViewById(R.id.iv_guide);
        ll_no_work = view.findViewById(R.id.ll_no_work);
        tv_no_work = view.findViewById(R.id.tv_no_work);
        mChooseAlbumLl.setVisibility(View.VISIBLE);
        btn_end.setVisibility(View.VISIBLE);
        // Defaults to visible here; initData hides all three when the repository holds no reply.
        iv_all_photo_answer.setVisibility(View.VISIBLE);
        //SFFragmentManager
        mSFFragmentManager = new SFFragmentManager(this, R.id.detail_fl, this.getChildFragmentManager(), mRootLl);
        boolean isFinishChildFragment = mSFFragmentManager.getTopFragment() instanceof PhotoGramFragment;
    }

    @Override
    public void initListeners() {
        // The start-time label and the choose-album row share one onClick branch, so both open the
        // reply picker.
        tv_start_work_time.setOnClickListener(this);
        btn_end.setOnClickListener(this);
        mChooseAlbumLl.setOnClickListener(this);
        iv_all_photo_answer.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter exists only after initData runs, so onClick and onHiddenChanged depend on
        // initData having been called first.
        presenter = new ClassWorkPresenter(true);
        presenter.attachView(this);
        // Sends a sync request, then draws at once from what the repository already holds, so the
        // screen is not blank while the sync is pending.
        presenter.requestSyncDataClasswork();
        //Repository里面无reply  表示从未下发过做题
        if (!GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyOfClasswork())) {
            //无课堂测试
            rl_classwork.setVisibility(View.GONE);
            // With no reply, the header and picker are hidden and the guide is shown, but the grid
            // and adapter are still set up. refreshData and restartClassWork call
            // notifyDataSetChanged on classWorkResultAdapter and need an adapter to exist.
            mChooseAlbumLl.setVisibility(View.GONE);
            iv_all_photo_answer.setVisibility(View.GONE);
            //引导
            iv_guide.setVisibility(View.VISIBLE);
            ll_no_work.setVisibility(View.VISIBLE);
            //setRecycleViewAdapter
            rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
            // The five-column span matches the GridLayoutManager above. Passing the decoration
            // through setSpaceItemDecoration replaces any earlier one instead of adding to it.
            GridLayoutManagerSpaceItemDecoration gridLayoutManagerSpaceItemDecoration = new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false);
            setSpaceItemDecoration(gridLayoutManagerSpaceItemDecoration);
            classWorkResultAdapter = new ClassWorkResultAdapter(getContext(), classWorkResultList, 1);
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            // No reply yet, so the count starts at zero. With 40 students in the class the
            // argument is "0/40".
            tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, "0/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            classWorkResultAdapter.setOnClickImageLitener(this);
        } else {
            //Repository存在做题
            rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
            GridLayoutManagerSpaceItemDecoration gridLayoutManagerSpaceItemDecoration = new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false);
            setSpaceItemDecoration(gridLayoutManagerSpaceItemDecoration);
            // A fresh adapter is built on every pass, so the image listener must be attached again
            // below; a new adapter would otherwise not route taps to onClickImage.
            classWorkResultAdapter = new ClassWorkResultAdapter(getContext(), classWorkResultList, 1);
            //检测到做题
            rl_classwork.setVisibility(View.VISIBLE);
            mChooseAlbumLl.setVisibility(View.VISIBLE);
            iv_all_photo_answer.setVisibility(View.VISIBLE);
            //无引导
            iv_guide.setVisibility(View.GONE);
            ll_no_work.setVisibility(View.GONE);
            classWorkResultAdapter.setOnClickImageLitener(this);
            classWorkResultList.clear();
            // Shows the first entry of the picker list by default. It assumes that list is
            // non-empty whenever the reply check above passed.
            ClassWorkReply c = (ClassWorkReply) ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow().get(0);
            classWorkResultList.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()));
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            // operTime is formatted as hours, minutes and seconds for the "start time" label.
            String time = TimeHelper.getFormatTime(c.getOperTime(), TimeHelper.FORMAT_H_M_S);
            //开始做题时间
            tv_start_work_time.setText(getString(R.string.start_class_work_time, time));
            // The grid, the start time and mWorkId all come from the same first reply, so the end
            // button and the all-photos dialog act on the work on screen.
            mWorkId = c.getWorkId();
            //已回复人数
            tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            //无学生提交学生提交人数
            if (!GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mWorkId))) {
                // Only the empty-view visibility differs between the two branches, and the text is
                // the same. This test uses getClassWorkResultListByWorkId, while the grid was
                // filled from the ...OfClasswork variant.
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.VISIBLE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            } else {
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.GONE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from all four views registered in initListeners arrive here.
        switch (v.getId()) {
            case R.id.choose_album_ll:
            case R.id.tv_start_work_time:
                // Returns without opening the picker when there is no reply to choose from.
                if (!GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow()))
                    return;
                // The popup and its adapter are rebuilt on each open, so the list shows the
                // repository's contents at tap time.
                initPopupWindow();
                showPopWindow(mChooseAlbumLl);
                break;
            case R.id.btn_end:
                // Asks the presenter to end the work on screen; the label and button change only
                // when endClassWork is called back.
                presenter.endClassWork(ClassWork.OP_TYPE.END, mWorkId);
                break;
            case R.id.iv_all_photo_answer:
                // The dialog opens only when the current work has at least one result; otherwise
                // the tap does nothing. It gets mWorkId and this fragment's SFFragmentManager.
                if (GeneralUtils.isNotNullOrZeroSize(
                        ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mWorkId))) {
                    selectAllAnswerPhotoFragment = new SelectAllAnswerPhotoFragment();
                    selectAllAnswerPhotoFragment.setWorkId(mWorkId);
                    selectAllAnswerPhotoFragment.setSFFragmentManager(mSFFragmentManager);
                    selectAllAnswerPhotoFragment.show(getFragmentManager(), SelectAllAnswerPhotoFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public int getBackgroundResId() {
        // Sets the background colour of this screen.
        return R.color.green_bg_color;
    }

    /**
     * Holds the last all-photos dialog created in onClick.
     */
    private SelectAllAnswerPhotoFragment selectAllAnswerPhotoFragment;

    /**
     * 选择系列题的时候，刷新界面
     */
    @Override
    public void refreshData(int workId, ClassWorkReply.USE_TYPE type) {
        // Switches the screen to workId. It refills the grid from the repository, redraws the
        // count and sets the state. An ended work shows the "has end" label, and the end button
        // becomes INVISIBLE, which keeps its layout space, unlike GONE.
        iv_all_photo_answer.setVisibility(View.VISIBLE);
        iv_guide.setVisibility(View.GONE);
        ll_no_work.setVisibility(View.GONE);
        mWorkId = workId;
        classWorkResultList.clear();
        classWorkResultList.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(workId));
        classWorkResultAdapter.notifyDataSetChanged();
        tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(workId).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
        if (ClassWorkResultRepository.getInstance().getIsEndByWorkId(workId)) {
            tv_class_work_state.setText(getString(R.string.has_end));
            btn_end.setVisibility(View.INVISIBLE);
        } else {
            tv_class_work_state.setText(getString(R.string.class_work_state));
            btn_end.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void restartClassWork() {
        // If the temporary work already holds results, the grid is emptied for the new round.
        // Otherwise the "no student committed" message is shown. Either way the state is reset to
        // running when any classwork reply exists.
        if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultAllInTempWork())) {
            classWorkResultList.clear();
            classWorkResultAdapter.notifyDataSetChanged();
        } else {
            iv_guide.setVisibility(View.GONE);
            ll_no_work.setVisibility(View.VISIBLE);
            tv_no_work.setText(getString(R.string.no_student_commit_classwork));
        }
        if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyOfClasswork())) {
            tv_class_work_state.setText(getString(R.string.class_work_state));
            btn_end.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showStartWorkTime(ClassWorkReply c) {
        // Updates the header for reply c and makes c's work the current one. It does not refill
        // the grid list, so the photos stay as they were until another refresh.
        iv_all_photo_answer.setVisibility(View.VISIBLE);
        rl_classwork.setVisibility(View.VISIBLE);
        String time = TimeHelper.getFormatTime(c.getOperTime(), TimeHelper.FORMAT_H_M_S);
        tv_start_work_time.setText(getString(R.string.start_class_work_time, time));
        mWorkId = c.getWorkId();
        tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
    }

    @Override
    public void showStartWorkTimeTwo(int workId, ClassWorkReply.USE_TYPE type) {
        // Acts only for FOR_TEMP_WORK. mWorkId comes from the argument, but the start time and
        // count shown come from the first entry of the picker list.
        mWorkId = workId;
        iv_all_photo_answer.setVisibility(View.VISIBLE);
        if (type == ClassWorkReply.USE_TYPE.FOR_TEMP_WORK) {
            rl_classwork.setVisibility(View.VISIBLE);
            mChooseAlbumLl.setVisibility(View.VISIBLE);
            if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mWorkId))) {
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.GONE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            } else {
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.VISIBLE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            }

            ClassWorkReply c = (ClassWorkReply) ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow().get(0);
            String time = TimeHelper.getFormatTime(c.getOperTime(), TimeHelper.FORMAT_H_M_S);
            tv_start_work_time.setText(getString(R.string.start_class_work_time, time));
            c.getWorkId();
            tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
        }

    }

    /**
     * Image taps in the grid push an AnswerPhotoFragment for the tapped work, receiver, photo
     * index and list position onto the child stack.
     */
    @Override
    public void onClickImage(int workId, int receiverId, int photoIndex, int receiverListPosition) {
        //跳转图片
        mSFFragmentManager.addFragment(AnswerPhotoFragment.newInstance(workId,
                receiverId, photoIndex, receiverListPosition));
    }

    @Override
    public int getChildFragmentNum() {
        // Reports how many child fragments the stack holds, through IChildFragmentMonitor.
        return mSFFragmentManager.getSize();
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        // Replaces the manager built in initViews; later image taps and the all-photos dialog use
        // the new one.
        this.mSFFragmentManager = sfFragmentManager;
    }

    private void initPopupWindow() {
        // Inflated with no parent, so the popup's own size settings below decide its layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.grid_code_pop_window_listvie, null);
        //设置listview属性
        lvPopWindowList = (ListView) view.findViewById(R.id.lv_pop_window);
        lvPopWindowList.setDivider(null);
        lvPopWindowList.setVerticalScrollBarEnabled(false);
        // The adapter and onItemClick both read getClassWorkReplyListForPopwindow, and the tapped
        // position indexes that list. They stay in step as long as the list does not change while
        // the popup is open.
        lvPopWindowList.setAdapter(new GridCodePopWindowAdapter(
                ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow(), getContext()));
        lvPopWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                iv_all_photo_answer.setVisibility(View.VISIBLE);
                // Dismisses the popup before redrawing, so the picker closes even though the
                // screen update follows.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                // Does what refreshData does, plus updating the start time. For example, a work
                // with 12 results in a class of 40 shows "12/40".
                ClassWorkReply classWorkReply = (ClassWorkReply) ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow().get(position);
                String time = TimeHelper.getFormatTime(classWorkReply.getOperTime(), TimeHelper.FORMAT_H_M_S);
                tv_start_work_time.setText(getString(R.string.start_class_work_time, time));
                mWorkId = classWorkReply.getWorkId();
                tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(classWorkReply.getWorkId()).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
                //重新更新提交人数数据队列
                classWorkResultList.clear();
                classWorkResultList.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(classWorkReply.getWorkId()));
                classWorkResultAdapter.notifyDataSetChanged();
                // Ended works hide the end button, so the same work cannot be ended again from
                // this screen.
                if (ClassWorkResultRepository.getInstance().getIsEndByWorkId(classWorkReply.getWorkId())) {
                    tv_class_work_state.setText(getString(R.string.has_end));
                    btn_end.setVisibility(View.INVISIBLE);
                } else {
                    tv_class_work_state.setText(getString(R.string.class_work_state));
                    btn_end.setVisibility(View.VISIBLE);
                }
                // Shows the "no student committed" view when the chosen work has no results yet,
                // and hides it otherwise.
                if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mWorkId))) {
                    iv_guide.setVisibility(View.GONE);
                    ll_no_work.setVisibility(View.GONE);
                    tv_no_work.setText(getString(R.string.no_student_commit_classwork));
                } else {
                    iv_guide.setVisibility(View.GONE);
                    ll_no_work.setVisibility(View.VISIBLE);
                    tv_no_work.setText(getString(R.string.no_student_commit_classwork));
                }
            }
        });
        // The popup is 400 pixels wide and wraps its height. It is focusable, and a touch outside
        // it dismisses it; the ColorDrawable background lets those outside touches dismiss it on
        // older Android versions.
        mPopupWindow = new PopupWindow(view, 400, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
    }

    public void showPopWindow(View anchorView) {
        // Requires initPopupWindow to have run first. The content is measured with no size limits,
        // then shown directly under the anchor with zero offset.
        View contentView = mPopupWindow.getContentView();
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的宽
        int contentWidth = contentView.getMeasuredWidth();
        int windowPos = (anchorView.getWidth() - contentWidth) / 2;
        // 在底部显示
        mPopupWindow.showAsDropDown(anchorView, 0, 0);
    }

    @Override
    public void endClassWork(int workId) {
        // Updates the UI and marks the work ended in the repository, so later getIsEndByWorkId
        // checks in refreshData and the picker show it as ended.
        tv_class_work_state.setText(getString(R.string.has_end));
        btn_end.setVisibility(View.INVISIBLE);
        ClassWorkResultRepository.getInstance().updateWorkReplyOfClassworkState(workId);
    }

    private void setSpaceItemDecoration(GridLayoutManagerSpaceItemDecoration decoration) {
        // Removes the previous decoration before adding the new one, so only one spacing
        // decoration is ever attached.
        if (mSpaceItemDecoration != null) {
            rv_student_answer_photo.removeItemDecoration(mSpaceItemDecoration);
        }
        mSpaceItemDecoration = decoration;
        rv_student_answer_photo.addItemDecoration(decoration);
    }

    /**
     * Redraws the whole screen after a sync, like initData, but also sets the end state. The
     * header and grid use the first picker entry, while the end state and empty view use the
     * workId argument.
     */
    @Override
    public void showSyncClassworkAnswer(int replyId, int workId) {
        //Repository里面无reply  无再做
        if (!GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyOfClasswork())) {
            //无课堂测试
            rl_classwork.setVisibility(View.GONE);
            mChooseAlbumLl.setVisibility(View.GONE);
            iv_guide.setVisibility(View.VISIBLE);
            ll_no_work.setVisibility(View.VISIBLE);
            rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
            GridLayoutManagerSpaceItemDecoration gridLayoutManagerSpaceItemDecoration = new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false);
            setSpaceItemDecoration(gridLayoutManagerSpaceItemDecoration);
            classWorkResultAdapter = new ClassWorkResultAdapter(getContext(), classWorkResultList, 1);
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, "0/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            classWorkResultAdapter.setOnClickImageLitener(this);
        } else {
            //Repository存在做题
            iv_all_photo_answer.setVisibility(View.VISIBLE);
            rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
            GridLayoutManagerSpaceItemDecoration gridLayoutManagerSpaceItemDecoration = new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false);
            setSpaceItemDecoration(gridLayoutManagerSpaceItemDecoration);
            classWorkResultAdapter = new ClassWorkResultAdapter(getContext(), classWorkResultList, 1);
            //检测到做题
            rl_classwork.setVisibility(View.VISIBLE);
            mChooseAlbumLl.setVisibility(View.VISIBLE);
            iv_guide.setVisibility(View.GONE);
            ll_no_work.setVisibility(View.GONE);
            classWorkResultAdapter.setOnClickImageLitener(this);
            classWorkResultList.clear();
            ClassWorkReply c = (ClassWorkReply) ClassWorkResultRepository.getInstance().getClassWorkReplyListForPopwindow().get(0);
            classWorkResultList.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()));
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            String time = TimeHelper.getFormatTime(c.getOperTime(), TimeHelper.FORMAT_H_M_S);
            tv_start_work_time.setText(getString(R.string.start_class_work_time, time));
            mWorkId = c.getWorkId();
            tv_has_reply_num.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfClasswork(c.getWorkId()).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            // The state follows the synced workId, which may differ from the first picker entry
            // used for the header above.
            if (ClassWorkResultRepository.getInstance().getIsEndByWorkId(workId)) {
                tv_class_work_state.setText(getString(R.string.has_end));
                btn_end.setVisibility(View.INVISIBLE);
            } else {
                tv_class_work_state.setText(getString(R.string.class_work_state));
                btn_end.setVisibility(View.VISIBLE);
            }
            //无学生提交学生提交人数
            if (!GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(workId))) {
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.VISIBLE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            } else {
                iv_guide.setVisibility(View.GONE);
                ll_no_work.setVisibility(View.GONE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            }

        }


    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Coming back into view triggers a new sync, so the screen catches up on replies that
        // arrived while it was hidden.
        super.onHiddenChanged(hidden);
        if (!hidden)
            presenter.requestSyncDataClasswork();
    }

    @Override
    public int getLayoutId() {
        // Layout that holds every view looked up in initViews, including the detail_fl child
        // container.
        return R.layout.fragment_class_work;
    }

    @Override
    public String getName() {
        // Returns null for the name.
        return null;
    }
}
