/*
 * Runs the main teaching screen: a left menu of pages, a frame that shows the page fragments, a
 * floating circular menu of classroom tools, a drawer that hosts tool fragments, and full-screen
 * drawing popups. Clicks on the left menu and the circular menu go through switchTab, switchTool
 * and similar helpers. These hide the current pages, close the drawer, record mCurrentTabPage or
 * mCurrentTool, and then either show a cached fragment or hand the request to MainPresenter. The
 * presenter calls back through the IMainView methods (initXxxPage, showTabPageFragment,
 * recoveryTool and others), which create or show the fragments. Page fragments are cached in
 * fields, created lazily by showPageFragment and hidden or removed with separate
 * commitAllowingStateLoss transactions. mLockAction records which LockSyncFragment dialog is
 * active, so that a second lock dialog is not stacked on the first.
 */
package com.prirator.android.studyfun.activity.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.update.upgrade.ApkUpgradeManager;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BaseActivity;
import com.prirator.android.studyfun.activity.classwork.ClassWorkFragment;
import com.prirator.android.studyfun.activity.common.IChildFragmentMonitor;
import com.prirator.android.studyfun.activity.common.ResListFragment;
import com.prirator.android.studyfun.activity.coursepractice.teachgroup.GroupEvaluationFragment;
import com.prirator.android.studyfun.activity.inclasspractice.InClassPracticeFragment;
import com.prirator.android.studyfun.activity.lock.LockSyncFragment;
import com.prirator.android.studyfun.activity.mouse.MouseManipulationFragment;
import com.prirator.android.studyfun.activity.mouse.WhiteBoardFragment;
import com.prirator.android.studyfun.activity.photogram.PhotoGramFragment;
import com.prirator.android.studyfun.activity.vote.IDrawerFragment;
import com.prirator.android.studyfun.activity.vote.QuickAnswerFragment;
import com.prirator.android.studyfun.activity.vote.RandomCallFragment;
import com.prirator.android.studyfun.activity.vote.VoteFragment;
import com.prirator.android.studyfun.bean.mainoperation.MainOperationItem;
import com.prirator.android.studyfun.biz.main.IChangeBaseStyle;
import com.prirator.android.studyfun.biz.main.IMainView;
import com.prirator.android.studyfun.biz.main.MainPresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefTempWorkGuide;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.constant.WhiteBoardTypeEnum;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.ToastUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.NotationPopupWindow;
import com.prirator.android.studyfun.view.SFDrawView;
import com.prirator.android.studyfun.view.SFDrawViewWord;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.drawer.IDrawerOperation;
import com.prirator.android.studyfun.view.drawer.IFoldListener;
import com.prirator.android.studyfun.view.drawer.SFDrawerLayout;
import com.prirator.android.studyfun.view.menuview.CustomAnimationHandler;
import com.prirator.android.studyfun.view.webview.CustomVueWebView;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.CLAZZ_WORK;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.GROUP_EVALUATION;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.OPERATE_MOUSE;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.RANDOM_CALL;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.RUSH_TO_ANSWER;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.STUDENT_LOCK_SCREEN;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.STUDENT_UNLOCK_SCREEN;
import static com.prirator.android.studyfun.bean.mainoperation.MainOperationItem.VOTE;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_ACTIVITY;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_CLASS_WORK;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_HOMEPAGE;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_PHOTOGRAM;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_TEST;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_WEBSOURCE;
import static com.prirator.android.studyfun.constant.TabPage.TABPAGE_WHITE_BOARD;

public class MainActivity extends BaseActivity<MainPresenter> implements IMainView, IChangeBaseStyle, SFDrawView.SFDrawViewListener, SFDrawViewWord.SFDrawViewListener, View.OnClickListener {
    /**
     * Left-menu rows. Their selected state marks the active page, and resetLeftMenuLl clears all
     * eight before one is selected again.
     */
    private LinearLayout mMainPageMenuLl;
    private LinearLayout mWhiteBoardMenuLl;
    private LinearLayout mPhotogramMenuLl;
    private LinearLayout mClassWorkMenuLl;

    /**
     * The login/lock dialog now shown. showLoginSyncAction replaces it on each call, after
     * hideLockSyncFrag has dismissed the previous one.
     */
    private LockSyncFragment mLockSyncFragment;

    /**
     * Values for the type argument of showLoginSyncAction and for mLockAction. An mLockAction of 0
     * means no dialog is being tracked.
     */
    private static final int LOGIN_ACTION = 1;
    private static final int LOCK_ACTION = 2;

    /**
     * Anchor button of the circular menu. It is rotated to -45 degrees while the menu is open and
     * back to 0 when it closes.
     */
    private ImageView mCircleOpeIv;
    /**
     * Rebuilt by initCircleActionMenu each time the classroom type or the student lock state
     * changes.
     */
    private FloatingActionMenu mActionMenu;
    private LayoutInflater mInflater;
    /**
     * The one drawing popup. showPopup creates a new one for each request, and closePopup or
     * closePopupIfExist dismiss it.
     */
    private NotationPopupWindow notationPopupWindow;
    private RelativeLayout mRootRl, mLeftMenuRl;

    /**
     * Holds the tool fragments placed by showToolFragment. It is made visible there and hidden
     * again by resetAll.
     */
    private RelativeLayout mFloatContainerRl;
    private SFDrawerLayout mSFDrawerLayout;



    /**
     * Cached page fragments are created on first show and kept so that later switches only show or
     * hide them. resetAll(true) nulls them so the next show builds fresh ones.
     */
    private Fragment mMainPageFragment;

    private GroupEvaluationFragment groupEvaluationFragment;
    private MouseManipulationFragment mouseManipulationFragment;


    /**
     * Guard for the switch helpers: a click on the page already recorded here is ignored.
     * startInitPageAfterSync sets it to TabPage.NULL so the next switch always goes through.
     */
    private TabPage mCurrentTabPage;
    /**
     * Tool whose drawer is open. closeSfDrawer and the drawer close callback clear it, so the next
     * request for any tool reaches the presenter.
     */
    private TestTypeEnum mCurrentTool;

    /**
     * Type of the tracked login/lock dialog, or 0. It is reset by the dialog callbacks and by
     * onStop when Wi-Fi is down.
     */
    private int mLockAction = 0;
    /**
     * Whether student screens are locked. initCircleActionMenu uses it to offer either the lock
     * entry or the unlock entry.
     */
    private boolean mIsLock = false;

    private View view_red_point;//临时作业
    /**
     * Banner that lists disconnected students. The btn_know button hides it.
     */
    private LinearLayout ll_disconnect;
    private TextView btn_know;
    private TextView tv_disconnect_stuents;//断开连接学生名称


    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        // Every view this activity touches is looked up here, so this must run before
        // initListeners and before any callback that changes the menu or the frames.
        mMainPageMenuLl = (LinearLayout) findViewById(R.id.menu_main_page_ll);
        mCoursePracticeMenuLl = (LinearLayout) findViewById(R.id.menu_course_practice_ll);
        mTeachResMenuLl = (LinearLayout) findViewById(R.id.menu_teach_res_ll);
        mWebResMenuLl = (LinearLayout) findViewById(R.id.menu_web_res_ll);
        mInClassPracticeMenuLl = (LinearLayout) findViewById(R.id.menu_in_class_practice_ll);
        mWhiteBoardMenuLl = (LinearLayout) findViewById(R.id.menu_white_board_ll);
        mPhotogramMenuLl = (LinearLayout) findViewById(R.id.menu_photogram_ll);
        mClassWorkMenuLl = (LinearLayout) findViewById(R.id.menu_classwork_ll);

        mCircleOpeIv = (ImageView) findViewById(R.id.circle_operate_iv);
        mFloatContainerRl = (RelativeLayout) findViewById(R.id.float_container_fl);

        mRootRl = (RelativeLayout) findViewById(R.id.root_rl);
        mSFDrawerLayout = (SFDrawerLayout) findViewById(R.id.drawer_layout);
        mLeftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);

        view_red_point = findViewById(R.id.view_red_point);//临时作业红点

        ll_disconnect = (LinearLayout) findViewById(R.id.ll_disconnect);
        btn_know = (TextView) findViewById(R.id.btn_know);
        tv_disconnect_stuents = (TextView) findViewById(R.id.tv_disconnect_stuents);


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initListeners() {
        // All eight rows share leftMenuClickListener, which tells them apart by view id.
        mMainPageMenuLl.setOnClickListener(leftMenuClickListener);
        mCoursePracticeMenuLl.setOnClickListener(leftMenuClickListener);
        mTeachResMenuLl.setOnClickListener(leftMenuClickListener);
        mWebResMenuLl.setOnClickListener(leftMenuClickListener);
        mInClassPracticeMenuLl.setOnClickListener(leftMenuClickListener);
        mWhiteBoardMenuLl.setOnClickListener(leftMenuClickListener);
        mPhotogramMenuLl.setOnClickListener(leftMenuClickListener);
        mClassWorkMenuLl.setOnClickListener(leftMenuClickListener);

        btn_know.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // 初始化 Presenter
        presenter = new MainPresenter(true);
        // presenter is assigned only here, so every presenter call in this class depends on
        // initData having run first.
        presenter.attachView(this);
        mInflater = LayoutInflater.from(this);
        presenter.initClazzEquipment();

        // Opens the login-sync dialog at startup with login allowed and a cancelable dialog. The
        // page state is therefore kept, because only a false isCanLogin clears it.
        showLoginSyncAction(true, LOGIN_ACTION, false, true);

        // 禁用udp监听
        try {
            ((SFApplication)getApplication()).disableUDPReceiver();
        } catch (Exception e) {
            // A failure to disable UDP listening is only logged, and setup continues.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears any alert before deciding what the user sees on return.
        mLayerHelper.hideAlert();
        presenter.checkInBackGroundWhenStop();
        // With Wi-Fi still up, the screen is locked on leaving. isCanLogin false makes
        // showLoginSyncAction remove all pages and popups, and the dialog is not cancelable, so
        // the user must sync again after coming back.
        if (NetworkUtil.isWifiConnected()) {
            showLoginSyncAction(false, LOGIN_ACTION, true, false);
        } else {
            // Without Wi-Fi, the network alert is shown instead. mLockAction is cleared so that a
            // later showLoginSyncAction of any type is not filtered out.
            netWorkDisconnect(false);
            mLockAction = 0;
        }

        // Closes the circular menu without animation and calls the inherited cancelLoginAction.
        backToGrand();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the application-wide background flag so that other code sees the app in the
        // foreground again.
        SFApplication.mIsInBackGround = false;
        l.i("onResume application process mIsInBackGround:" + SFApplication.mIsInBackGround);
    }

    @Override
    protected void onDestroy() {
        // Dismisses upgrade dialogs before the window goes away.
        ApkUpgradeManager.getInstance().hideAllDialog();
        super.onDestroy();
    }

    @Override
    public void skipLocalStatus() {
        noticeBackToLoginAct();
    }

    @Override
    public void pcNotifyPadLocked(boolean isLocked) {
        // Tells the PC to close its comment view before the lock dialog appears. The lock dialog
        // is skipped when LOCK_ACTION is already tracked.
        presenter.notifyPcCloseComment();
        showLoginSyncAction(false, LOCK_ACTION, isLocked, true);
    }

    @Override
    public void netWorkDisconnect(boolean isLocked) {
        // Replaces any open alert with a single-button network alert.
        mLayerHelper.hideAlert();
        mLayerHelper.showAlert(getString(R.string.network_null), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickOk(String info, int type) {

            }

            @Override
            public void singleOk(String info, int type) {
                // Confirming the only button sends the user back to the login screen.
                noticeBackToLoginAct();
            }

            @Override
            public void clickCancel(int type) {

            }
        });
    }

    @Override
    public void showEbagClazz() {
        // An ebag classroom gets the class-work and lock entries in the circular menu and a
        // visible class-work row.
        initCircleActionMenu(true, mIsLock);
        mClassWorkMenuLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDefaultClazz() {
        initCircleActionMenu(false, mIsLock);
        // INVISIBLE keeps the row's layout space, so the other menu rows do not shift.
        mClassWorkMenuLl.setVisibility(View.INVISIBLE);
    }

    @Override
    public void padShowMouseControl(boolean isLandscape) {
        showMouseManipulationFragment(isLandscape);
    }

    @Override
    public void initSyncMainMenu(StudyfunNewSyncProto.WinType currentWinType, int currentTapID) {
        // Selection is cleared first, so exactly one row ends up selected when a case matches.
        resetLeftMenuLl();
        TabPage currenrtTabpage;
        // A window type wins over the tab id. Only the whiteboard, document camera and
        // practice-answer types are mapped; any other type leaves every row unselected and
        // mCurrentTabPage unchanged.
        if (currentWinType != null) {
            switch (currentWinType) {
                case WINTYPE_WHITEBOARD:                    //白板
                    mCurrentTabPage = TabPage.TABPAGE_WHITE_BOARD;
                    chooseTabPage(mCurrentTabPage);
                    break;
                case WINTYPE_DOCUMENTCAMERA:                 //实物视频
                    mCurrentTabPage = TabPage.TABPAGE_PHOTOGRAM;
                    chooseTabPage(mCurrentTabPage);
                    break;
                case WINTYPE_PRACTICE_ANSWER:                 //课中练习回答
                    mCurrentTabPage = TabPage.TABPAGE_INCLASS_PRACTICE;
                    chooseTabPage(mCurrentTabPage);
                    break;
            }
        } else {
            // With no window type, the tab id decides. For example, an id that parses to
            // TABPAGE_HOMEPAGE selects the home row and shows MainPageFragment through
            // openFragmentPage.
            currenrtTabpage = TabPage.parse(currentTapID);
            mCurrentTabPage = currenrtTabpage;
            chooseTabPage(mCurrentTabPage);
            // The three resource-list pages are only highlighted here. Their fragments are not
            // opened by this path.
            if ((mCurrentTabPage != TABPAGE_TEST) && (mCurrentTabPage != TABPAGE_ACTIVITY) && (mCurrentTabPage != TABPAGE_WEBSOURCE)) {
                openFragmentPage(currenrtTabpage);
            }
        }
    }

    /**
     * Highlights the row for a page. Every page without its own case, including the home page,
     * class work and NULL, falls to the home row.
     */
    private void chooseTabPage(TabPage currenrtTabpage) {
        switch (currenrtTabpage) {

            case TABPAGE_TEST:                            //课程练习
                mCoursePracticeMenuLl.setSelected(true);
                break;
            case TABPAGE_ACTIVITY:                         //教学资源
                mTeachResMenuLl.setSelected(true);
                break;
            case TABPAGE_WEBSOURCE:                        //网络资源
                mWebResMenuLl.setSelected(true);
                break;

            case TABPAGE_PHOTOGRAM:                          //实物视频
                mPhotogramMenuLl.setSelected(true);
                break;

            case TABPAGE_WHITE_BOARD:                        //白板
                mWhiteBoardMenuLl.setSelected(true);
                break;

            case TABPAGE_INCLASS_PRACTICE:                   //课中练习
                mInClassPracticeMenuLl.setSelected(true);
                break;

            default:                                         //首页
                mMainPageMenuLl.setSelected(true);
                break;
        }
    }


    /**
     * 切换WhiteBoard
     */
    private void switchWhiteBoard() {
        // A second click on the whiteboard does nothing.
        if (TABPAGE_WHITE_BOARD.equals(mCurrentTabPage)) {
            return;
        }
        // The comment event is posted before the pages are hidden, matching the other switch
        // helpers.
        EventBus.getDefault().post(new CommentEvent(5, ""));
        resetAll(false);
        closeSfDrawer();
        mCurrentTabPage = TABPAGE_WHITE_BOARD;
        // No fragment is shown here. The whiteboard appears when the presenter calls
        // showWhiteBoard or initWhiteBrandPage.
        presenter.requestSwitchWhiteBoard(WhiteBoardTypeEnum.WHITE_BOARD.getValue());

    }


    @Override
    public void recoveryTool(final TestTypeEnum type) {
        // The tool is recorded before it is shown, so a later switchTool of the same type only
        // reopens the drawer. Types other than the three below are recorded but show nothing.
        mCurrentTool = type;
        switch (type) {
            case QUICK_ANSWER:
                showToolFragment(QuickAnswerFragment.class, type);
                break;
            case VOTE:
                showToolFragment(VoteFragment.class, type);
                break;
            case RANDOM_CALL:
                showToolFragment(RandomCallFragment.class, type);
                break;
        }
    }

    @Override
    public void showWhiteBoard() {

        // Shows the cached whiteboard or creates it. Unlike initWhiteBrandPage, other pages are
        // not hidden first.
        mWhiteBoardFragment = showPageFragment(mWhiteBoardFragment,WhiteBoardFragment.class);

    }

    @Override
    public void hasStartClassWork() {
        ToastUtil.showToast(SFApplication.getContext(), getString(R.string.has_start_work_toast));
        // While the class-work row is active, the red dot is hidden.
        if (mClassWorkMenuLl.isSelected()) {
            view_red_point.setVisibility(View.GONE);
        } else {
            FTSharedPrefTempWorkGuide tempWorkGuide = FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo();
            boolean tempWorkRecord = tempWorkGuide.getTempWorkRecord();
            tempWorkGuide.getClickTempWorkCount();
            // Otherwise the dot follows the stored temp-work flag. The flag is then cleared, so a
            // single record lights the dot at most once.
            if (tempWorkRecord) {
                view_red_point.setVisibility(View.VISIBLE);
            } else {
                view_red_point.setVisibility(View.GONE);
            }
            tempWorkGuide.setTempWorkRecord(false);
        }
    }

    private Fragment mClassWorkFragment;

    @Override
    public void showClassWork() {

    }

    @Override
    public void showDisConnectView(String student_names, boolean isShow) {
        // student_names is shown only when isShow is true. Hiding the banner leaves the old text
        // in place.
        if (isShow) {
            ll_disconnect.setVisibility(View.VISIBLE);
            tv_disconnect_stuents.setText(student_names);
        } else {
            ll_disconnect.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPractice(boolean isHasPractice) {
        // GONE removes the row from the layout, so the rows below it move up.
        if (isHasPractice) {
            mInClassPracticeMenuLl.setVisibility(View.VISIBLE);
        } else {
            mInClassPracticeMenuLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void lockStudentScreen() {
        // The lock flag is set before the rebuild, so the menu now offers the unlock entry in
        // place of the lock entry. That entry appears only when student lesson sites are not
        // hidden.
        mIsLock = true;
        initCircleActionMenu(true, mIsLock);
    }

    @Override
    public void unLockStudentScreen() {

        mIsLock = false;
        initCircleActionMenu(true, mIsLock);

    }

    @Override
    public void showCorsePractice(boolean isCorsePractice) {
        // Inverted: true hides the course-practice row.
        if (isCorsePractice) {
            mCoursePracticeMenuLl.setVisibility(View.GONE);
        } else {
            mCoursePracticeMenuLl.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initSyncQuickAnswerPage() {
        recoveryTool(TestTypeEnum.QUICK_ANSWER);
    }

    @Override
    public void initGroupEvaluation() {
        recovertGroupEvaluation();
    }

    @Override
    public void initSyncCoursePracticePage() {
        hideActiveFragment();
        // The first argument passed to the list newInstance differs per list page (1, 2, 3), and
        // the second here is -1. A cached fragment keeps the arguments it was built with.
        mCoursePracticeListFragment = showPageFragment(mCoursePracticeListFragment, ResListFragment.class, 1, -1);
    }

    @Override
    public void initTeachResPage() {
        hideActiveFragment();
        mTeachResListFragment = showPageFragment(mTeachResListFragment, ResListFragment.class, 2, -1);
    }

    @Override
    public void initNetResPage() {
        hideActiveFragment();
        mWebResListFragment = showPageFragment(mWebResListFragment, ResListFragment.class, 3, -1);
    }

    @Override
    public void initInClassPracticePage() {
        hideActiveFragment();
        mInClassPracticeFragment = showPageFragment(mInClassPracticeFragment, InClassPracticeFragment.class);
    }

    @Override
    public void initSyncVotePage() {
        recoveryTool(TestTypeEnum.VOTE);
    }

    @Override
    public void initPhotoGramPage() {
        hideActiveFragment();
        // A single argument reaches newInstance as (-1, 0), because showPageFragment fills a
        // missing second argument with 0.
        mPhotogramFragment = showPageFragment(mPhotogramFragment, PhotoGramFragment.class, -1);

    }

    @Override
    public void initPhotoGramPageForQuestion() {
        hideActiveFragment();
        // Same body as initPhotoGramPage: all three photogram entry points end in the same
        // fragment.
        mPhotogramFragment = showPageFragment(mPhotogramFragment, PhotoGramFragment.class, -1);
    }

    @Override
    public void initPhotoGramPageForClassWork() {
        hideActiveFragment();
        mPhotogramFragment = showPageFragment(mPhotogramFragment, PhotoGramFragment.class, -1);
    }

    @Override
    public void startInitPageAfterSync() {
        // Closes the circular menu, any alert and the drawer, then removes and nulls every page
        // fragment.
        closeCircleActionMenu(false);
        mLayerHelper.hideAlert();
        closeSfDrawer();
        resetAll(true);
        // NULL matches no page, so the next switch of any kind is not blocked by the same-page
        // guard.
        mCurrentTabPage = TabPage.NULL;
    }

    @Override
    public void recovertGroupEvaluation() {
        // Shows the group-evaluation dialog. It is not recreated when one is already visible.
        showGroupEvaluationFragment();
    }

    @Override
    public void initSyncRandomCallPage() {
        recoveryTool(TestTypeEnum.RANDOM_CALL);
    }

    @Override
    public void initWhiteBrandPage() {
        hideActiveFragment();
        // Unlike showWhiteBoard, this hides all cached pages first.
        mWhiteBoardFragment = showPageFragment(mWhiteBoardFragment, WhiteBoardFragment.class);
    }

    @Override
    public void initSyncMainMenuByTopWin(StudyfunNewSyncProto.WinType currentWinType) {
        // Only the selection and mCurrentTabPage change here; no fragment is shown. Window types
        // not listed leave both as they were.
        if (currentWinType == null)
            return;
        switch (currentWinType) {
            case WINTYPE_EXAM:                        //课程练习
                resetLeftMenuLl();
                mCurrentTabPage = TABPAGE_TEST;
                mCoursePracticeMenuLl.setSelected(true);
                break;
            // Every document and media window type is grouped under the teaching-resource page.
            case WINTYPE_PICSHOW:
            case WINTYPE_WORD:
            case WINTYPE_PPT:
            case WINTYPE_MEDIA:
            case WINTYPE_FLASH:
            case WINTYPE_PDF:
            case WINTYPE_PPT_WEBBROWSER:
                resetLeftMenuLl();
                mCurrentTabPage = TABPAGE_ACTIVITY;
                mTeachResMenuLl.setSelected(true);
                break;
            case WINTYPE_WEBBROWSER:                   //网络资源
                resetLeftMenuLl();
                mCurrentTabPage = TABPAGE_WEBSOURCE;
                mWebResMenuLl.setSelected(true);
                break;
        }

    }

    @Override
    public void endInitPageAfterSync(boolean isCheckPadUpgrade) {
        if (isCheckPadUpgrade) {
            // The upgrade check runs only when the caller asks for it at the end of a sync.
            presenter.checkUpdate();
        }
    }

    @Override
    public void showLoginSyncAction(boolean isCanLogin, int type, boolean isLocked, boolean isCancelable) {
        //LOCK_ACTION状态不能在执行后面的行为了
        if (mLockAction == type) {
            // A second LOCK_ACTION while one is tracked is dropped. A repeated LOGIN_ACTION
            // replaces the dialog instead.
            if (type == LOCK_ACTION) {
                return;
            }
        }
        // When login is not allowed, every page, menu, alert, drawer and popup is cleared before
        // the dialog appears.
        if (!isCanLogin) {
            l.i("local locked,remove all page");
            startInitPageAfterSync();
            l.i(" local locked,close all  Popup.");
            closePopup();
        }
        // The old dialog is dismissed first, so at most one dialog is tracked. hideLockSyncFrag
        // only dismisses a visible one.
        hideLockSyncFrag();
        // Set before show. The success and dismiss callbacks reset it to 0, which re-enables a
        // later LOCK_ACTION.
        mLockAction = type;
        mLockSyncFragment = LockSyncFragment.newInstance(type, isLocked, isCancelable);
        mLockSyncFragment.setmCallback(new LockSyncFragment.LockSyncCallback() {
            @Override
            public void backToLoginAct(int type) {
                noticeBackToLoginAct(type);
            }

            @Override
            public void loginSyncSuccess() {
                mLockAction = 0;
            }

            @Override
            public void lockSyncPagedismiss() {
                mLockAction = 0;
            }

        });
        mLockSyncFragment.show(getSupportFragmentManager(), "LockSyncFragment");
    }

    @Override
    public void showConnectCloseDialog(int type) {
        // type is a string resource id, shown in a two-button alert.
        mLayerHelper.hideAlert();
        mLayerHelper.showAlert(getString(type), SFAlertDialog.MTDIALOG_THEME.NO_TITLE_TWO);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(new SFAlertDialog.SFAlertDialogListener() {
            @Override
            public void clickOk(String info, int type) {
                // Only confirming returns to the login screen; cancelling just closes the alert.
                noticeBackToLoginAct();
            }

            @Override
            public void clickCancel(int type) {

            }

            @Override
            public void singleOk(String info, int type) {

            }
        });
    }

    @Override
    public void showPopup(int type, String imgUrl) {
        // For every type except 3, an open popup blocks the new request. Type 3 replaces the open
        // popup further down.
        if (type != 3 && notationPopupWindow != null && notationPopupWindow.isShowing()) {
            return;
        }

        View view = null;

        // Type 1 builds a full SFDrawView whose background is either an image or a web page,
        // chosen by the URL suffix.
        if (type == 1) {
            presenter.notifyPcCreateComment();
            SFDrawView sfDrawView = new SFDrawView(MainActivity.this, type);
            sfDrawView.setListener(MainActivity.this);
            sfDrawView.setmServiceType(1);

            ImageView imageView = (ImageView) sfDrawView.findViewById(R.id.iv_drawview);
            CustomVueWebView webView = (CustomVueWebView) sfDrawView.findViewById(R.id.wv_drawview);
            if (imgUrl.endsWith(".png") || imgUrl.endsWith(".jpg")) {
                imageView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions();
                // Memory and disk caching are both off, so a changed image at the same URL is
                // fetched again.
                options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(SFApplication.getContext()).load(imgUrl).apply(options)
                    .into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                // Any URL not ending in .png or .jpg, such as one ending in .jpeg, is loaded in
                // the web view.
                webView.loadUrl(imgUrl);
            }
            notationPopupWindow = new NotationPopupWindow(mRootRl, sfDrawView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Type 1 is offset only by the left menu width, so it covers the title bar. It returns
            // early and does not use the shared code below.
            notationPopupWindow.showAsDropDown(mLeftMenuRl.getWidth(), 0);
            notationPopupWindow.setListener(() -> presenter.notifyPcCloseComment());
            return;
        }

        if (type == 2) {
            // Repeats the open-popup check for type 2, which the first check already covers.
            if (notationPopupWindow != null && notationPopupWindow.isShowing()) {
                return;
            }
            presenter.notifyPcCreateComment();
            view = new SFDrawViewWord(MainActivity.this, type);
            ((SFDrawViewWord) view).setListener(MainActivity.this);
        }
        if (type == 3) {
            l.i("showPopup():--url:" + imgUrl);
            // When a popup is open it is dismissed first, and the PC is told a comment starts in
            // both branches.
            if (notationPopupWindow != null && notationPopupWindow.isShowing()) {
                notationPopupWindow.dismiss();
                presenter.notifyPcCreateComment();
            } else {
                presenter.notifyPcCreateComment();
            }
            view = new SFDrawViewWord(MainActivity.this, type);
            ((SFDrawViewWord) view).setListener(MainActivity.this);
            // Type 3 draws over an image loaded with caching off.
            Glide.with(SFApplication.getContext()).load(imgUrl).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into((ImageView) view.findViewById(R.id.iv_drawview));
        }
        if (type == 4) {
            presenter.notifyPcCreateComment();
            view = new SFDrawViewWord(MainActivity.this, type);
            ((SFDrawViewWord) view).setListener(MainActivity.this);
        }

        // Shared by types 2 to 4. The view is whichever SFDrawViewWord the matching branch built.
        notationPopupWindow = new NotationPopupWindow(mRootRl, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The vertical offset is the title bar height plus the status bar height, so the popup
        // starts just below the title.
        notationPopupWindow.showAsDropDown(mLeftMenuRl.getWidth(), (int) getResources().getDimension(R.dimen.app_common_title_height) + DensityUtil.getStatusBarHeight(this));
        // When the popup reports it has closed, the PC is told the comment ended.
        notationPopupWindow.setListener(() -> presenter.notifyPcCloseComment());
    }

    @Override
    public void closePopup() {
        // Dismisses without notifying the PC. onSFDrawViewClose sends that notice itself after
        // calling this.
        if (notationPopupWindow != null && notationPopupWindow.isShowing()) {
            notationPopupWindow.dismiss();
        }
    }

    @Override
    public void closePopupIfExist() {
        // Unlike closePopup, this tells the PC the comment ended, and only when a popup was open.
        if (notationPopupWindow != null && notationPopupWindow.isShowing()) {
            notationPopupWindow.dismiss();
            presenter.notifyPcCloseComment();
        }
    }

    @Override
    public void showTabPageFragment(TabPage tabPage) {
        // Shows, or creates with second argument 1, the page for a tab without hiding the others.
        // switchTab has already hidden them through resetAll. Photogram and whiteboard are not
        // handled here.
        switch (tabPage) {
            case TABPAGE_TEST:
                mCoursePracticeListFragment = showPageFragment(mCoursePracticeListFragment, ResListFragment.class, 1, 1);
                break;
            case TABPAGE_ACTIVITY:
                mTeachResListFragment = showPageFragment(mTeachResListFragment, ResListFragment.class, 2, 1);
                break;
            case TABPAGE_WEBSOURCE:
                mWebResListFragment = showPageFragment(mWebResListFragment, ResListFragment.class, 3, 1);
                break;
            case TABPAGE_INCLASS_PRACTICE:
                mInClassPracticeFragment = showPageFragment(mInClassPracticeFragment, InClassPracticeFragment.class);
                break;
            case TABPAGE_HOMEPAGE:
                mMainPageFragment = showPageFragment(mMainPageFragment, MainPageFragment.class);
                break;
            case TABPAGE_CLASS_WORK:
                //电子牧场作业
                mClassWorkFragment = showPageFragment(mClassWorkFragment, ClassWorkFragment.class);
                break;
        }
    }

    private Fragment mCoursePracticeListFragment;
    private Fragment mTeachResListFragment;
    private Fragment mWebResListFragment;
    private Fragment mPhotogramFragment;
    private Fragment mWhiteBoardFragment;
    private Fragment mInClassPracticeFragment;


    /**
     * Returns the cached fragment, or null when none has been built. The home page, whiteboard,
     * photogram and NULL always give null, so switchTab always sends those through
     * presenter.requestSwitchTab.
     */
    public Fragment getTabPageFragment(TabPage tabPage) {
        switch (tabPage) {
            case TABPAGE_TEST:
                return mCoursePracticeListFragment;
            case TABPAGE_ACTIVITY:
                return mTeachResListFragment;
            case TABPAGE_WEBSOURCE:
                return mWebResListFragment;
            case TABPAGE_INCLASS_PRACTICE:
                return mInClassPracticeFragment;
            case TABPAGE_CLASS_WORK:
                return mClassWorkFragment;
        }
        return null;
    }


    private LinearLayout mCoursePracticeMenuLl;
    private LinearLayout mTeachResMenuLl;
    private LinearLayout mWebResMenuLl;
    private LinearLayout mInClassPracticeMenuLl;

    /**
     * Each branch runs its switch helper first; those helpers clear the other rows through
     * resetAll. The clicked row is then selected at the end.
     */
    private View.OnClickListener leftMenuClickListener = v -> {
        switch (v.getId()) {

            case R.id.menu_course_practice_ll: //课程练习
                // Sets the shared Constants.selectWhat value before the switch, as the photogram
                // and class-work branches also do.
                Constants.selectWhat = 17;
                switchTab(TABPAGE_TEST);
                break;
            case R.id.menu_in_class_practice_ll://课中练习
                switchInClassPractice();
                break;
            case R.id.menu_web_res_ll://网络资源
                switchTab(TABPAGE_WEBSOURCE);
                break;
            case R.id.menu_teach_res_ll://教学资源
                switchTab(TABPAGE_ACTIVITY);
                break;
            case R.id.menu_main_page_ll:
                switchTab(TABPAGE_HOMEPAGE);
                break;
            case R.id.menu_white_board_ll:             //白板
                switchWhiteBoard();
                break;
            case R.id.menu_photogram_ll:           //实物视频
                  // The photogram page is switched inline. It passes 1 as the argument, where the
                  // presenter-driven paths pass -1.
                  Constants.selectWhat = 10;
                if (mCurrentTabPage == TABPAGE_PHOTOGRAM) {
                    // Returning from the lambda skips v.setSelected, which is harmless because the
                    // row is already selected.
                    return;
                }
                EventBus.getDefault().post(new CommentEvent(5, ""));
                resetAll(false);
                closeSfDrawer();
                mCurrentTabPage = TABPAGE_PHOTOGRAM;
                mPhotogramFragment = showPageFragment(mPhotogramFragment, PhotoGramFragment.class, 1);
                break;
            case R.id.menu_classwork_ll:                           //临时作业
                //尝试隐藏气泡
                view_red_point.setVisibility(View.GONE);
                FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo().setTempWorkRecord(false);
                Constants.selectWhat = 18;
                switchClassWork();
                // Runs even when switchClassWork returned early, so a repeated click on class work
                // re-shows its fragment.
                mClassWorkFragment = showPageFragment(mClassWorkFragment, ClassWorkFragment.class);
                break;
            default:
                break;
        }
        // Also runs after an early return inside switchWhiteBoard or switchTab, so a repeated
        // click leaves that row selected.
        v.setSelected(true);
    };

    /**
     * 切换Classwork
     */
    private void switchClassWork() {
        // Same-page guard. The fragment itself is shown by the click handler, not here.
        if (TABPAGE_CLASS_WORK.equals(mCurrentTabPage)) {
            return;
        }
        EventBus.getDefault().post(new CommentEvent(5, ""));
        resetAll(false);
        closeSfDrawer();
        mCurrentTabPage = TABPAGE_CLASS_WORK;
    }


    private void switchInClassPractice() {
        // Unlike switchTab, the page is shown directly and not through the presenter.
        if (TabPage.TABPAGE_INCLASS_PRACTICE.equals(mCurrentTabPage)) {
            return;
        }
        EventBus.getDefault().post(new CommentEvent(5, ""));
        resetAll(false);
        closeSfDrawer();
        mCurrentTabPage = TabPage.TABPAGE_INCLASS_PRACTICE;
        mInClassPracticeFragment = showPageFragment(mInClassPracticeFragment, InClassPracticeFragment.class);
        Fragment inClassFragment = getTabPageFragment(mCurrentTabPage);
        // A practice-answer window in the synced data opens the in-class practice tool at once.
        if (SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_PRACTICE_ANSWER, StudyfunNewSyncProto.FTResType.RESTYPE_NOTRES, "") != null) {
            switchTool(TestTypeEnum.INCLASSPRACTICE);
            return;
        }
        // With no such window, the tool opens only when the page reports exactly one child
        // fragment.
        if (inClassFragment instanceof IChildFragmentMonitor) {
            if (((IChildFragmentMonitor) inClassFragment).getChildFragmentNum() == 1) {
                switchTool(TestTypeEnum.INCLASSPRACTICE);
            }
        }
    }


    private Fragment mLastToolFragment = null;

    /**
     * 切换工具
     */
    private void switchTool(final TestTypeEnum type) {

        // Asking for the tool already open does not reach the presenter. The drawer is reopened
        // when the fragment tagged with the enum name, the tag set in showToolFragment, is a
        // drawer fragment.
        if (type.equals(mCurrentTool)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(type.name());
            if (fragment instanceof IDrawerFragment) {
                mSFDrawerLayout.open();
            }
            return;
        }
        mCurrentTool = type;
        // The presenter decides what happens next. recoveryTool is the view method that places the
        // tool fragments.
        presenter.requestSwitchTool(type);
    }

    private void switchTab(TabPage tabPage) {

        // Same-page guard.
        if (mCurrentTabPage == tabPage) {
            return;
        }

        EventBus.getDefault().post(new CommentEvent(5, ""));
        resetAll(false);
        closeSfDrawer();
        mCurrentTabPage = tabPage;
        Fragment tabFragment = getTabPageFragment(mCurrentTabPage);
        // A cached page that already has child fragments is shown locally, and the presenter is
        // only told of the selection. Otherwise, for example on the first click on course
        // practice, when no fragment is cached, presenter.requestSwitchTab handles it.
        if (tabFragment instanceof IChildFragmentMonitor) {
            if (((IChildFragmentMonitor) tabFragment).getChildFragmentNum() > 0) {
                presenter.requestSelectTab(tabPage);
                showTabPageFragment(mCurrentTabPage);
                return;
            }
        }
        presenter.requestSwitchTab(tabPage);
    }

    private void closeSfDrawer() {
        // Clearing the tool means the next switchTool of any type reaches the presenter.
        mCurrentTool = null;
        mSFDrawerLayout.close();
    }


    /**
     * 打开Fragment页面
     */
    private void openFragmentPage(TabPage tabPage) {
        // Hides each cached page in its own transaction, then shows or creates the requested one
        // with second argument -1.
        if (mMainPageFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainPageFragment).commitAllowingStateLoss();
        }
        if (mCoursePracticeListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCoursePracticeListFragment).commitAllowingStateLoss();
        }
        if (mWebResListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mWebResListFragment).commitAllowingStateLoss();
        }
        if (mInClassPracticeFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mInClassPracticeFragment).commitAllowingStateLoss();
        }
        if (mTeachResListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mTeachResListFragment).commitAllowingStateLoss();
        }
        if (mWhiteBoardFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mWhiteBoardFragment).commitAllowingStateLoss();
        }
        if (mPhotogramFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mPhotogramFragment).commitAllowingStateLoss();
        }

        switch (tabPage) {
            case TABPAGE_TEST:
                mCoursePracticeListFragment = showPageFragment(mCoursePracticeListFragment, ResListFragment.class, 1, -1);
                break;
            case TABPAGE_ACTIVITY:
                mTeachResListFragment = showPageFragment(mTeachResListFragment, ResListFragment.class, 2, -1);
                break;
            case TABPAGE_WEBSOURCE:
                mWebResListFragment = showPageFragment(mWebResListFragment, ResListFragment.class, 3, -1);
                break;
            case TABPAGE_PHOTOGRAM:
                mPhotogramFragment = showPageFragment(mPhotogramFragment, PhotoGramFragment.class, -1);
                break;
            case TABPAGE_INCLASS_PRACTICE:
                mInClassPracticeFragment = showPageFragment(mInClassPracticeFragment, InClassPracticeFragment.class);
                break;
            case TABPAGE_HOMEPAGE:
                mMainPageFragment = showPageFragment(mMainPageFragment, MainPageFragment.class);
                break;
            case TABPAGE_CLASS_WORK:
                //电子牧场作业
                mClassWorkFragment = showPageFragment(mClassWorkFragment, ClassWorkFragment.class);
        }
    }

    /**
     * 显示 Fragment 页面
     */
    private <T extends Fragment> Fragment showPageFragment(Fragment fragment, Class<T> fragmentClass, int... params) {
        // Only a missing fragment is created. An existing one is just shown again with the
        // arguments it was built with.
        if (fragment == null) {
            try {
                // With no arguments, the class's no-argument constructor is used through
                // reflection.
                if (params.length == 0) {
                    fragment = fragmentClass.newInstance();
                } else {
                    try {
                        // With arguments, the static newInstance(int, int) is invoked. For
                        // example, {3, 1} calls newInstance(3, 1), {-1} calls newInstance(-1, 0),
                        // and any arguments past the second are ignored.
                        fragment = (Fragment) fragmentClass.getMethod("newInstance", int.class, int.class).invoke(null, params[0], params.length == 2 ? params[1] : 0);
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                }

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Every creation failure is only logged and returns null without adding anything.
            // Callers store that null, so the next show tries again.
            if (fragment == null) {
                return null;
            }
            // Added to main_frame_layout without a tag. commitAllowingStateLoss lets this run even
            // after the activity state has been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.main_frame_layout, fragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 显示工具 Fragment
     */
    private <T extends Fragment> void showToolFragment(Class<T> fragmentClass, final TestTypeEnum type) {
        // The drawer is reset and the tool container shown before any fragment exists.
        mSFDrawerLayout.resetMinPosition();
        mFloatContainerRl.setVisibility(View.VISIBLE);

        //判断是否暂停课程练习
        EventBus.getDefault().post(Event.PAUSE_COURSE_PRACTICE);

        // A new tool fragment is built on every call; tool fragments are not cached.
        Fragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Only IDrawerFragment tools are placed. Any other class is created and then dropped,
        // leaving the container visible but empty.
        if (fragment instanceof IDrawerFragment) {
            if (mLastToolFragment instanceof IDrawerFragment) {
                ((IDrawerFragment) mLastToolFragment).hide();
            }
            // Replace swaps out the previous tool. The enum name tag lets switchTool find the tool
            // later.
            getSupportFragmentManager().beginTransaction().replace(R.id.float_container_fl, fragment, type.name()).commitAllowingStateLoss();
            mLastToolFragment = fragment;
            final Fragment finalFragment = fragment;
            ((IDrawerFragment) fragment).addDrawerOperation(new IDrawerOperation() {
                @Override
                public void close() {
                    // Closing removes the fragment and clears mCurrentTool, so choosing the same
                    // tool again rebuilds it through the presenter.
                    getSupportFragmentManager().beginTransaction().remove(finalFragment).commitAllowingStateLoss();
                    mCurrentTool = null;
                    mSFDrawerLayout.close();
                }

                @Override
                public void open() {
                    mSFDrawerLayout.open();
                }

                @Override
                public void fold() {
                    mSFDrawerLayout.fold();
                }

                @Override
                public float queryFoldValue() {
                    return mSFDrawerLayout.queryFoldValue();
                }

                @Override
                public void resetMinPosition() {
                    mSFDrawerLayout.resetMinPosition();
                }

                @Override
                public void addFoldListener(IFoldListener foldListener) {
                    mSFDrawerLayout.addFoldListener(foldListener);
                }

                @Override
                public void removeFoldListener(IFoldListener foldListener) {
                    mSFDrawerLayout.removeFoldListener(foldListener);
                }
            });
        }
    }

    /**
     * 重置左侧菜单，移除或隐藏所有页面
     */
    public void resetAll(boolean isAll) {
        // Clears the row selection in both modes; the caller selects a row afterwards.
        resetLeftMenuLl();

        // true removes every cached page and nulls its field, so later shows build new fragments.
        // false only hides them. Tool fragments in the drawer are not removed here.
        if (isAll) {

            if (mMainPageFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mMainPageFragment).commitAllowingStateLoss();
                mMainPageFragment = null;
            }
            if (mCoursePracticeListFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mCoursePracticeListFragment).commitAllowingStateLoss();
                mCoursePracticeListFragment = null;
            }
            if (mWebResListFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mWebResListFragment).commitAllowingStateLoss();
                mWebResListFragment = null;
            }
            if (mTeachResListFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mTeachResListFragment).commitAllowingStateLoss();
                mTeachResListFragment = null;
            }
            if (mInClassPracticeFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mInClassPracticeFragment).commitAllowingStateLoss();
                mInClassPracticeFragment = null;
            }
            if (mWhiteBoardFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mWhiteBoardFragment).commitAllowingStateLoss();
                mWhiteBoardFragment = null;
            }
            if (mPhotogramFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mPhotogramFragment).commitAllowingStateLoss();
                mPhotogramFragment = null;
            }
            if (mClassWorkFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(mClassWorkFragment).commitAllowingStateLoss();
                mClassWorkFragment = null;
            }

            mFloatContainerRl.setVisibility(View.GONE);
        } else {
            hideActiveFragment();

            mFloatContainerRl.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every cached page, class work included, each in its own transaction. Null fields are
     * skipped.
     */
    private void hideActiveFragment() {
        if (mMainPageFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mMainPageFragment).commitAllowingStateLoss();
        }
        if (mCoursePracticeListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mCoursePracticeListFragment).commitAllowingStateLoss();
        }
        if (mWebResListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mWebResListFragment).commitAllowingStateLoss();
        }
        if (mTeachResListFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mTeachResListFragment).commitAllowingStateLoss();
        }
        if (mInClassPracticeFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mInClassPracticeFragment).commitAllowingStateLoss();
        }
        if (mWhiteBoardFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mWhiteBoardFragment).commitAllowingStateLoss();
        }
        if (mPhotogramFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mPhotogramFragment).commitAllowingStateLoss();
        }
        if (mClassWorkFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(mClassWorkFragment).commitAllowingStateLoss();
        }
    }

    public void resetLeftMenuLl() {
        mMainPageMenuLl.setSelected(false);
        mCoursePracticeMenuLl.setSelected(false);
        mTeachResMenuLl.setSelected(false);
        mWebResMenuLl.setSelected(false);
        mInClassPracticeMenuLl.setSelected(false);
        mWhiteBoardMenuLl.setSelected(false);
        mPhotogramMenuLl.setSelected(false);
        mClassWorkMenuLl.setSelected(false);
    }

    /**
     * Called from onStop to close the menu and cancel any pending login action.
     */
    private void backToGrand() {
        closeCircleActionMenu(false);
        cancelLoginAction();
    }

    private void hideLockSyncFrag() {
        // Only a visible dialog on a live activity is dismissed, and only then is the field
        // cleared. dismissAllowingStateLoss allows this after onStop has saved the state.
        if (mLockSyncFragment != null && mLockSyncFragment.isVisible() && !isFinishing()) {
            mLockSyncFragment.dismissAllowingStateLoss();
            mLockSyncFragment = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, the back key included, is consumed after closing the menu. Because true
        // is returned without calling super, the default back handling never finishes this screen.
        closeCircleActionMenu(true);
        return true;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger-up anywhere closes an open menu with animation. The event is still
        // dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            closeCircleActionMenu(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void closeCircleActionMenu(boolean isAnimate) {
        if (mActionMenu != null && mActionMenu.isOpen()) {
            mActionMenu.close(isAnimate);
        }
    }

    /**
     * 右键菜单点击
     */
    private void onClickMenuItem(MainOperationItem operationItem) {
        l.i("onClickMenuItem :" + operationItem.name());
        // Any drawing popup is closed before a menu action runs, without notifying the PC.
        closePopup();
        switch (operationItem) {
            case STUDENT_LOCK_SCREEN://学生锁屏
                presenter.LockStudentScreen();
                break;
            case STUDENT_UNLOCK_SCREEN://学生解锁屏
                presenter.UnLockStudentScreen();
                break;
            case VOTE://投票
                // Each tool entry posts CLOSE_ANSWER_STATUS_POPWINDOW after the switch.
                switchTool(TestTypeEnum.VOTE);
                EventBus.getDefault().post(Event.CLOSE_ANSWER_STATUS_POPWINDOW);
                break;
            case RUSH_TO_ANSWER://抢答
                switchTool(TestTypeEnum.QUICK_ANSWER);
                EventBus.getDefault().post(Event.CLOSE_ANSWER_STATUS_POPWINDOW);
                break;
            case OPERATE_MOUSE://鼠标操作
                showMouseManipulationFragment(false);
                break;
            case RANDOM_CALL://随机呼叫
                switchTool(TestTypeEnum.RANDOM_CALL);
                EventBus.getDefault().post(Event.CLOSE_ANSWER_STATUS_POPWINDOW);
                break;
            case GROUP_EVALUATION://团体评价
                showGroupEvaluationFragment();
                EventBus.getDefault().post(Event.CLOSE_ANSWER_STATUS_POPWINDOW);
                break;
            case CLAZZ_WORK://开始作业
                // Class work is started through the presenter; no page is switched here.
                presenter.startClassWork(StudyfunMessageProto.ClassWork.OP_TYPE.START);
                break;
        }
    }

    private void showMouseManipulationFragment(boolean isLandscape) {
        l.i("lock screen: -----showMouseManipulationFragment------》");
        // A new dialog is made only when none is visible, so repeated requests do not stack
        // dialogs.
        if (mouseManipulationFragment == null || !mouseManipulationFragment.isVisible()) {
            l.i("lock screen: ------------》");
            mouseManipulationFragment = MouseManipulationFragment.newInstance();
            // The callback opens the login-sync dialog with type 3. Because that is neither
            // LOGIN_ACTION nor LOCK_ACTION, the LOCK_ACTION guard never drops it.
            mouseManipulationFragment.setmCallBack(() -> showLoginSyncAction(false, 3, false, true));
            mouseManipulationFragment.show(getSupportFragmentManager(), "mouseManipulationFragment");
            presenter.notifyPcCloseComment();
        }
    }

    private void showGroupEvaluationFragment() {
        // Shown at most once at a time. The PC is told ranking starts and the comment view closes.
        if (groupEvaluationFragment == null || !groupEvaluationFragment.isVisible()) {
            groupEvaluationFragment = GroupEvaluationFragment.newInstance();
            groupEvaluationFragment.show(getSupportFragmentManager(), "groupEvaluationFragment");
            presenter.notifyPCOpenStartRank();
            presenter.notifyPcCloseComment();
        }
    }


    private void initCircleActionMenu(boolean isEbagClazz, boolean isLocked) {
        // The old menu is closed first, then a new one is built and attached to the same button.
        closeCircleActionMenu(false);
        int itemSize = DensityUtil.dip2px(70);
        List<MainOperationItem> mainOperationItems = new ArrayList<>();
        // Order of the entries: mouse, group evaluation (teach-group mode), class work (ebag),
        // random call, then vote, quick answer and lock or unlock unless student lesson sites are
        // hidden. Lock and unlock appear only in an ebag classroom.
        mainOperationItems.add(OPERATE_MOUSE);
        if (UserSession.getInstance().isTeachGroupMode()) {
            mainOperationItems.add(GROUP_EVALUATION);
        }

        if (isEbagClazz) {
            mainOperationItems.add(CLAZZ_WORK);
        }
        mainOperationItems.add(RANDOM_CALL);

        if (!SelectCourseInfoRepository.getInstance().getmSelectCoursehideStudentLessonSite()) {
            mainOperationItems.add(VOTE);
            mainOperationItems.add(RUSH_TO_ANSWER);
            if (isEbagClazz && !isLocked) {
                mainOperationItems.add(STUDENT_LOCK_SCREEN);
            } else if (isEbagClazz && isLocked) {
                mainOperationItems.add(STUDENT_UNLOCK_SCREEN);
            }
        }

        SubActionButton.Builder subActionBuilder = new SubActionButton.Builder(this);
        FloatingActionMenu.Builder floatingActionBuilder = new FloatingActionMenu.Builder(this);
        // Fans the entries across the quarter circle from 0 to -90 degrees.
        floatingActionBuilder.setStartAngle(0).setEndAngle(-90);
        floatingActionBuilder.setAnimationHandler(new CustomAnimationHandler());// Custom open/close animation
        for (final MainOperationItem operationItem : mainOperationItems) {
            // Inflated with no parent, because the floating menu places each view itself.
            View actionItem = mInflater.inflate(R.layout.item_main_operate, null);
            ImageView imageView = (ImageView) actionItem.findViewById(R.id.main_operation_iv);
            TextView textView = (TextView) actionItem.findViewById(R.id.main_operation_tv);
            imageView.setImageResource(operationItem.getDrawableId());
            textView.setText(operationItem.getStringId());
            floatingActionBuilder.addSubActionView(subActionBuilder.setContentView(actionItem).build(), itemSize, itemSize);
            // Each click closes the menu with animation before dispatching. The loop variable is
            // final, so each lambda keeps its own item.
            actionItem.setOnClickListener((view) -> {
                closeCircleActionMenu(true);
                onClickMenuItem(operationItem);
            });
        }

        // The radius grows with the entry count, dip2px(205)/6 per entry. Six entries, such as an
        // unlocked ebag classroom outside teach-group mode, give the full dip2px(205); three give
        // half of it.
        floatingActionBuilder.setRadius((int) (DensityUtil.dip2px(205) / 6f * mainOperationItems.size())); // 模拟一个扇形展开的菜单
        mActionMenu = floatingActionBuilder.attachTo(mCircleOpeIv).build();
        mActionMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                l.i("MenuStateChangeListener onMenuOpened");
                // Opening rotates the button from 0 to -45 degrees and closes any answer-status
                // popup.
                mCircleOpeIv.setRotation(00);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, -45);
                ObjectAnimator.ofPropertyValuesHolder(mCircleOpeIv, pvhR).start();
                EventBus.getDefault().post(Event.CLOSE_ANSWER_STATUS_POPWINDOW);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                l.i("MenuStateChangeListener onMenuClosed");
                // Closing animates the button back from -45 to 0.
                mCircleOpeIv.setRotation(-45);
                PropertyValuesHolder pvhR = PropertyValuesHolder.ofFloat(View.ROTATION, 0);
                ObjectAnimator.ofPropertyValuesHolder(mCircleOpeIv, pvhR).start();
            }
        });

    }


    @Override
    public void setBackground(@DrawableRes int resId) {
        // -1 means keep the current background.
        if (resId != -1) {
            mRootRl.setBackgroundResource(resId);
        }
    }

    @Override
    public void onSFDrawViewClose() {
        // Closes the popup, then tells the PC the comment ended.
        closePopup();
        presenter.notifyPcCloseComment();
    }


    @Deprecated
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // An alpha of exactly 1 removes the dim-behind flag; any other value dims what lies behind
        // the window. The attributes must be set again for the change to apply.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            // Everything behind this window will be dimmed.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only the btn_know button is routed here; it hides the disconnect banner.
        switch (v.getId()) {
            case R.id.btn_know://我知道啦
                ll_disconnect.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public String getName() {
        // Fixed display name of this screen.
        return "主页面";
    }
}
