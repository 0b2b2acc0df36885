/*
 * Runs the teacher's screen for an in-class practice session. The screen has a timer that counts
 * up or down, start and pause controls, and buttons to end answering, set answers, show answers,
 * show the honor board, restart or do the practice again. The setters store the count type,
 * question count, countdown length, synced answers and a window snapshot, and initViews and
 * initData read those fields, so the setters must run before the views are built. initData also
 * rebuilds the start, pause and end state from the snapshot when one is given. Most clicks go to
 * BeginInClassPracticePresenter. The answer, end and honor buttons instead send one SDK request
 * asking whether all students have answered, and showAskDialog later uses the click field to pick
 * the follow-up. The presenter drives the screen back through the IBeginInClassPracticeView
 * methods: switching begin and pause, updating the time, ending or restarting, and opening or
 * closing the answer and honor dialogs.
 */
package com.prirator.android.studyfun.activity.inclasspractice;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseFragment;
import com.prirator.android.studyfun.biz.inclasspractice.BeginInClassPracticePresenter;
import com.prirator.android.studyfun.biz.inclasspractice.IBeginInClassPracticeView;
import com.prirator.android.studyfun.repository.AnswerListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.CountType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.OnePracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeState;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.TimeControlType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WindowState;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.inclasspractice.LastOrNextQuestionDialog;
import com.prirator.android.studyfun.view.inclasspractice.SetAnswerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始随堂练习fragment
 *
 */
public class BeginInClassPracticeFragment extends BaseFragment<BeginInClassPracticePresenter>
        implements IBeginInClassPracticeView, View.OnClickListener
{
    
    /**
     * Bundle key under which newInstance stores the first-sync flag in the fragment arguments.
     */
    private static final String FIRST_SYNC_FLAG = "FIRST_SYNC_FLAG";
    
    // 倒计时 时间
    private TextView tv_time;
    
    // 开始计时按钮
    private ImageView iv_begin;
    
    // 暂停计时按钮
    private ImageView iv_pause;
    
    /**
     * Disabled pause image set up in initViews; it is hidden in the ended-state branches of
     * initData and in restartPractice.
     */
    private ImageView iv_pause_enable;
    
    /**
     * Icon inside the end-answer button. Its background switches between the normal and disabled
     * drawables to show whether answering can still be ended.
     */
    private ImageView iv_end;
    
    /**
     * Disabled play image shown in place of begin and pause once a countdown practice has ended,
     * so the timer can no longer be started. restartPractice hides it again.
     */
    private ImageView iv_play_enable;
    
    // 再做一次按钮
    private LinearLayout ll_again;
    
    // 重新开始按钮
    private LinearLayout ll_restart;
    
    // 结束答题按钮
    private LinearLayout ll_end;
    
    /**
     * Label of the end button. Its text and color change together with the iv_end background
     * whenever the end state changes.
     */
    private TextView tv_end;
    
    // 随堂练习答案设置按钮
    private LinearLayout ll_set_answer;
    
    // 答案按钮
    private LinearLayout ll_answer;
    
    // 荣誉榜按钮
    private LinearLayout ll_honor;
    
    /** 
     * 计时类型（倒计时或正计时）
     */
    private CountType countType;
    
    // 题目总数
    private int questionNumber;
    
    // 倒计时时长（秒）
    private int countDownTime;
    
    // 同步答案
    List<OnePracticeAnswer> syncOnePracticeAnswerList;
    
    /**
     * Snapshot of a practice already in progress. initData reads its answers, time control, count
     * time and practice state, and restartPractice reads its countdown length.
     */
    private WinDatePracticeAnswer winDatePracticeAnswer;
    
    /**
     * Ask dialog created by showAskDialog when flag is 0; kept in a field so onDetach can dismiss
     * it.
     */
    SFAlertDialog sfAlertDialog;
    
    /**
     * Answer-setting dialog opened from ll_set_answer and dismissed in onDetach if it was ever
     * created.
     */
    SetAnswerDialog setAnswerDialog;
    
    /**
     * Question-by-question answer dialog. closePracticeAnswerDialog dismisses this field without a
     * null check, so showPracticeAnswerDialog must have run before it.
     */
    LastOrNextQuestionDialog answerDialog;
    
    /**
     * Honor board dialog. As with the answer dialog, closePracticeHonorDialog expects
     * showPracticeHonorDialog to have created it first.
     */
    SFAlertDialog honorDialog;
    
    /**
     * Records which button sent the all-answered request so showAskDialog can choose the
     * follow-up. The value stays set until another of those three buttons is pressed.
     */
    private int click = 0;// 1：答案按钮，2：荣誉榜按钮，3:结束答题
                          
    /**
     * Working answer list handed to SetAnswerDialog. It is filled from the synced answers, from
     * blank answers generated in initData, or from the repository when the set-answer button is
     * clicked.
     */
    List<OnePracticeAnswer> onePracticeAnswerList = new ArrayList<>();
    
    public void setCountType(CountType countType)
    {
        this.countType = countType;
    }
    
    public void setQuestionNumber(int questionNumber)
    {
        this.questionNumber = questionNumber;
    }
    
    /**
     * Length in seconds. initViews and restartPractice multiply it by 1000 before formatting, so
     * 300 is passed to TimeHelper as 300000.
     */
    public void setCountDownTime(int countDownTime)
    {
        this.countDownTime = countDownTime;
    }

    /**
     * Keeps the reference and copies the items into onePracticeAnswerList, clearing it first so a
     * second call replaces the items instead of appending. A non-null value here also stops
     * initData from generating blank answers.
     */
    public void setSyncOnePracticeAnswerList(List<OnePracticeAnswer> syncOnePracticeAnswerList)
    {
        this.syncOnePracticeAnswerList = syncOnePracticeAnswerList;
        onePracticeAnswerList.clear();
        onePracticeAnswerList.addAll(syncOnePracticeAnswerList);
    }
    
    public void setWinDatePracticeAnswer(WinDatePracticeAnswer winDatePracticeAnswer)
    {
        this.winDatePracticeAnswer = winDatePracticeAnswer;
    }
    
    /**
     * Only firstSyncFlag is stored in the arguments Bundle. Count type, question count and
     * countdown length reach the fragment through the setters.
     */
    public static Fragment newInstance(int count, String countType, int countDownTime, int firstSyncFlag)
    {
        Bundle args = new Bundle();
        args.putInt(FIRST_SYNC_FLAG, firstSyncFlag);
        Fragment fragment = new BeginInClassPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_begin_inclass_practice;
    }
    
    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState)
    {
        // 答题倒计时 时间
        tv_time = (TextView)view.findViewById(R.id.timer);
        // A countdown first shows its full length and a count-up shows zero; for example, a
        // countdown of 90 is formatted from 90000.
        if (countType == CountType.COUNTTYPE_COUNTDOWN)
        {
            tv_time.setText(TimeHelper.converLongTimeToStr(countDownTime * 1000));
        }
        else
        {
            tv_time.setText(TimeHelper.converLongTimeToStr(0L));
        }
        // 开始计时按钮
        iv_begin = (ImageView)view.findViewById(R.id.iv_begin);
        
        // 暂停计时按钮
        iv_pause = (ImageView)view.findViewById(R.id.iv_pause);
        
        iv_play_enable = (ImageView)view.findViewById(R.id.iv_play_enable);
        // Both enable images start disabled and are only shown or hidden later, so they act as
        // display-only placeholders for the live controls.
        iv_play_enable.setEnabled(false);
        
        iv_pause_enable = (ImageView)view.findViewById(R.id.iv_pause_enable);
        iv_pause_enable.setEnabled(false);
        
        // 重新开始按钮
        ll_restart = (LinearLayout)view.findViewById(R.id.ll_restart);
        
        // 结束答题按钮
        ll_end = (LinearLayout)view.findViewById(R.id.ll_end);
        tv_end = (TextView)view.findViewById(R.id.tv_end);
        
        iv_end = (ImageView)view.findViewById(R.id.iv_end);
        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer));
        
        // 随堂练习答案设置按钮
        ll_set_answer = (LinearLayout)view.findViewById(R.id.ll_set_answer);
        
        // 答案按钮
        ll_answer = (LinearLayout)view.findViewById(R.id.ll_answer);
        
        // 荣誉榜按钮
        ll_honor = (LinearLayout)view.findViewById(R.id.ll_honor);
        
        // For a countdown the pause button is shown, so the timer looks like it is running.
        // initData may switch this back to begin when it restores a paused snapshot.
        if (countType == CountType.COUNTTYPE_COUNT)
        {
            iv_begin.setVisibility(View.GONE);
        }
        else
        {
            iv_begin.setVisibility(View.GONE);
            iv_pause.setVisibility(View.VISIBLE);
        }
        
        // 再做一次按钮
        ll_again = (LinearLayout)view.findViewById(R.id.ll_again);
        
    }
    
    @Override
    public void initListeners()
    {
        // Only these eight controls get this fragment as their click listener. The enable images
        // and iv_end are display-only.
        iv_begin.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        ll_restart.setOnClickListener(this);
        ll_end.setOnClickListener(this);
        ll_set_answer.setOnClickListener(this);
        ll_answer.setOnClickListener(this);
        ll_honor.setOnClickListener(this);
        ll_again.setOnClickListener(this);
    }
    
    @Override
    public void initData()
    {
        // The presenter is created and attached here, and every presenter call in this class
        // relies on this having run.
        presenter = new BeginInClassPracticePresenter(true);
        presenter.attachView(this);
        // 未同步答案时，按题目数生成空答案
        if (syncOnePracticeAnswerList == null)
        {
            
            // Builds one blank entry per question, numbered from 1. For example, questionNumber 3
            // gives practice numbers 1, 2 and 3, each of single-or-multi type with an empty
            // answer. A count of 0 adds nothing.
            for (int i = 1; i < questionNumber + 1; i++)
            {
                OnePracticeAnswer answerInit = OnePracticeAnswer.newBuilder()
                        .setPracticeNo(i)
                        .setPracticeType(PracticeType.PRACTICETYPE_SINGLEORMULTI)
                        .setAnswer("")
                        .build();
                
                onePracticeAnswerList.add(answerInit);
            }
            
        }
        if (winDatePracticeAnswer != null)
        {
            // Publishes the snapshot's answers to the shared repository first, so the set-answer
            // dialog and the honor-board check in showAskDialog see them.
            AnswerListRepository.getInstance().setAllPracticeAnswerList(winDatePracticeAnswer.getAnswerListList());
            // A paused snapshot shows its stored count time; for a countdown it also swaps pause
            // for begin so the teacher can resume.
            if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_PAUSE)
            {
                
                tv_time.setText(TimeHelper.converLongTimeToStr(winDatePracticeAnswer.getCountTime() * 1000));
                if (countType == CountType.COUNTTYPE_COUNTDOWN)
                {
                    
                    iv_begin.setVisibility(View.VISIBLE);
                    iv_pause.setVisibility(View.GONE);
                }
            }
            else if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_START
                    && countType == CountType.COUNTTYPE_COUNTDOWN)
            {
                
                // A started countdown keeps the pause button visible, matching a timer that is
                // running.
                iv_begin.setVisibility(View.GONE);
                iv_pause.setVisibility(View.VISIBLE);
                
            }
            
            // This state block runs after the time-control block above, so its visibility changes
            // override the begin and pause choice made there.
            if (winDatePracticeAnswer.getPracticeState() == PracticeState.PracticeState_End)
            {
                
                // An ended practice disables the end button and dims its label and icon, the same
                // look that endPractice and updateTime give it.
                ll_end.setEnabled(false);
                tv_end.setText("已结束答题");
                tv_end.setTextColor(0x4dffffff);
                iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled,
                        null));
                
                // Whether the timer was paused or started, an ended countdown shows the stored
                // time and only the disabled play image, so neither begin nor pause can be
                // pressed.
                if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_PAUSE)
                {
                    tv_time.setText(TimeHelper.converLongTimeToStr(winDatePracticeAnswer.getCountTime() * 1000));
                    if (countType == CountType.COUNTTYPE_COUNTDOWN)
                    {
                        
                        iv_play_enable.setVisibility(View.VISIBLE);
                        iv_begin.setVisibility(View.GONE);
                        iv_pause.setVisibility(View.GONE);
                        
                        iv_pause_enable.setVisibility(View.GONE);
                    }
                }
                else if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_START)
                {
                    tv_time.setText(TimeHelper.converLongTimeToStr(winDatePracticeAnswer.getCountTime() * 1000));
                    if (countType == CountType.COUNTTYPE_COUNTDOWN)
                    {
                        
                        iv_play_enable.setVisibility(View.VISIBLE);
                        iv_begin.setVisibility(View.GONE);
                        iv_pause.setVisibility(View.GONE);
                        
                        iv_pause_enable.setVisibility(View.GONE);
                    }
                }
            }
            else if (winDatePracticeAnswer.getPracticeState() == PracticeState.PracticeState_Answering)
            {
                
                // A practice still being answered re-enables the end button and restores its
                // normal label, color and icon.
                ll_end.setEnabled(true);
                tv_end.setText("结束答题");
                tv_end.setTextColor(0xFFFFFFFF);
                iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer));
                
                if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_PAUSE)
                {
                    
                    tv_time.setText(TimeHelper.converLongTimeToStr(winDatePracticeAnswer.getCountTime() * 1000));
                    
                    // While answering, a paused countdown shows begin and a started countdown
                    // shows pause. Neither branch hides the other button, so both rely on the
                    // visibility set earlier.
                    if (countType == CountType.COUNTTYPE_COUNTDOWN)
                    {
                        
                        iv_begin.setVisibility(View.VISIBLE);
                        
                    }
                }
                else if (winDatePracticeAnswer.getTimeControlType() == TimeControlType.TIMECONTROLTYPE_START)
                {
                    
                    tv_time.setText(TimeHelper.converLongTimeToStr(winDatePracticeAnswer.getCountTime() * 1000));
                    if (countType == CountType.COUNTTYPE_COUNTDOWN)
                    {
                        
                        iv_pause.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_begin:
                // Begin and pause only notify the presenter. The button swap happens when the
                // presenter calls showBegin or showPause.
                presenter.onClickBeginPracticeBtn();
                break;
            case R.id.iv_pause:
                presenter.onClickPausePracticeBtn();
                break;
            case R.id.ll_again:
                // Asks for confirmation before doing the practice again. On OK, the parent
                // fragment is cast to IInClassPracticeCallBack, so it must implement that
                // interface. It then switches back to the set-number screen, and the shared answer
                // repository is cleared.
                final SFAlertDialog sfAlertdialog = new SFAlertDialog(getContext(),
                        getResources().getString(R.string.dialog_really_restart_inclass_practice),
                        SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                sfAlertdialog.show();
                
                sfAlertdialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
                {
                    
                    @Override
                    public void singleOk(String singleButtonName, int id)
                    {
                        
                    }
                    
                    @Override
                    public void clickOk(String twoButtonOkName, int id)
                    {
                        ((IInClassPracticeCallBack)getParentFragment()).removeAllAndShowSetNumberFragment();
                        AnswerListRepository.getInstance().clear();
                    }
                    
                    @Override
                    public void clickCancel(int id)
                    {
                    }
                });
                break;
            case R.id.ll_answer:
                // 观察学生作答情况，询问是否继续统计作答情况
                click = 1;
                try
                {
                    SFApplication.sdkService.request(SFCMD.C_S_SEND_IS_ALL_STUDENT_HAS_ANSWER.getValue(), null);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                
                break;
            case R.id.ll_end:
                // 结束答题
                click = 3;
                try
                {
                    SFApplication.sdkService.request(SFCMD.C_S_SEND_IS_ALL_STUDENT_HAS_ANSWER.getValue(), null);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_honor:
                // 全部已作答，直接统计，未全部作答，询问是否继续
                click = 2;
                try
                {
                    SFApplication.sdkService.request(SFCMD.C_S_SEND_IS_ALL_STUDENT_HAS_ANSWER.getValue(), null);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_restart:
                // 重新开始
                final SFAlertDialog restartDialog = new SFAlertDialog(getContext(),
                        getResources().getString(R.string.dialog_restart_practice),
                        SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                restartDialog.show();
                restartDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
                {
                    @Override
                    public void clickOk(String twoButtonOkName, int id)
                    {
                        presenter.onClickRestartPracticeBtn();
                        
                    }
                    
                    @Override
                    public void singleOk(String singleButtonName, int id)
                    {
                    }
                    
                    @Override
                    public void clickCancel(int id)
                    {
                    }
                });
                
                break;
            
            case R.id.ll_set_answer:
                
                // Prefers the repository's list when it is non-null and non-empty. Otherwise it
                // keeps whatever onePracticeAnswerList already holds from the setter or initData.
                if (AnswerListRepository.getInstance().getAllPracticeAnswerList() != null
                        && AnswerListRepository.getInstance().getAllPracticeAnswerList().size() != 0)
                {
                    onePracticeAnswerList.clear();
                    onePracticeAnswerList.addAll(AnswerListRepository.getInstance().getAllPracticeAnswerList());
                }
                
                setAnswerDialog = new SetAnswerDialog(getContext(), onePracticeAnswerList);
                // Not cancelable, so the dialog can only be closed through its own controls.
                setAnswerDialog.setCancelable(false);
                setAnswerDialog.show();
                
                break;
            default:
                break;
        }
    }
    
    @Override
    public String getName()
    {
        // Returns null for this fragment's name.
        return null;
    }
    
    @Override
    public void showBegin()
    {
        // showBegin and showPause switch the two buttons, so exactly one of begin and pause is
        // visible after either call.
        iv_begin.setVisibility(View.VISIBLE);
        iv_pause.setVisibility(View.GONE);
    }
    
    @Override
    public void showPause()
    {
        iv_pause.setVisibility(View.VISIBLE);
        iv_begin.setVisibility(View.GONE);
    }
    
    @Override
    public void showPracticeAnswerDialog()
    {
        // Opens at question 1 out of questionNumber. Both last and next pass the newly selected
        // number to the presenter, and finish asks it to close the answer window.
        answerDialog = new LastOrNextQuestionDialog(getContext(), 1, questionNumber);
        answerDialog.setCancelable(false);
        answerDialog.show();
        answerDialog.setOnClickLastOrNextQuestionDialogListener(new LastOrNextQuestionDialog.OnClickLastOrNextQuestionDialogListener()
        {
            @Override
            public void onClickFinish()
            {
                presenter.onClickPracticeAnswerBtn(WindowState.WINDOWSTATE_CLOSE);
            }
            
            @Override
            public void onClickLastQuestion(int questionNum)
            {
                presenter.onClickLastOrNextAnswerBtn(questionNum);
            }
            
            @Override
            public void onClickNextQuestion(int questionNum)
            {
                presenter.onClickLastOrNextAnswerBtn(questionNum);
            }
        });
    }
    
    @Override
    public void closePracticeAnswerDialog()
    {
        // Throws NullPointerException if the answer dialog was never shown.
        answerDialog.dismiss();
    }
    
    @Override
    public void showPracticeHonorDialog()
    {
        // Single-button dialog relabelled to end the display. Pressing it asks the presenter to
        // close the honor window.
        honorDialog = new SFAlertDialog(getContext(),
                getResources().getString(R.string.practice_answer_honor),
                SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        honorDialog.show();
        honorDialog.setSingleBtnText("结束显示");
        honorDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
        {
            
            @Override
            public void singleOk(String singleButtonName, int id)
            {
                presenter.onClickPracticeHonorBtn(WindowState.WINDOWSTATE_CLOSE);
                
            }
            
            @Override
            public void clickOk(String twoButtonOkName, int id)
            {
                
            }
            
            @Override
            public void clickCancel(int id)
            {
                
            }
        });
    }
    
    @Override
    public void closePracticeHonorDialog()
    {
        // Like closePracticeAnswerDialog, this requires honorDialog to have been created.
        honorDialog.dismiss();
    }
    
    @Override
    public void updateTime(int currentTime)
    {
        // Takes whole seconds and formats milliseconds, so 65 becomes 65000. A countdown that
        // reaches 0 gets the same ended look as endPractice, but the presenter is not notified
        // from here. A count-up never takes this branch.
        tv_time.setText(TimeHelper.converLongTimeToStr(currentTime * 1000));
        if (countType == CountType.COUNTTYPE_COUNTDOWN && currentTime == 0)
        {
            
            ll_end.setEnabled(false);
            tv_end.setText("已结束答题");
            tv_end.setTextColor(0x4dffffff);
            iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled));
            
            iv_play_enable.setVisibility(View.VISIBLE);
            
            iv_begin.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void restartPractice()
    {
        if (winDatePracticeAnswer != null)
        {
            // A snapshot's countdown length replaces the value given through setCountDownTime, so
            // a restart uses the session's own length.
            countDownTime = winDatePracticeAnswer.getCountDownTime();
        }
        if (countType == CountType.COUNTTYPE_COUNT)
        {
            // Count-up restarts from zero and countdown from its full length, for example 120
            // formatted from 120000.
            tv_time.setText(TimeHelper.converLongTimeToStr(0L));
            
        }
        else
        {
            tv_time.setText(TimeHelper.converLongTimeToStr(countDownTime * 1000));
        }
        
        // The end button is re-enabled for both count types before the early return below.
        ll_end.setEnabled(true);
        tv_end.setText("结束答题");
        tv_end.setTextColor(0xFFFFFFFF);
        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer));
        
        if (countType == CountType.COUNTTYPE_COUNT)
        {
            // For count-up the method returns here and leaves begin and pause visibility as it
            // was.
            return;
        }
        else
        {
            // For countdown, both disabled placeholders are hidden and pause is shown, so the
            // timer looks like it is running again.
            iv_pause_enable.setVisibility(View.GONE);
            
            iv_play_enable.setVisibility(View.GONE);
            
            iv_begin.setVisibility(View.GONE);
            iv_pause.setVisibility(View.VISIBLE);
        }
        
    }
    
    @Override
    public void endPractice()
    {
        // Dims the end button. For a countdown it also replaces begin and pause with the disabled
        // play image, so the timer cannot be restarted without restartPractice.
        ll_end.setEnabled(false);
        tv_end.setText("已结束答题");
        tv_end.setTextColor(0x4dffffff);
        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled));
        
        if (countType == CountType.COUNTTYPE_COUNTDOWN)
        {
            iv_play_enable.setVisibility(View.VISIBLE);
            
            iv_begin.setVisibility(View.GONE);
            iv_pause.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void hideProgressBar()
    {
        // Hides the progress dialog held by the base class's mLayerHelper.
        mLayerHelper.hideProgressDialog();
    }
    
    @Override
    public void showInitAnswerInfo()
    {
        
    }
    
    @Override
    public void onDetach()
    {
        // Hides the progress dialog and dismisses every dialog held in a field. Each has a null
        // check because any of them may never have been created.
        super.onDetach();
        mLayerHelper.hideProgressDialog();
        
        if (sfAlertDialog != null)
        {
            sfAlertDialog.dismiss();
        }
        
        if (honorDialog != null)
        {
            honorDialog.dismiss();
        }
        
        if (answerDialog != null)
        {
            answerDialog.dismiss();
        }
        
        if (setAnswerDialog != null)
        {
            setAnswerDialog.dismiss();
        }
        
    }
    
    @Override
    public void showAskDialog(final int flag)
    {
        // Flag 0 shows the ask_is_all_students_answered prompt and acts only after OK. Flag 1 acts
        // at once. Any other flag does nothing.
        if (flag == 0)
        {
            sfAlertDialog = new SFAlertDialog(getContext(),
                    getResources().getString(R.string.ask_is_all_students_answered),
                    SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
            sfAlertDialog.show();
            sfAlertDialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
            {
                @Override
                public void singleOk(String singleButtonName, int id)
                {
                    
                }
                
                @Override
                public void clickOk(String twoButtonOkName, int id)
                {
                    // Ending (click 3) disables the end button, shows the disabled play image for
                    // a countdown, and then asks the presenter to end the practice.
                    if (click == 3)
                    {
                        
                        if (countType == CountType.COUNTTYPE_COUNTDOWN)
                        {
                            iv_play_enable.setVisibility(View.VISIBLE);
                            
                            iv_pause.setVisibility(View.GONE);
                            iv_begin.setVisibility(View.GONE);
                        }
                        ll_end.setEnabled(false);
                        tv_end.setText("已结束答题");
                        tv_end.setTextColor(0x4dffffff);
                        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled, null));
                        presenter.onClickEndPracticeBtn();
                    }
                    // Showing answers (click 1) also puts the screen into the ended state before
                    // asking the presenter to open the answer window.
                    if (click == 1)
                    {
                        if (countType == CountType.COUNTTYPE_COUNTDOWN)
                        {
                            iv_play_enable.setVisibility(View.VISIBLE);
                            
                            iv_pause.setVisibility(View.GONE);
                            iv_begin.setVisibility(View.GONE);
                        }
                        
                        ll_end.setEnabled(false);
                        tv_end.setText("已结束答题");
                        tv_end.setTextColor(0x4dffffff);
                        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled, null));
                        presenter.onClickPracticeAnswerBtn(WindowState.WINDOWSTATE_OPEN);
                        
                    }
                    // Honor board (click 2) ends the screen state, then checks whether answers
                    // have been set before opening the honor window.
                    if (click == 2)
                    {
                        if (countType == CountType.COUNTTYPE_COUNTDOWN)
                        {
                            iv_play_enable.setVisibility(View.VISIBLE);
                            
                            iv_pause.setVisibility(View.GONE);
                            iv_begin.setVisibility(View.GONE);
                        }
                        ll_end.setEnabled(false);
                        tv_end.setText("已结束答题");
                        tv_end.setTextColor(0x4dffffff);
                        iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled, null));
                        
                        // 首题答案为空时视为未设置答案
                        if (AnswerListRepository.getInstance().getAllPracticeAnswerList() == null
                                || (AnswerListRepository.getInstance().getAllPracticeAnswerList().size() > 0
                                && AnswerListRepository.getInstance()
                                .getAllPracticeAnswerList()
                                .get(0)
                                .getAnswer()
                                .equals("")))
                        {
                            // The warning appears when the repository list is null, or when it is
                            // non-empty and its first answer is empty. An empty list goes straight
                            // to the else branch. The honor window opens only if the teacher
                            // confirms this second dialog.
                            final SFAlertDialog sfAlertdialog = new SFAlertDialog(getContext(),
                                    "抱歉，您还未设置全部题目的答案，是否继续统计作答情况？",
                                    SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                            sfAlertdialog.show();
                            
                            sfAlertdialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
                            {
                                
                                @Override
                                public void singleOk(String singleButtonName, int id)
                                {
                                    
                                }
                                
                                @Override
                                public void clickOk(String twoButtonOkName, int id)
                                {
                                    presenter.onClickPracticeHonorBtn(WindowState.WINDOWSTATE_OPEN);
                                }
                                
                                @Override
                                public void clickCancel(int id)
                                {
                                }
                            });
                        }
                        else
                        {
                            presenter.onClickPracticeHonorBtn(WindowState.WINDOWSTATE_OPEN);
                        }
                        // This runs right after the check, whether or not the warning dialog is
                        // still waiting for an answer.
                        presenter.onClickEndPracticeBtn();
                    }
                    
                }
                
                @Override
                public void clickCancel(int id)
                {
                }
            });
            
        }
        
        if (flag == 1)
        {
            // With flag 1 there is no prompt. Click 1 puts the screen into the ended state and
            // opens the answer window at once.
            if (click == 1)
            {
                
                if (countType == CountType.COUNTTYPE_COUNTDOWN)
                {
                    iv_play_enable.setVisibility(View.VISIBLE);
                    
                    iv_pause.setVisibility(View.GONE);
                    iv_begin.setVisibility(View.GONE);
                }
                
                ll_end.setEnabled(false);
                tv_end.setText("已结束答题");
                tv_end.setTextColor(0x4dffffff);
                iv_end.setBackground(getResources().getDrawable(R.drawable.practice_answer_bt_endanswer_disabled, null));
                presenter.onClickPracticeAnswerBtn(WindowState.WINDOWSTATE_OPEN);
            }
            // Click 2 runs the same answer-set check as the flag-0 path but does not change the
            // end button's look here. The end request in this branch is sent without waiting for
            // the warning dialog.
            if (click == 2)
            {
                if (AnswerListRepository.getInstance().getAllPracticeAnswerList() == null
                        || (AnswerListRepository.getInstance().getAllPracticeAnswerList().size() > 0
                        && AnswerListRepository.getInstance()
                        .getAllPracticeAnswerList()
                        .get(0)
                        .getAnswer()
                        .equals("")))
                {
                    final SFAlertDialog sfAlertdialog = new SFAlertDialog(getContext(),
                            "抱歉，您还未设置全部题目的答案，是否继续统计作答情况？",
                            SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
                    sfAlertdialog.show();
                    
                    sfAlertdialog.setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener()
                    {
                        
                        @Override
                        public void singleOk(String singleButtonName, int id)
                        {
                            
                        }
                        
                        @Override
                        public void clickOk(String twoButtonOkName, int id)
                        {
                            presenter.onClickPracticeHonorBtn(WindowState.WINDOWSTATE_OPEN);
                        }
                        
                        @Override
                        public void clickCancel(int id)
                        {
                        }
                    });
                }
                else
                {
                    presenter.onClickPracticeHonorBtn(WindowState.WINDOWSTATE_OPEN);
                }
                presenter.onClickEndPracticeBtn();
                
            }
            // Click 3 only asks the presenter to end. Unlike the flag-0 path, the end button is
            // not dimmed here.
            if (click == 3)
            {
                presenter.onClickEndPracticeBtn();
            }
        }
        
    }

}
