/*
 * A title bar that inflates the common_title layout into itself, keeps references to its child
 * views, and chooses which buttons show through setFragmentTitleType. Clicks on the wired views
 * come to one onClick, which routes them by view id to a single SFActionBarListener. Every
 * callback is skipped while no listener is set. The show methods reached from setFragmentTitleType
 * only make views visible, set text or disable buttons. Anything an earlier page type showed on
 * the same bar stays visible unless a caller hides it.
 */
package com.prirator.android.studyfun.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.constant.TabPage;

/**
 * 自定义teacher页面标题栏
 */
public class SFActionBar extends FrameLayout implements View.OnClickListener{

    private RelativeLayout mAction_container;

    private TextView mTitleTv;

    private LinearLayout mLeftLl;

    private ImageView mLeftClosePageIv;

    private ImageView mLeftBackIv;

    private TextView mWifiNameTv;

    private ImageView mWifiIconIv;

    private LinearLayout mRightLl;

    private ImageView mHuandegnIv;

    private ImageView mPhotoGramIv;

    private ImageView mPPtThumbnailIv;

    private ImageView mCommentIv;

    private ImageView mRightClosePageIv;

    private ImageView mBrowserKernelIv;

    /**
     * Kept from construction and used only to get the LayoutInflater in initView.
     */
    private Context mContext;

    /**
     * May be null; every branch of onClick checks it before calling.
     */
    private SFActionBarListener mListener;

    private RelativeLayout mHistoryRl;

    private TextView mHistoryCountTv;

    /**
     * Clickable row whose label mRecreateTestTv is set per page, such as the restart text for
     * quick answer and random call.
     */
    private LinearLayout mRecreateTestLl;

    private TextView mRecreateTestTv;

    /**
     * Replaces any earlier listener; passing null silences all callbacks.
     */
    public void setSFActionBarListener(SFActionBarListener listener){
        mListener = listener;
    }

    public SFActionBar(Context context) {
        super(context);
        // All three constructors call initView, so the bar is built the same way whether it is
        // created in code or inflated from XML.
        initView(context);
    }

    public SFActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SFActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // With a null root, the layout params of the XML root are not applied. addView below then
        // gives the view FrameLayout's default MATCH_PARENT width and height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_title, null);
        // Each cast needs the id in common_title to have this view type. For the views wired
        // below, a missing id returns null and fails at setOnClickListener.
        mAction_container = (RelativeLayout) view.findViewById(R.id.common_title_container);
        mTitleTv = (TextView) view.findViewById(R.id.title_tv);
        mLeftLl = (LinearLayout) view.findViewById(R.id.left_ll);
        mLeftClosePageIv = (ImageView) view.findViewById(R.id.left_close_page_iv);
        mLeftBackIv = (ImageView) view.findViewById(R.id.left_back_iv);
        mWifiNameTv = (TextView) view.findViewById(R.id.wifi_name_tv);
        mWifiIconIv = (ImageView) view.findViewById(R.id.wifi_icon_iv);
        mRightLl = (LinearLayout) view.findViewById(R.id.right_ll);
        mHuandegnIv = (ImageView) view.findViewById(R.id.huan_deng_iv);
        mPhotoGramIv = (ImageView) view.findViewById(R.id.photogram_iv);
        mPPtThumbnailIv = (ImageView) view.findViewById(R.id.ppt_thumbnail_iv);
        mCommentIv = (ImageView) view.findViewById(R.id.comment_iv);
        mRightClosePageIv = (ImageView) view.findViewById(R.id.right_close_page_iv);
        mBrowserKernelIv = (ImageView) view.findViewById(R.id.browser_kernel_iv);
        mHistoryRl = (RelativeLayout) view.findViewById(R.id.history_task_rl);
        mHistoryCountTv = (TextView) view.findViewById(R.id.history_task_count_tv);
        mRecreateTestLl = (LinearLayout) view.findViewById(R.id.recreate_test_ll);
        mRecreateTestTv = (TextView) view.findViewById(R.id.recreate_test_tv);

        // Ten views share this bar as their click listener, and onClick tells them apart by id.
        // The title and wifi views are not wired.
        mLeftClosePageIv.setOnClickListener(this);
        mLeftBackIv.setOnClickListener(this);
        mHuandegnIv.setOnClickListener(this);
        mPhotoGramIv.setOnClickListener(this);
        mCommentIv.setOnClickListener(this);
        mPPtThumbnailIv.setOnClickListener(this);
        mHistoryRl.setOnClickListener(this);
        mRightClosePageIv.setOnClickListener(this);
        mBrowserKernelIv.setOnClickListener(this);
        mRecreateTestLl.setOnClickListener(this);

        // Added only after wiring, so the inflated view becomes the bar's only child.
        addView(view);
    }

    /**
     * 根据页面类型设置标题栏显示的内容
     */
    public void setFragmentTitleType(final TabPage tabPage){
        // A null tabPage makes the enum switch throw a NullPointerException. Page types with no
        // case fall to default and leave the bar unchanged.
        switch (tabPage) {
            case TABPAGE_HOMEPAGE:
                //首页界面
                showMainPageActionTitle();
                break;
            case TABPAGE_QUICK:
                //速答界面
                showQuickAnswerTitle();
                break;
            case TABPAGE_RANDOMCALL:
                //随机点评
                showRandomCallTitle();
                break;
            case TABPAGE_GROUP_EVALUATION:
                //分组点评
                showGroupEvaluationCallTitle();
                break;
            case TABPAGE_WEBSOURCE:
                //上网查资料
                showNetResDetailTitle();
                break;
            case TABPAGE_PHOTOGRAM:
                //拍照
                showPhotoGramActionTitle();
                break;
            case TABPAGE_TEACH_RES_IMAGE:
                //放大镜界面
                showImageZoomTitle();
                break;
            case TABPAGE_MOUSE_CONTROL:
                //鼠标控制界面
                showMouseControlTitle();
                break;
            case TABPAGE_TEACH_RES_PPT:
                //PPT 控制界面
                showTeachResPPtTitle();
                break;
            case TABPAGE_TEACH_RES_DOC:
                //文档界面
                showTeachResDocTitle();
                break;
            case TABPAGE_PPT_THUMBNAIL:
                //PPT 缩略图界面
                showPPtThumbnailTitle();
                break;
            case TABPAGE_TEACH_RES_AUDIO:
                //音频界面
                showAudioTitle();
                break;
            default:
                break;
        }
    }

    /**
     * 设置mLeftBackIv visible
     */
    public void setBackVisible(){
        // The left group is shown too, because a visible child inside an invisible parent is not
        // drawn.
        mLeftLl.setVisibility(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
    }

    /**
     * 设置mLeftBackIv invisible
     */
    public void setBackINVisible(){
        // INVISIBLE keeps the space these views take, so the title does not shift when the back
        // button hides.
        mLeftLl.setVisibility(INVISIBLE);
        mLeftBackIv.setVisibility(INVISIBLE);
    }

    /**
     * ----------------------------页面显示类型-------------------------------
     */

    /**
     * 显示速答界面
     */
    private void showQuickAnswerTitle(){
        // The right group, the restart row with quick-answer text, and the right close button are
        // shown; the left group is left as it was.
        setActionRightVisible(VISIBLE);
        mRecreateTestLl.setVisibility(VISIBLE);
        mRecreateTestTv.setText(R.string.quick_answer_btn_restart);
        mRightClosePageIv.setVisibility(VISIBLE);
    }

    /**
     * 显示随机点名界面
     */
    private void showRandomCallTitle(){
        setActionRightVisible(VISIBLE);
        mRecreateTestLl.setVisibility(VISIBLE);
        mRecreateTestTv.setText(R.string.random_call_btn_restart);
        mRightClosePageIv.setVisibility(VISIBLE);
    }

    /**
     * 显示分组点评界面
     */
    private void showGroupEvaluationCallTitle(){
        setActionLeftVisible(VISIBLE);
        mLeftLl.setVisibility(VISIBLE);
        mRecreateTestTv.setText(R.string.group_evaluation);
        // The left close button reports through onClosePage, the same callback as the right close
        // button.
        mLeftClosePageIv.setVisibility(VISIBLE);
    }

    /**
     * 显示上网查资料界面
     */
    private void showNetResDetailTitle(){
        setActionLeftVisible(VISIBLE);
        // The kernel button's image is not set here; callers set it through setBrowserKernelIcon.
        mBrowserKernelIv.setVisibility(VISIBLE);
        mCommentIv.setVisibility(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
        mRightLl.setVisibility(VISIBLE);
    }

    /**
     * 音频界面
     */
    private void showAudioTitle() {
        setActionLeftVisible(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
    }

    /**
     * 放大镜界面action bar
     * 内容：返回，评论 rule
     */
    private void showImageZoomTitle() {
        setActionLeftVisible(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
        mRightLl.setVisibility(VISIBLE);
        mCommentIv.setVisibility(VISIBLE);
    }

    /**
     * 显示文档界面 action bar
     * 内容：返回，评论 rule
     */
    private void showTeachResDocTitle() {
        setActionLeftVisible(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
        mRightLl.setVisibility(VISIBLE);
        mCommentIv.setVisibility(VISIBLE);
    }

    /**
     * 显示PPT Control action bar
     * 内容：返回，缩略图，评论
     */
    private void showTeachResPPtTitle() {
        setActionLeftVisible(VISIBLE);
        mLeftBackIv.setVisibility(VISIBLE);
        setActionRightVisible(VISIBLE);
        mPPtThumbnailIv.setVisibility(VISIBLE);
        // The thumbnail and comment buttons start disabled. Callers enable them later through
        // setPPtThumbnailEnable and setCommentActionEnable.
        setPPtThumbnailEnable(false); //初始时缩略图不可用
        mRightLl.setVisibility(VISIBLE);
        mCommentIv.setVisibility(VISIBLE);
        mCommentIv.setEnabled(false);
    }

    /**
     * 显示缩略图界面
     */
    private void showPPtThumbnailTitle() {
        // The comment button is disabled before the left group is shown; the right group is not
        // touched here.
        setCommentActionEnable(false);
        setActionLeftVisible(VISIBLE);
        mLeftClosePageIv.setVisibility(VISIBLE);
    }

    /**
     * 鼠标控制界面
     */
    private void showMouseControlTitle() {
        setActionRightVisible(VISIBLE);
        mRightClosePageIv.setVisibility(VISIBLE);
        // Only the right close button is shown; the comment button is disabled in case an earlier
        // page left it enabled.
        setCommentActionEnable(false);
    }

    /**
     * 显示首页界面
     */
    private void showMainPageActionTitle(){
        setActionLeftVisible(VISIBLE);
        // The wifi icon and name show on the left; setWifiName fills in the name text.
        mWifiIconIv.setVisibility(VISIBLE);
        mWifiNameTv.setVisibility(VISIBLE);
    }

    public void setWifiName(String wifiName){
        mWifiNameTv.setText(wifiName);
    }

    /**
     * 显示拍照页面的ActionBar
     */
    public void showPhotoGramActionTitle() {
        setActionRightVisible(VISIBLE);
        mPhotoGramIv.setVisibility(VISIBLE);
        mCommentIv.setVisibility(VISIBLE);
        // The comment button is visible but disabled until a caller enables it.
        setCommentActionEnable(false);
    }

    /**
     * 课堂练习中拍照Action
     */
    public void showPhotoGramActionTitleOfClasswork(){
        // Not reached from setFragmentTitleType, so callers call it directly. INVISIBLE keeps the
        // camera's slot, so the comment button keeps its position.
        setActionRightVisible(VISIBLE);
        mPhotoGramIv.setVisibility(INVISIBLE);
        mCommentIv.setVisibility(VISIBLE);
        setCommentActionEnable(false);
    }

    public void setBrowserKernelIcon(int resId){
        mBrowserKernelIv.setImageResource(resId);
    }

    public void setCommentActionEnable(boolean isEnable){
        // A disabled view performs no click, so onClick never gets comment_iv while this is false.
        mCommentIv.setEnabled(isEnable);
    }

    //设置PPT缩略图使能或者忽略
    public void setPPtThumbnailEnable(boolean isEnable){
        // Works like setCommentActionEnable: while false, taps on the thumbnail button never reach
        // onClickPPtThumbnail.
        mPPtThumbnailIv.setEnabled(isEnable);
    }

    public void setTitle(String title){
        mTitleTv.setText(title);
    }

    public void setTitle(int titleRes){
        // Takes a string resource id rather than text.
        mTitleTv.setText(titleRes);
    }

    /**
     * 设置 mActionsLeft的显示或影藏
     *
     * @param visibiliy
     */
    private void setActionLeftVisible(int visibiliy) {
        // Every call in this class passes VISIBLE.
        mLeftLl.setVisibility(visibiliy);
    }

    /**
     * 设置 mActionsRight的显示或影藏
     *
     * @param visibiliy
     */
    private void setActionRightVisible(int visibiliy) {
        mRightLl.setVisibility(visibiliy);
    }

    @Override
    public void onClick(View v) {
        // Both close buttons map to onClosePage. Ids with no case, such as other child views, fall
        // to default and do nothing.
        switch (v.getId()){
            case R.id.left_close_page_iv:
                if(mListener != null){
                    mListener.onClosePage();
                }
                break;
            case R.id.left_back_iv:
                if(mListener != null){
                    mListener.onClickBack();
                }
                break;
            case R.id.photogram_iv:
                if(mListener != null){
                    // This is the only callback that receives the clicked view.
                    mListener.onClickCamera(v);
                }
                break;
            case R.id.comment_iv:
                if(mListener != null){
                    mListener.onClickComment();
                }
                break;
            case R.id.ppt_thumbnail_iv:
                if(mListener != null){
                    mListener.onClickPPtThumbnail();
                }
                break;
            case R.id.right_close_page_iv:
                if(mListener != null){
                    mListener.onClosePage();
                }
                break;
            case R.id.browser_kernel_iv:
                if(mListener != null){
                    mListener.onClickBrowserKernel();
                }
                break;
            case R.id.recreate_test_ll:
                if(mListener != null){
                    mListener.onClickRestartTest();
                }
                break;
            case R.id.history_task_rl:
                if(mListener != null){
                    mListener.onClickHistoryTask();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each click on a wired view calls one of these methods. Implementers must provide all nine
     * methods, or extend SimpleSFActionBarListener.
     */
    public interface SFActionBarListener{
        public void onClickBack();
        public void onClosePage();  //Activity 页面中的关闭页面
        public void onRestartPageAction(); //系列重启页面
        public void onClickCamera(View view);
        public void onClickPPtThumbnail();
        public void onClickComment();
        public void onClickHistoryTask();
        public void onClickBrowserKernel();
        public void onClickRestartTest();
    }

    /**
     * Every method is empty, so a caller can override only the callbacks it needs.
     */
    public static class SimpleSFActionBarListener implements SFActionBarListener{

        @Override
        public void onClickBack() {

        }

        @Override
        public void onClosePage() {

        }

        @Override
        public void onRestartPageAction() {

        }

        @Override
        public void onClickCamera(View view) {

        }

        @Override
        public void onClickPPtThumbnail() {

        }

        @Override
        public void onClickComment() {

        }

        @Override
        public void onClickHistoryTask() {

        }

        @Override
        public void onClickBrowserKernel() {

        }

        @Override
        public void onClickRestartTest() {

        }
    }
}
