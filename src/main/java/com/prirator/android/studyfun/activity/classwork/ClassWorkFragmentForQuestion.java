/*
 * Shows how students answered one question-type class work: a reply counter of submissions over
 * class size, a status label and a five-column grid of each student's answer photo. initData reads
 * the work id from the arguments and fills one list from ClassWorkResultRepository. That list is
 * shared with the adapter, and refreshData and restartCoursePracticeOfSubject later rewrite it in
 * place and notify the adapter. Tapping a photo pushes an AnswerPhotoFragment through the
 * SFFragmentManager, and the all-photos icon opens SelectAllAnswerPhotoFragment as a dialog.
 * setSFFragmentManager must be called before any click or child count, because those all go
 * through the manager.
 */
package com.prirator.android.studyfun.activity.classwork;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.activity.common.IChildFragmentMonitor;
import com.prirator.android.studyfun.biz.base.ISFFragmentManager;
import com.prirator.android.studyfun.biz.classwork.ClassWorkPresenterOfQuestion;
import com.prirator.android.studyfun.biz.classwork.IClassWorkViewOfQuestion;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ClassWorkFragmentForQuestion extends BaseFragment<ClassWorkPresenterOfQuestion> implements ISFFragmentManager, IClassWorkViewOfQuestion, ClassWorkResultAdapter.OnClickImageLitener, IChildFragmentMonitor {

    private TextView tv_has_reply_num_of_question;
    private TextView tv_class_work_state_of_question;
    private RecyclerView rv_student_answer_photo;
    private ClassWorkResultAdapter classWorkResultAdapter;
    private ImageView iv_all_photo_answer;
    private ImageView mBackIv;
    private TextView tv_no_work;
    private SelectAllAnswerPhotoFragment selectAllAnswerPhotoFragment;
    /**
     * Handed to the adapter by reference, so it is cleared and refilled in place rather than
     * replaced; a new list object would leave the adapter showing stale rows.
     */
    private List<StudyfunMessageProto.ClassWorkResult> classWorkResultListOfCourse = new ArrayList<>();
    private SFFragmentManager mSFFragmentManager;
    /**
     * Stays -1 until initData reads the argument, and is then replaced by whatever id refreshData
     * receives.
     */
    private int mWorkId = -1;

    /**
     * Stores workId and isFinished under the keys "mWorkId" and "isFinished", which initData reads
     * back with getArguments().
     */
    public static Fragment newInstance(int classType,int workId,boolean isFinished) {
        Bundle bundle = new Bundle();
        Fragment fragment = new ClassWorkFragmentForQuestion();
        bundle.putInt("mWorkId", workId);
        bundle.putBoolean("isFinished", isFinished);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_work_of_question;
    }

    @Override
    public void initViews(Context mContext, View contentView, Bundle savedInstanceState) {
        tv_has_reply_num_of_question = (TextView) contentView.findViewById(R.id.tv_has_reply_num_of_question);
        rv_student_answer_photo = (RecyclerView) contentView.findViewById(R.id.rv_student_answer_photo);
        mBackIv = (ImageView) contentView.findViewById(R.id.back_iv);
        tv_no_work = (TextView) contentView.findViewById(R.id.tv_no_work);
        iv_all_photo_answer = (ImageView) contentView.findViewById(R.id.iv_all_photo_answer);
        tv_class_work_state_of_question = (TextView) contentView.findViewById(R.id.tv_class_work_state_of_question);
    }

    @Override
    public void initListeners() {
        // The fragment itself is the listener; onClick tells the two views apart by id.
        mBackIv.setOnClickListener(this);
        iv_all_photo_answer.setOnClickListener(this);
    }

    @Override
    public void initData() {
        presenter = new ClassWorkPresenterOfQuestion(true);
        presenter.attachView(this);
        // Must be read before the repository lookups below, because they all filter by this id.
        mWorkId = getArguments().getInt("mWorkId");
        //添加一个图片插入间隔
        rv_student_answer_photo.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rv_student_answer_photo.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(5, 0, DensityUtil.dip2px(20), false));
        // The adapter wraps classWorkResultListOfCourse itself, and the use type 2 given here
        // comes back unchanged in every onClickImage call.
        classWorkResultAdapter = new ClassWorkResultAdapter(getContext(), classWorkResultListOfCourse, 2);
        classWorkResultAdapter.setOnClickImageLitener(this);

        // The per-work list is consulted only when the repository holds some question replies at
        // all. Example: with 3 results for this work in a class of 30, the counter reads "3/30"
        // and the empty hint is hidden.
        if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkReplyOfQuestion())) {
            tv_has_reply_num_of_question.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            // Picks one of two fixed status labels from the isFinished argument.
            tv_class_work_state_of_question.setText(getArguments().getBoolean("isFinished") ? "已结束" : "进行中");
            classWorkResultListOfCourse.clear();
            classWorkResultListOfCourse.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId));
            // The adapter is attached after the list is filled, so the first layout already has
            // its rows.
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            // Other works may have replies while this one has none, so the empty hint is still
            // checked here.
            if (ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId).size() == 0) {
                tv_no_work.setVisibility(View.VISIBLE);
                tv_no_work.setText(getString(R.string.no_student_commit_classwork));
            } else {
                tv_no_work.setVisibility(View.GONE);
            }
        } else {
            // With no question replies anywhere, the counter is fixed at zero over the class size
            // and the empty hint is shown.
            tv_has_reply_num_of_question.setText(getString(R.string.tv_has_reply_num, "0/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
            rv_student_answer_photo.setAdapter(classWorkResultAdapter);
            tv_no_work.setVisibility(View.VISIBLE);
            tv_no_work.setText(getString(R.string.no_student_commit_classwork));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                mSFFragmentManager.removeTopFragment();
                break;
            case R.id.iv_all_photo_answer:
                // Uses the repository's general per-work list, not the question list that feeds
                // the grid. If that list is null or empty, the tap does nothing.
                if (GeneralUtils.isNotNullOrZeroSize(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkId(mWorkId))) {
                    selectAllAnswerPhotoFragment = new SelectAllAnswerPhotoFragment();
                    // The work id and manager are set before show, so they are in place when the
                    // dialog builds its list and later pushes PhotoGramFragment.
                    selectAllAnswerPhotoFragment.setWorkId(mWorkId);
                    selectAllAnswerPhotoFragment.setSFFragmentManager(mSFFragmentManager);
                    selectAllAnswerPhotoFragment.show(getFragmentManager(), SelectAllAnswerPhotoFragment.class.getSimpleName());
                }
                break;
        }
    }

    @Override
    public void restartCoursePracticeOfSubject() {
        // Empties the grid and resets the counter to zero submissions. The class-size part still
        // comes from StudentListRepository.
        classWorkResultListOfCourse.clear();
        classWorkResultAdapter.notifyDataSetChanged();
        tv_has_reply_num_of_question.setText(getString(R.string.tv_has_reply_num, "0/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
    }

    @Override
    public void showSyncClassworkAnswer(int workId) {
        // A sync push for a work goes through the same rebuild as refreshData, with no use type.
        refreshData(workId, null);
    }

    @Override
    public void refreshData(int workId, StudyfunMessageProto.ClassWorkReply.USE_TYPE useType) {
        mWorkId = workId;
        classWorkResultListOfCourse.clear();
        classWorkResultListOfCourse.addAll(ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId));
        classWorkResultAdapter.notifyDataSetChanged();
        tv_has_reply_num_of_question.setText(getString(R.string.tv_has_reply_num, ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId).size() + "/" + StudentListRepository.getInstance().getStudentList().getStudentsList().size()));
        if (ClassWorkResultRepository.getInstance().getClassWorkResultListByWorkIdOfQuestion(mWorkId).size() == 0) {
            tv_no_work.setVisibility(View.VISIBLE);
            tv_no_work.setText(getString(R.string.no_student_commit_classwork));
        } else {
            tv_no_work.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickImage(int position, int workId, int useType, int studentId) {
        // Called by the adapter on a photo tap. position is the tapped row, and useType is the 2
        // given to the adapter in initData.
        mSFFragmentManager.addFragment(AnswerPhotoFragment.newInstance(position, workId, useType, studentId));
    }

    @Override
    public int getChildFragmentNum() {
        // Reports the depth of the shared fragment stack as SFFragmentManager counts it.
        return mSFFragmentManager.getSize();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager sfFragmentManager) {
        this.mSFFragmentManager = sfFragmentManager;
    }

    @Override
    public void endClassWork(int workId) {
        // Ending is recorded only in the repository, keyed by workId; the screen is not redrawn
        // here.
        ClassWorkResultRepository.getInstance().updateWorkReplyOfClassworkState(workId);
    }
}
