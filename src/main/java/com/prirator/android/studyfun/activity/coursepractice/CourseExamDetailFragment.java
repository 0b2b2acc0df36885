/*
 * Shows one classroom exam as a full-screen dialog: its cover image, a timer or status line, the
 * number of students who answered, audio play and volume controls, and a drawing board for
 * comments. initData builds the presenter, hands it the bundle arguments, sizes the cover image
 * and then asks the presenter to load, after which the presenter drives the screen through the
 * ICourseExamDetailView methods. Clicks, vertical flings and single taps become presenter
 * requests. The note button instead sends SDK service requests that open the comment board and
 * push the stored pen settings. examType is written by showExamInfo and read by showExamTime, and
 * an optional ExamDetailFragmentCallBack hears about closing and locally started media changes.
 */
package com.prirator.android.studyfun.activity.coursepractice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.solrebex.drawview.dictionaries.DrawPaintInfo;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.bean.coursepractice.ExamInfo;
import com.prirator.android.studyfun.biz.coursepractice.CourseExamDetailPresenter;
import com.prirator.android.studyfun.biz.coursepractice.ICourseExamDetailView;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.WhiteBoardTypeEnum;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.SFFragmentManager;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.SFDrawViewWord;
import com.prirator.android.studyfun.view.sf.SFCommentControlView;
import com.prirator.tm.components.oneway.util.ByteUtils;

/**
 * Acts as the presenter's view, as the click listener for its own controls, and as the draw view's
 * listener, whose close callback takes down the comment board.
 */
public class CourseExamDetailFragment extends BaseDialogFragment<CourseExamDetailPresenter> implements ICourseExamDetailView,
        View.OnClickListener , SFDrawViewWord.SFDrawViewListener {

    /**
     * Top of the volume scale; showVolume draws one bar per 10 units below it, so ten bars for 0,
     * 10, ..., 90.
     */
    private static final int MAX_VOLUME = 100;
    private ImageView mExamIv;
    private RelativeLayout mExamStatusRl;
    private TextView mExamTimeTv;
    private TextView mExamAnswerNumTv;
    private LinearLayout mLoadingLl;
    private TextView mLoadingTextTv;
    private ImageView mCloseIv;
    private ImageView mPauseIconIv;
    private RelativeLayout mContentRootRl;
    private LinearLayout mAudioLl;
    private ImageView mTurnUpVolumeIv;
    private ImageView mTurnDownVolumeIv;
    private ImageView mPlayControlIv;
    private LinearLayout mVolumeLl;

    /**
     * Set by setLayoutParams and applied to the cover image; the height fills the screen minus two
     * margins and the width is 1.5 times the height.
     */
    private int mWidth, mHeight;

    private ImageView note_iv;
    private SFDrawViewWord sf_drawview;
    private SFCommentControlView mSFCommentControlView;
    /**
     * Optional host listener; every use checks it for null, so the fragment works without one.
     */
    protected ExamDetailFragmentCallBack mCallBack;

    /**
     * Exam type taken from the last showExamInfo call; 0 until then, which makes showExamTime use
     * its non-type-5 branch.
     */
    private int examType = 0;

    public void setCallBack(ExamDetailFragmentCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * The width argument is stored under the "pager_id" key, and initData reads that key back as
     * the presenter's first setData argument.
     */
    public static CourseExamDetailFragment newInstance(int width, ExamInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("pager_id", width);
        bundle.putSerializable("exam_info", info);
        CourseExamDetailFragment examDetailFragment = new CourseExamDetailFragment();
        examDetailFragment.setArguments(bundle);
        return examDetailFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_exam_detail;
    }

    @Override
    public String getName() {
        return "\u8bfe\u5802\u7ec3\u4e60html\u8be6\u60c5";
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mExamIv = (ImageView) view.findViewById(R.id.exam_cover_iv);
        mCloseIv = (ImageView) view.findViewById(R.id.html_exam_close_iv);
        mExamTimeTv = (TextView) view.findViewById(R.id.exam_time_tv);
        mExamStatusRl = (RelativeLayout) view.findViewById(R.id.exam_status_rl);
        mPauseIconIv = (ImageView) view.findViewById(R.id.pause_icon_iv);
        mExamAnswerNumTv = (TextView) view.findViewById(R.id.exam_answer_num_tv);
        mContentRootRl = (RelativeLayout) view.findViewById(R.id.content_root_rl);
        note_iv = (ImageView) view.findViewById(R.id.note_iv);
        sf_drawview = (SFDrawViewWord) view.findViewById(R.id.sf_drawview);
        // The comment control view is looked up inside the draw view, not the fragment root.
        mSFCommentControlView = (SFCommentControlView) sf_drawview.findViewById(R.id.sf_comment_control_view);
        mSFCommentControlView.setNoNeedDim(true);
        mAudioLl = (LinearLayout) view.findViewById(R.id.audio_Ll);
        mPlayControlIv = (ImageView) view.findViewById(R.id.play_control_iv);
        mTurnDownVolumeIv = (ImageView) view.findViewById(R.id.turn_down_volume_iv);
        mTurnUpVolumeIv = (ImageView) view.findViewById(R.id.turn_up_volume_iv);
        mVolumeLl = (LinearLayout) view.findViewById(R.id.volume_ll);
        mLoadingLl = (LinearLayout) view.findViewById(R.id.view_loading_ll);
        mLoadingTextTv = (TextView) view.findViewById(R.id.loading_dialog_txt);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initListeners() {
        mExamStatusRl.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        // Long-clickable makes the root accept ACTION_DOWN even though the gesture listener
        // returns false for it, so the later MOVE and UP events still reach the detector that
        // recognises flings and taps.
        mContentRootRl.setLongClickable(true);
        note_iv.setOnClickListener(this);
        final GestureDetector gestureDetector = new GestureDetector(getContext(), mSimpleOnGestureListener);
        // Long press is turned off so that holding a finger still does not use up the gesture
        // before a fling or tap is seen.
        gestureDetector.setIsLongpressEnabled(false);
        mContentRootRl.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        sf_drawview.setListener(this);
        // Returning true consumes every key event, the back key included, so the dialog cannot be
        // dismissed by keys; closing goes through the presenter and goToDetailFragment.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);
        mPlayControlIv.setOnClickListener(this);
        mTurnDownVolumeIv.setOnClickListener(this);
        mTurnUpVolumeIv.setOnClickListener(this);

    }

    /**
     * Turns touch gestures on the content area into presenter commands.
     */
    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // a fast vertical fling turns the page on the PC side
            if(Math.abs(velocityX) < Math.abs(velocityY)){
                // Example: velocityX 200 and velocityY 800 gives page up; velocityY -900 gives
                // page down; velocityY 300 is below the 500 px/s threshold and does nothing.
                if(velocityY > 0 && Math.abs(velocityY) > 500){
                    presenter.notifyPcHtmlPageUp();
                }else if(velocityY < 0 && Math.abs(velocityY) > 500){
                    presenter.notifyPcHtmlPageDown();
                }
            }
            return false;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the detector has ruled out a double tap, and returns to the
            // practice detail through the presenter.
            presenter.goBackPracticeDetail();
            return false;
        }
    };

    @Override
    public void initData() {
        // The presenter is created and attached before arguments are checked; with no arguments it
        // stays attached but gets no data and the image is never sized.
        presenter = new CourseExamDetailPresenter(true);
        presenter.attachView(this);
        if (getArguments() == null) {
            return;
        }
        presenter.setData(getArguments().getInt("pager_id"),
                (ExamInfo) getArguments().getSerializable("exam_info"));
        // The cover size is fixed before presenter.initData starts the loading that leads to the
        // presenter's view callbacks.
        setLayoutParams();
        presenter.initData();
    }
    private void setLayoutParams() {
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        // getDimension returns pixels as a float and the cast truncates. Example: screen height
        // 1080 with margins of 80 and 40 gives mHeight 960 and mWidth 1440.
        mHeight = (int) (screenHeight - getContext().getResources().getDimension(R.dimen.html_exam_detail_comment_margin_top) - getContext().getResources().getDimension(R.dimen.html_exam_detail_comment_margin_bottom));
        mWidth = (int) (1.5 * mHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mExamIv.getLayoutParams();
        layoutParams.height = mHeight;
        layoutParams.width = mWidth;
        mExamIv.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.exam_status_rl:
                // The status area sends action 5 and the play button sends action 4; showStatus
                // uses the same two codes, with 5 toggling the pause icon and 4 swapping the play
                // button image.
                presenter.requestChangePlayStatus(5);
                break;
            case R.id.note_iv:
                // Opens the comment board on the service side, shows the local draw view, and then
                // sends the pen settings saved in the teacher's white board repository.
                createComment();
                sf_drawview.setVisibility(View.VISIBLE);
                WhiteBoardRepository whiteBoardRepository = WhiteBoardRepository.getInstance(UserSession.getInstance().getTeacherInfo().getUserName());
                DrawPaintInfo drawPaintInfo = whiteBoardRepository.getPaintInfo();
                // showPosition 2 means no start and end positions are sent; the eraser argument is
                // 1 when the saved eraser width equals width2, otherwise 2.
                PBSetting(drawPaintInfo.getIsPenOrEraser(),
                        String.valueOf(drawPaintInfo.getPenWidth()),
                        drawPaintInfo.getPenColor(),
                        2,
                        drawPaintInfo.getEraserWidth() !=  Constants.eraserWidth.width2 ? 2 : 1);
                break;
            case R.id.play_control_iv:
                presenter.requestChangePlayStatus(4);
                break;
            case R.id.turn_down_volume_iv:
                presenter.requestChangeVolume(1);
                break;
            case R.id.turn_up_volume_iv:
                presenter.requestChangeVolume(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void goToDetailFragment() {
        // The dialog is closed before the host is told, so onPageClose runs with this fragment
        // already dismissing.
        closeFragmentDialog();
        if(mCallBack != null){
            mCallBack.onPageClose();
        }
    }

    @Override
    public void setSFFragmentManager(SFFragmentManager SFFragmentManager) {
    }

    @Override
    public void showVolume(int volume, boolean live) {
        if (!live) {
            mAudioLl.setVisibility(View.GONE);
            return;
        }
        mAudioLl.setVisibility(View.VISIBLE);
        mVolumeLl.removeAllViews();
        for (int i = 0; i < MAX_VOLUME; i += 10) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutPrams = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(11 + 2 * (i / 10)));
            if (i != 0) {
                layoutPrams.leftMargin = DensityUtil.dip2px(3);
            }
            imageView.setLayoutParams(layoutPrams);
            // Bar i is lit when i < volume. Example: volume 35 lights the bars for 0, 10, 20 and
            // 30, so four of ten; volume 0 lights none and shows the disabled volume down image.
            if (i < volume) {
                imageView.setBackgroundResource(R.drawable.volume2);
            } else {
                imageView.setBackgroundResource(R.drawable.volume1);
            }
            if (mVolumeLl instanceof LinearLayout) {
                mVolumeLl.addView(imageView);
            }
        }
        // A volume update also clears the pause icon and sets the status text to the listening
        // string.
        mPauseIconIv.setVisibility(View.GONE);
        showExamListen();
        mTurnDownVolumeIv.setImageResource(volume == 0 ? R.drawable.audio_disabled : R.drawable.audio_reduction);

    }

    @Override
    public void showStatus(int status, StudyfunMessageProto.Paper.Exam exam, int action) {
        if (exam.getHasmedia() == 0 && action == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
            } else if (status == 2) {
                mPauseIconIv.setVisibility(View.VISIBLE);
            }
        } else if (exam.getHasmedia() == 1 && action == 4) {
            if (status == 1) {
                mPlayControlIv.setImageResource(R.drawable.audio_pause);
            } else if (status == 2) {
                mPlayControlIv.setImageResource(R.drawable.audio_play);
            }
        } else if (exam.getHasmedia() == 1 && action == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
            } else if (status == 2) {
                mPauseIconIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showExamAnswerStatus(int status, StudyfunMessageProto.AnswerList answerList, int action) {
    }


    @Override
    public void localUpdateStatusByClick(int status) {
        if(mCallBack != null){
            mCallBack.onMediaPlayStatusChange(status);
        }
    }

    @Override
    public void localUpdateVolumeByClick(int level, boolean isMax) {
        if(mCallBack != null){
            mCallBack.onMediaVolumeChange(level, isMax);
        }
    }

    @Override
    public void showStudentAnsweredNum(int num) {
        // Puts num into the answer count string resource.
        mExamAnswerNumTv.setText(getString(R.string.num_answer_exam_detail, num));
    }

    @Override
    public void hideProgressBar() {
        mLoadingLl.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar(int progress) {
        mLoadingLl.setVisibility(View.VISIBLE);
        mLoadingTextTv.setVisibility(View.GONE);
    }

    /**
     * Form used by image loading, with the same effect as the overridden form.
     */
    public void showProgressBar() {
        mLoadingLl.setVisibility(View.VISIBLE);
        mLoadingTextTv.setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showExamStatusSecondCountInfo(int status, int type, int hasmedia, int time, int receiveCount) {
        if (hasmedia == 1) {
            mAudioLl.setVisibility(View.VISIBLE);
        }
        showStudentAnsweredNum(receiveCount);
        if (hasmedia == 0 && type == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
                showExamTime(time, 0);
            } else if (status == 2) {
                // showExamTime hides the pause icon itself, so the icon must be shown after it; in
                // the other order a paused exam would show no pause icon.
                showExamTime(time, 0);
                mPauseIconIv.setVisibility(View.VISIBLE);
            } else if (status == 0) {
                showExamFinish();
            } else if (status == 3) {
                showExamFinish();
            }
        } else if (hasmedia == 1 && type == 4) {
            if (status == 1) {
                mPlayControlIv.setImageResource(R.drawable.audio_pause);
            } else if (status == 2) {
                mPlayControlIv.setImageResource(R.drawable.audio_play);
            }
        } else if (hasmedia == 1 && type == 5) {
            if (status == 1) {
                mPauseIconIv.setVisibility(View.GONE);
                // Passing hasmedia 1 stops showExamTime from hiding the audio row made visible
                // above.
                showExamTime(time, 1);
            } else if (status == 2) {
                showExamTime(time, 1);
                mPauseIconIv.setVisibility(View.VISIBLE);
            } else if (status == 0) {
                showExamFinish();
            } else if (status == 3) {
                showExamFinish();
            }
        }
    }

    @Override
    public void showExamInfo(StudyfunMessageProto.Paper.Exam exam, int imageWidth, int imageHeight, int examsCount) {
        examType = exam.getType();
        hideAudioComponent();
        showExamReady();
        String examImages = presenter.initExamShowPic();
        if (GeneralUtils.isNotNullOrEmpty(examImages)) {
            onRefreshPracticeImage(examImages,examsCount);
        }
    }

    @Override
    public void onRefreshPracticeImage(String examImages, int examsCount) {
        if (GeneralUtils.isNotNullOrEmpty(examImages)) {
            showProgressBar();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            // Exam counts 1 to 3 each get their own blackboard placeholder; any other count loads
            // with no placeholder.
            switch (examsCount) {
                case 1:
                    requestOptions = requestOptions.placeholder(R.drawable.exercise_bg_blackboad_black);
                    break;
                case 2:
                    requestOptions = requestOptions.placeholder(R.drawable.exercise_bg_blackboad_cyan);
                    break;
                case 3:
                    requestOptions = requestOptions.placeholder(R.drawable.exercise_bg_blackboad_white);
                    break;
                default:
                    break;

            }
            Glide.with(SFApplication.getContext()).load(UserSession.getInstance().getHttpAdd() +
                    "/static" + examImages)
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // The callback can arrive after the fragment has been removed, and
                            // getString then fails because there is no host, so nothing is done in
                            // that case.
                            if (!isAdded()) {
                                return false;
                            }
                            ToastUtil.showToast(getContext(), getString(R.string.load_fail));
                            hideProgressBar();
                            // Returning false in either callback leaves Glide to go on with its
                            // normal handling of the result for mExamIv through into().
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Only bitmap drawables are set here and end the loading overlay;
                            // other drawable types return at once.
                            if (!(resource instanceof BitmapDrawable))
                                return false;
                            Bitmap selectImg = ((BitmapDrawable) resource).getBitmap();
                            mExamIv.setImageBitmap(selectImg);
                            hideProgressBar();
                            return false;
                        }
                    })
                    .into(mExamIv);
        }
    }


    private void hideAudioComponent() {
        // Also puts the pause image back on the play button, so the next media exam starts from
        // the same icon.
        mAudioLl.setVisibility(View.GONE);
        mPlayControlIv.setImageResource(R.drawable.audio_pause);
    }

    private void showExamReady() {
        // Disabled so taps on the status area send no play status change until showExamTime
        // enables it again.
        mExamStatusRl.setEnabled(false);
        mExamTimeTv.setTextSize(18);
        mExamTimeTv.setText(getString(R.string.exam_ready));
    }

    private void showExamListen() {
        mExamTimeTv.setTextSize(18);
        mExamTimeTv.setText(R.string.listener_exam);
    }

    private void showExamFinish() {
        mExamTimeTv.setTextSize(18);
        mExamTimeTv.setText(R.string.finish);
    }

    @Override
    public void showExamTime(int totalSeconds, int hasmedia) {
        mExamStatusRl.setEnabled(true);
        if (hasmedia != 1) {
            hideAudioComponent();
        }
        mPauseIconIv.setVisibility(View.GONE);
        if (examType == 5) {
            if (totalSeconds != 0) {
                if (totalSeconds <= 60 && totalSeconds >= 0) {
                    mExamTimeTv.setTextSize(16);
                    mExamTimeTv.setText(TimeHelper.converLongTimeToStr2(totalSeconds * 1000));
                } else {
                    mExamTimeTv.setTextSize(16);
                    mExamTimeTv.setText(TimeHelper.converLongTimeToStr2(totalSeconds * 1000));
                }
            }
        } else {
            // For other types, 0 shows the finish text and 1 to 60 shows the bare seconds at size
            // 30 (45 shows "45"). Over 60 or negative shows the ready text, which disables the
            // status area again (90 gives "ready").
            if (totalSeconds == 0) {
                showExamFinish();
            } else {
                if (totalSeconds <= 60 && totalSeconds >= 0) {
                    mExamTimeTv.setTextSize(30);
                    mExamTimeTv.setText(String.valueOf(totalSeconds));
                } else {
                    showExamReady();
                }
            }
        }
    }


    @Override
    public void showExamPauseIcon() {
        mPauseIconIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSFDrawViewClose() {
        sf_drawview.resetDrawView();
        sf_drawview.setVisibility(View.GONE);
        closeComment();
    }

    /**
     * The board type is sent as the payload bytes. A RemoteException is only printed, so the note
     * click still shows the draw view and sends settings.
     */
    private void createComment(){
        try {
            // 打开公共画板
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_WHITE_BOARD.getValue(), ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void closeComment() {
        try {
            // 关闭公共画板
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_WHITE_BOARD.getValue(), ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a key/value settings list. Type "1" adds line width and color; type "2" adds one of
     * two eraser widths, chosen by whether currentEraser is SMALL. Any other type adds neither,
     * and showPosition 1 adds fixed start and end positions.
     */
    public void PBSetting(final String type, String width, final String rgba, int showPosition, final int currentEraser) {
        StudyfunMessageProto.PBSettings.Builder builder = StudyfunMessageProto.PBSettings.newBuilder();

        if (type.equals("1")) {
            //画笔粗细
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineWidth").setValue(width).build());
            //画笔颜色
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoLineColor").setValue(rgba).build());
        }
        if (type.equals("2")) {
            //橡皮粗细
            if (currentEraser == Constants.CurrentEraserType.SMALL) {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue("" + Constants.eraserWidth.width2).build());
            } else {
                builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("SettingInfoEraseWidth").setValue("" + Constants.eraserWidth.width3).build());
            }
        }
        //startpos
        if (showPosition == 1) {
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("startpos").setValue("156,46").build());
            //endpos
            builder.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey("endpos").setValue("876,526").build());
        }

        StudyfunMessageProto.PBSettings settings = builder.build();
        try {
            // The global pen state in Constants changes only when the server's receipt arrives; on
            // timeout nothing is written and the old values stay.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_SETTING_STROKE.getValue(), settings.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void timeout() throws RemoteException {
                }

                @Override
                public void receiveReceipt() throws RemoteException {
                    //收到服务端回执，本次请求成功,
                    Constants.type = type;
                    // Any type other than PEN updates the eraser instead of the width, and an
                    // empty rgba leaves the current color as it was.
                    if (type.equals(Constants.PenOrEraser.PEN)) {
                        Constants.currentWidth = Integer.valueOf(width);
                    } else {
                        Constants.currentEraser = currentEraser;
                    }
                    if (!"".equals(rgba)) {
                        Constants.currentColor = rgba;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets the host hear when this page closes and when the user changes play status or volume
     * from here.
     */
    public interface ExamDetailFragmentCallBack {
        void onPageClose();
        void onMediaPlayStatusChange(int status);
        void onMediaVolumeChange(int level, boolean isMax);
    }


}
