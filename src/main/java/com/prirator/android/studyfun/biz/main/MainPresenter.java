/*
 * Drives the pad's main teaching screen in two directions. It turns EventBus events about the
 * network, the PC, popups and window sync into IMainView calls. It also sends tab, tool,
 * whiteboard, comment, lock and class-work commands to the PC through SFApplication.sdkService.
 * Requests that expect a receipt use AMainThreadReqCallback, so the view changes on the main
 * thread and only after the PC answers. Course and sync state is read from repositories on each
 * event, and SFApplication.mIsInBackGround, written by checkInBackGroundWhenStop, decides whether
 * disconnect and lock dialogs appear.
 */
package com.prirator.android.studyfun.biz.main;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.application.BaseApplication;
import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.asytask.CheckProcessAsyTask;
import com.prirator.android.app.commonlibs.util.eventbus.event.NetEvent;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefTempWorkGuide;
import com.prirator.android.studyfun.constant.CommentEvent;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.constant.WhiteBoardTypeEnum;
import com.prirator.android.studyfun.constant.event.SyncWinDataFinishEvent;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.SelectCourseInfoRepository;
import com.prirator.android.studyfun.repository.StudentListRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.repository.sync.ClassWorkResultRepository;
import com.prirator.android.studyfun.repository.sync.StudenteDisconnectRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.sdkservice.processor.bean.IdName;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mvpView, the logger l and mUserSession are inherited from BasePresenter. mvpView is checked for
 * null in the event handlers and in most receipt callbacks before any view call is made.
 */
public class MainPresenter extends BasePresenter<IMainView> {
    /**
     * The flag is handed unchanged to the BasePresenter constructor.
     */
    public MainPresenter(boolean isRegEventBus) {
        super(isRegEventBus);
    }

    /**
     * 根据当前课堂设备类型处理菜单
     */
    public void initClazzEquipment(){
        // 课堂中练习和课程练习显示/隐藏
        initInClassPracticeMenu();
        // Both practice menus are set before the layout is chosen, so a refresh event always
        // re-applies their visibility together with the equipment layout.
        initCoursePracticeMenu();

        // The raw type is parsed to IdName.EquipmentType; only EQUIPMENTTYPE_EBAG gets the ebag
        // layout, and every other parsed value goes to showDefaultClazz.
        int equipmentType = SelectCourseInfoRepository.getInstance().getCurrentClassEquipmentType();
        switch (IdName.EquipmentType.parse(equipmentType)){
            case EQUIPMENTTYPE_EBAG:
                mvpView.showEbagClazz();
                break;
            default:
                mvpView.showDefaultClazz();
                break;

        }
    }

    /**
     * 课程练习菜单根据bool值显示/隐藏
     */
    private void initCoursePracticeMenu(){
        // The flag is read from the repository on each call and passed to the view as is, so
        // REFRESH_COURSE_INFO and REFRESH_MENU pick up any change made since the last call.
        boolean isShow = SelectCourseInfoRepository.getInstance().getmSelectCoursehideStudentLessonSite();
        mvpView.showCorsePractice(isShow);
    }

    /**
     * 课堂练习菜单根据bool值显示/隐藏
     */
    private void initInClassPracticeMenu(){
        boolean isShow = SelectCourseInfoRepository.getInstance().getmSelectCoursehaspracticeInfo();
        // The flag comes from the repository's practice info and is passed straight to
        // showPractice.
        mvpView.showPractice(isShow);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetEvent event){
        if (mvpView == null){
            return;
        }
        // Only state 0 is acted on and every other network state is ignored. The dialog is
        // suppressed while the app is in the background, so the flag passed to netWorkDisconnect
        // is false whenever it is actually called.
        switch (event.getNetState()) {
            case 0:
                l.i("Event=[NetEvent.OFF] application process mIsInBackGround:"+SFApplication.mIsInBackGround);
                if (mvpView != null && !SFApplication.mIsInBackGround) {
                    l.i("Event=[NetEvent.OFF] mvpView.netWorkDisconnect().");
                    mvpView.netWorkDisconnect(SFApplication.mIsInBackGround);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param event 课程信息刷新/PC状态改变/菜单刷新等事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event){
        if (mvpView == null){
            return;
        }
        // REFRESH_COURSE_INFO and REFRESH_MENU both rebuild the menus through initClazzEquipment.
        // Events not listed here reach no case and have no effect.
        switch (event) {
            case REFRESH_COURSE_INFO:
                initClazzEquipment();
                break;
            case PC_DISCONNECT:
                // On a PC disconnect the view is told to switch to its local status.
                mvpView.skipLocalStatus();
                break;
            case PC_NOTIFY_PAD_LOCK:
                // A lock notice is dropped when the pad is already locked. Like the network
                // dialog, it is shown only while the app is in the foreground.
                if (SFApplication.mIsLocked) {
                    return;
                }
                l.i("Event=[PC_NOTIFY_PAD_LOCK] application process mIsInBackGround:"+SFApplication.mIsInBackGround);
                if (mvpView != null && !SFApplication.mIsInBackGround) {
                    l.i("Event=[PC_NOTIFY_PAD_LOCK] mvpView.pcNotifyPadLocked().");
                    mvpView.pcNotifyPadLocked(SFApplication.mIsInBackGround);
                }
                break;
            case PC_NOTIFY_PAD_MOUSE_CONTROL:
                // Mouse control is always shown with true; this presenter has no path that hides
                // it.
                mvpView.padShowMouseControl(true);
                break;
            case CONNECT_PC_CLOSE:
                l.i("Event=[CONNECT_PC_CLOSE] application process mIsInBackGround:"+SFApplication.mIsInBackGround);
                // The connect-close dialog also needs Wi-Fi to be connected; if Wi-Fi is off,
                // nothing is shown even in the foreground.
                if (mvpView != null && !SFApplication.mIsInBackGround && NetworkUtil.isWifiConnected()) {
                    l.i("Event=[CONNECT_PC_CLOSE] mvpView.showConnectCloseDialog().");
                    mvpView.showConnectCloseDialog(R.string.input_login_pc_fail);
                }
                break;
            case REFRESH_MENU:
                initClazzEquipment();
                break;
            case REFRESH_SHOW_STUDENT_DISCONNECT:
                List<StudyfunMessageProto.UserStatus> disconnectedStudents = StudenteDisconnectRepository.getInstance()
                        .getUserStatusList();
                // Names are joined with "、" and the student_disconnect text is appended. For
                // example, students A and B give "A、B" followed by that text. An empty list yields
                // only the appended text, and the view then gets flag false.
                StringBuffer studentNames = new StringBuffer();
                for (int i = 0; i < disconnectedStudents.size(); i++) {
                    StudyfunMessageProto.UserStatus disconnectedStu = disconnectedStudents.get(i);
                    studentNames.append(StudentListRepository.getInstance().getStudentNameById(disconnectedStu.getUserNo()));
                    if (i < disconnectedStudents.size()-1)
                        studentNames.append("、");
                }
                studentNames.append(BaseApplication.getContext().getString(R.string.student_disconnect));
                if(GeneralUtils.isNotNullOrZeroSize(disconnectedStudents)){
                    showDisConnectView(studentNames.toString(),true);
                }else {
                    showDisConnectView(studentNames.toString(),false);
                }
                break;
        }
    }

    /**
     * The string and flag are passed through unchanged.
     */
    private void showDisConnectView(String str,boolean flag){
         mvpView.showDisConnectView(str,flag);
    }

    /**
     * 根据PC端事件显示或关闭弹窗
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommentEvent event){
        if (mvpView == null){
            return;
        }
        // Types 1 to 4 are passed through as the popup kind together with the event's URL. Types 5
        // and 7 close any open popup, and all other types are ignored.
        switch (event.getType()){
            case 1:
                mvpView.showPopup(1, event.getUrl());
                break;
            case 2:
                mvpView.showPopup(2, event.getUrl());
                break;
            case 3:
                mvpView.showPopup(3, event.getUrl());
                break;
            case 4:
                mvpView.showPopup(4, event.getUrl());
                break;
            case 5:
                mvpView.closePopupIfExist();
                break;
            case 7:
                mvpView.closePopupIfExist();
                break;
        }
    }

    /**
     * 同步窗口数据完成后，根据栈中的最上层窗口初始化页面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SyncWinDataFinishEvent event){
        // Action 1 is logged as a local lock. Action 2 is the only value that makes
        // endInitPageAfterSync receive false further down.
        l.i(" onMessageEvent : SyncWinDataFinishEvent is local lock:" + (event.getAction() == 1));
        if (mvpView == null){
            return;
        }

        l.i(" startInitPageAfterSync.");
        l.i(" closePopup.");


        // 栈中没有对应窗口时清除缓存的列表
        if(SyncDataRepository.getInstance().getTopWinBaseItem(StudyfunNewSyncProto.WinType.WINTYPE_DOCUMENTCAMERA) == null) {
            l.i(" clearProjectList.");
            PhotoGramRepository.getInstance( mUserSession.getTeacherInfo().getUserName()).
                    clearProjectList( mUserSession.getTeacherInfo().getUserName());
        }
        if (SyncDataRepository.getInstance().getTopWinBaseItem(StudyfunNewSyncProto.WinType.WINTYPE_WHITEBOARD) == null) {
            l.i(" clearWhiteBoardList.");
            WhiteBoardRepository.getInstance( mUserSession.getTeacherInfo().getUserName()).
                    clearWhiteBoardList( mUserSession.getTeacherInfo().getUserName());
        }

        l.i(" initSyncMainMenu.");
        // The main menu is set from the top pad-menu window and the sub-page before any per-window
        // page is built.
        mvpView.initSyncMainMenu(SyncDataRepository.getInstance().getTopWinTypeOnlyPadMenuHas(),
                SyncDataRepository.getInstance().getmSubPage());

        // Each window in this list (top windows including half windows, excluding the main window)
        // gets its page initialised in list order. Types not in the switch are skipped. The menu
        // is then set again from the top window, ignoring main and half windows. With an empty
        // list, both steps are skipped.
        List<StudyfunNewSyncProto.WinType> topList = SyncDataRepository.getInstance().getListTopWithHalfWinExceptMainWin();
        l.i(" initWinList , topList size:" + topList.size() );

        if (!GeneralUtils.isNullOrZeroSize(topList)) {
            for (StudyfunNewSyncProto.WinType type: topList) {
                switch (type) {
                    case WINTYPE_DOCUMENTCAMERA:
                        mvpView.initPhotoGramPage();
                        break;
                    case WINTYPE_PPT:
                    case WINTYPE_MEDIA:
                    case WINTYPE_PICSHOW:
                    case WINTYPE_PPT_WEBBROWSER:
                    case WINTYPE_FLASH:
                    case WINTYPE_WORD:
                    case WINTYPE_PDF:
                        mvpView.initTeachResPage();
                        break;
                    case WINTYPE_EXAM:
                        mvpView.initSyncCoursePracticePage();
                        break;
                    case WINTYPE_VOTATION:
                        mvpView.initSyncVotePage();
                        break;
                    case WINTYPE_QUICKANSWER:
                        mvpView.initSyncQuickAnswerPage();
                        break;
                    case WINTYPE_RANDOMCALL:
                        mvpView.initSyncRandomCallPage();
                        break;
                    case WINTYPE_WHITEBOARD:
                        mvpView.initWhiteBrandPage();
                        break;
                    case WINTYPE_WEBBROWSER:
                        mvpView.initNetResPage();
                        break;
                    case WINTYPE_PRACTICE_ANSWER:
                        mvpView.initInClassPracticePage();
                        break;
                    case WINTYPE_STARSTATISTICS:
                        mvpView.initGroupEvaluation();
                        break;
                }
            }
            mvpView.initSyncMainMenuByTopWin(SyncDataRepository.getInstance().getTopWinTypeWithOutMainAndHalfWin());
        }

        l.i(" endInitPageAfterSync.");
        // endInitPageAfterSync receives true for every action except 2.
        mvpView.endInitPageAfterSync(event.getAction() != 2);

        // PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC is posted 100 ms later on SFApplication.mHandler.
        // Subscribers therefore receive it only after this handler has returned and all of the
        // page and menu calls above have run.
        SFApplication.mHandler.postDelayed(() -> {
            EventBus.getDefault().post(Event.PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC);
        }, 100);
    }

    public void checkInBackGroundWhenStop(){
        // The process check runs asynchronously. SFApplication.mIsInBackGround changes only when
        // the listener fires, so until then the foreground checks in the handlers above still see
        // the previous value.
        CheckProcessAsyTask checkProcessAsyTask = new CheckProcessAsyTask();
        checkProcessAsyTask.setProcessCheckFinishedListener(mIsInBackGround -> {
            SFApplication.mIsInBackGround = mIsInBackGround;
            l.i("checkInBackGround asyTask : application process mIsInBackGround:"+SFApplication.mIsInBackGround);
        });
        checkProcessAsyTask.execute("");
    }

    /**切换主tab事件
     *
     * @param tabPage
     */
    public void requestSwitchTab(TabPage tabPage){
        try {
            // The tab value is sent as int2byte bytes. The fragment is shown only after the PC's
            // receipt, and not at all if the view has been detached or the call throws
            // RemoteException, which is only printed.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SWITCH_TAB.getValue(),
                     ByteUtils.int2byte(tabPage.getValue()), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null){
                                return;
                            }
                            mvpView.showTabPageFragment(tabPage);
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**打开工具event
     * C_S_CREATE_SPECIAL_TEST
     */
    public void requestSwitchTool(TestTypeEnum testTypeEnum){
        try {
            // The test type is sent as its int value, and recoveryTool runs on the receipt with
            // the same enum that was requested.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CREATE_SPECIAL_TEST.getValue(),
                     ByteUtils.int2byte(testTypeEnum.getValue()),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null){
                                return;
                            }
                            mvpView.recoveryTool(testTypeEnum);
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开白板event
     */
    public void requestSwitchWhiteBoard(int boardType){
        try {
            // boardType is sent unchanged. Unlike the comment notifications below, this call waits
            // for a receipt before showWhiteBoard.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_WHITE_BOARD.getValue(),
                     ByteUtils.int2byte(boardType),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null){
                                return;
                            }
                            mvpView.showWhiteBoard();
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void requestSwitchClassWork(){
        // Shows the class-work view directly; no request is sent to the PC.
        mvpView.showClassWork();
    }

    /**
     * 切换主tab
     * @param tabPage
     */
    public void requestSelectTab(TabPage tabPage){
        try {
            // Unlike requestSwitchTab, the tab goes inside a NavChange message with forceshowmain
            // false rather than as a bare int. The view update after the receipt is the same.
            StudyfunMessageProto.NavChange navChange = StudyfunMessageProto.NavChange.newBuilder()
                    .setRestype(tabPage.getValue())
                    .setForceshowmain(false)
                    .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SELECT_TAB.getValue(), navChange.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            if (mvpView == null){
                                return;
                            }
                            mvpView.showTabPageFragment(tabPage);
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** 通知PC打开评论
     *
     */
    public void notifyPcCreateComment(){
        try {
            // Opening a comment reuses the whiteboard open command with the COMMENT board type. It
            // is sent without a receipt, so nothing on the pad changes here.
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_WHITE_BOARD.getValue(),
                    ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     *通知PC关闭评论
     *
     */
    public void notifyPcCloseComment(){
        try {
            // Closing uses the matching close command with the same COMMENT type, also without a
            // receipt.
            SFApplication.sdkService.request(SFCMD.C_S_CLOSE_WHITE_BOARD.getValue(),
                    ByteUtils.int2byte(WhiteBoardTypeEnum.COMMENT.getValue()));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPCOpenStartRank(){
        try {
            // Sent with a null payload and no receipt handling.
            SFApplication.sdkService.request(SFCMD.C_S_OPEN_STAR_RANKING.getValue(), null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyLockStudentScreen(IReqCallback callback){
        try {
            // Used by LockStudentScreen; the caller's callback decides what the view does when the
            // receipt arrives.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_LOCK_STUDENT_SCREEN.getValue(), null, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyUnLockStudentScreen(IReqCallback callback){
        try {
            // Used by UnLockStudentScreen with a null payload, the same way as the lock request.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UNLOCK_STUDENT_SCREEN.getValue(), null, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startClassWork(StudyfunMessageProto.ClassWork.OP_TYPE op_type){
        // The guide preferences are updated before the request is sent, so they change even if the
        // request throws. For example, a stored click count of 2 becomes 3.
        FTSharedPrefTempWorkGuide tempWorkGuide = FTSharedPrefManager.getInstance().getKDPreferenceTempWorkGuideInfo();
        tempWorkGuide.setTempWorkRecord(true);
        tempWorkGuide.setClickTempWorkCount(tempWorkGuide.getClickTempWorkCount() + 1);
        notifyStartClassWork(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                // The repository update with -1 below runs on every receipt, even when the view
                // has been detached.
                if (mvpView != null) {
                    mvpView.hasStartClassWork();
                }
                // 手动更新课堂作业状态
                ClassWorkResultRepository.getInstance().updateWorkReplyOfClassworkStateOfRestartClasswork(-1);
            }
        }, op_type);
    }

    private void notifyStartClassWork(IReqCallback callback, StudyfunMessageProto.ClassWork.OP_TYPE op_type){
        try {
            // The message carries the given operation type and TimeHelper.getCurMillis as the
            // operation time, stamped when the request is built.
            StudyfunMessageProto.ClassWork classWork = StudyfunMessageProto.ClassWork.newBuilder()
                    .setOperationType(op_type)
                    .setOperTime(TimeHelper.getCurMillis())
                    .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE.getValue(),
                    classWork.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void LockStudentScreen(){
        // The view shows the locked state only after the PC acknowledges the lock request.
        notifyLockStudentScreen(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if(mvpView != null) {
                    mvpView.lockStudentScreen();
                }
            }
        });
    }

    public void UnLockStudentScreen(){
        // The view shows the unlocked state only after the PC acknowledges the unlock request.
        notifyUnLockStudentScreen(new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if(mvpView != null) {
                    mvpView.unLockStudentScreen();
                }
            }
        });
    }
}
