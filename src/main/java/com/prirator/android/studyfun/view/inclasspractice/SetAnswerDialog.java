/*
 * Lists the in-class practice questions with their answers and sends them all in one request. The
 * constructor copies the given answers into its own list and hands that list to the adapter. Each
 * answer field is parsed as JSON into an Answer, which has a single-choice part and a blank part.
 * Commit checks every question in order and stops at the first one whose part for its type is
 * empty, then scrolls to it and marks it through the adapter. If none is empty, it builds an
 * AllPracticeAnswer holding the plain part for each question and sends it. Only when the receipt
 * arrives does the dialog close and store the list in AnswerListRepository, with the unused part
 * of each answer cleared.
 */
package com.prirator.android.studyfun.view.inclasspractice;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.inclasspractice.SetAnswerAdapter;
import com.prirator.android.studyfun.bean.inclasspractice.Answer;
import com.prirator.android.studyfun.repository.AnswerListRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.AllPracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.OnePracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeType;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * describe:设置课中练习的答案对话框
 */

public class SetAnswerDialog extends Dialog implements View.OnClickListener{
    private TextView tv_cancel, tv_commit;
    private Context context;
    private RecyclerView rv_question_list;
    private SetAnswerAdapter setAnswerAdapter;
    /**
     * The dialog's own list. The adapter gets this list, and the receipt handler replaces entries
     * in it, so calling set here does not change the caller's list.
     */
    private List<OnePracticeAnswer> onePracticeAnswerList = new ArrayList<>();

    public SetAnswerDialog(Context context, List<OnePracticeAnswer> onePracticeAnswerList) {
        super(context);
        setContentView(R.layout.dialog_set_answer);
        this.context = context;
        this.onePracticeAnswerList.addAll(onePracticeAnswerList);
        initView();
        initData();

    }

    private void initView() {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        rv_question_list = (RecyclerView) findViewById(R.id.rv_question_list);
    }

    /**
     * Scans the answers in order. The first empty answer string sets the full green color and
     * stops. If none is empty, the last color set is the other, faded one. An empty list changes
     * nothing.
     */
    private void updateCommitBtn() {
        for (int i = 0; i < onePracticeAnswerList.size(); i++) {
            if (onePracticeAnswerList.get(i).getAnswer().equals("")) {
                tv_commit.setTextColor(Color.parseColor("#4CBD74"));
                return;
            } else {
                tv_commit.setTextColor(Color.parseColor("#4D4CBD74"));
            }
        }
    }

    private void initData() {
        // Vertical list with dividers, backed by the dialog's own list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv_question_list.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setAnswerAdapter = new SetAnswerAdapter(getContext(), onePracticeAnswerList);
        rv_question_list.setAdapter(setAnswerAdapter);
        rv_question_list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        setAnswerAdapter.setOnAnsweredListener(new SetAnswerAdapter.OnAnsweredListener() {
            @Override
            public void onSingleOrMulti(List<OnePracticeAnswer> onePracticeAnswerList) {
            }

            @Override
            public void onFillInBlank(List<OnePracticeAnswer> onePracticeAnswerList) {
            }

            @Override
            public void onQuestionTypeView(List<OnePracticeAnswer> onePracticeAnswerList) {
                //传过来的是回答了的list
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                //验证一下有没有答案
                for (int i = 0; i < onePracticeAnswerList.size(); i++) {
                    Answer answer = JSONObject.parseObject(onePracticeAnswerList.get(i).getAnswer(), Answer.class);
                    // Single-choice/true-false questions need the single part, and fill-in-blank
                    // (PRACTICETYPE_OPTION) questions need the blank part; questions of any other
                    // type are not checked.
                    if (onePracticeAnswerList.get(i).getPracticeType() == PracticeType.PRACTICETYPE_SINGLEORMULTI &&
                            TextUtils.isEmpty(answer.getSingle())) {
                        //直接弹Toast，并跳转到相应的题目
                        ToastUtil.showToast(context, context.getResources().getString(R.string.please_set_answer));
                        rv_question_list.scrollToPosition(i);
                        setAnswerAdapter.setSelected(true, i);
                        // Redraws all rows so the row marked through setSelected shows its new
                        // state.
                        setAnswerAdapter.notifyDataSetChanged();
                        return;
                    } else if (onePracticeAnswerList.get(i).getPracticeType() == PracticeType.PRACTICETYPE_OPTION &&
                            TextUtils.isEmpty(answer.getBlank())){
                        ToastUtil.showToast(context, context.getResources().getString(R.string.please_set_answer));
                        rv_question_list.scrollToPosition(i);
                        setAnswerAdapter.setSelected(true, i);
                        setAnswerAdapter.notifyDataSetChanged();
                        return;
                    }
                }

                {
                    // Builds the request from the same list. Each entry is copied with its answer
                    // field replaced by the plain part for its type, e.g. JSON whose single part
                    // is "B" becomes just "B". Any type other than single-choice takes the blank
                    // part.
                    AllPracticeAnswer.Builder builder = AllPracticeAnswer.newBuilder();
                    for (OnePracticeAnswer onePracticeAnswer : onePracticeAnswerList) {
                        Answer answer = JSONObject.parseObject(onePracticeAnswer.getAnswer(), Answer.class);
                        if (onePracticeAnswer.getPracticeType() == PracticeType.PRACTICETYPE_SINGLEORMULTI) {
                            OnePracticeAnswer onePracticeAnswer1 = onePracticeAnswer.toBuilder().setAnswer(answer.getSingle()).build();
                            builder.addAnswerList(onePracticeAnswer1);
                        } else {
                            OnePracticeAnswer onePracticeAnswer1 = onePracticeAnswer.toBuilder().setAnswer(answer.getBlank()).build();
                            builder.addAnswerList(onePracticeAnswer1);
                        }
                    }
                    builder.build();
                    //在这里提交
                    try {
                        // Sends the encoded request under the practice-answer command; the dialog
                        // stays open until the receipt arrives.
                        SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_INCLASS_PRACTICE_ANSER.getValue(),
                                builder.build().toByteArray(), new IReqCallback.Stub() {
                            // On timeout nothing happens, so the dialog stays open and commit can
                            // be tapped again.
                            @Override
                            public void timeout() throws RemoteException {

                            }

                            @Override
                            public void receiveReceipt() throws RemoteException {
                                // On receipt: close the dialog, then rewrite and store the
                                // answers.
                                dismiss();
                                //答完之后数据要保存
                                for (int j = 0; j < onePracticeAnswerList.size(); j++) {
                                    OnePracticeAnswer onePracticeAnswer = onePracticeAnswerList.get(j);
                                    Answer answer = JSONObject.parseObject(onePracticeAnswer.getAnswer(), Answer.class);
                                    if (onePracticeAnswer.getPracticeType() == PracticeType.PRACTICETYPE_SINGLEORMULTI) {
                                        answer.setBlank("");
                                    }
                                    if (onePracticeAnswer.getPracticeType() == PracticeType.PRACTICETYPE_OPTION) {
                                        answer.setSingle("");
                                    }
                                    OnePracticeAnswer onePracticeAnswer1 = onePracticeAnswer.toBuilder().setAnswer(JSONObject.toJSONString(answer)).build();
                                    onePracticeAnswerList.set(j, onePracticeAnswer1);
                                }

                                // Stores the rewritten list in AnswerListRepository; the caller's
                                // original list is not changed.
                                AnswerListRepository.getInstance().setAllPracticeAnswerList(onePracticeAnswerList);

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_cancel:
                // Cancel closes the dialog without sending or storing anything.
                dismiss();
                break;
        }
    }
}
