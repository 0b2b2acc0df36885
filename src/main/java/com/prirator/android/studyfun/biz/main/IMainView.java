/*
 * Display contract for the main screen during a class: the implementation locks or unlocks student
 * screens, switches tab pages, and opens tool pages such as white board, photo, teaching
 * resources, quick answer, vote, random call, group evaluation and practice. It also shows popups,
 * disconnect dialogs and login menu states. Methods below the sync marker cover state brought over
 * by synchronisation, such as rebuilding the main menu from a window type with or without a
 * status, and handling class work depending on whether a class is already running.
 */
package com.prirator.android.studyfun.biz.main;

import com.prirator.android.studyfun.biz.base.IMvpView;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.constant.TestTypeEnum;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;

public interface IMainView extends IMvpView {

    void lockStudentScreen();

    void initPhotoGramPage();

    void netWorkDisconnect(boolean isDiscPc);

    void showWhiteBoard();

    void showTabPageFragment(TabPage tabPage);

    void initTeachResPage();

    void initWhiteBrandPage();

    void initNetResPage();

    void showClassWork();

    void pcNotifyPadLocked(boolean isLocked);

    void closePopup();

    void initPhotoGramPageForQuestion();

    void initPhotoGramPageForClassWork();

    /**
     * 显示断开连接dialog
     */
    void showDisConnectView(String msg, boolean isSkip);

    /**
     * 断开连接后,显示本地状态
     */
    void skipLocalStatus();

    void recoveryTool(TestTypeEnum test);

    /**
     * 显示登录出菜单的默认状态,包括左边菜单按钮的默认状态
     */
    void showLoginSyncAction(boolean isLogin, int unReadCount, boolean isFull, boolean isTeacher);

    /**
     * showPopupTimeSeconds is how long the tips text stays up, in seconds.
     */
    void showPopup(int showPopupTimeSeconds, String tips);

    void closePopupIfExist();

    //--------------------------------------------- 同步流程

    void showEbagClazz();

    void showDefaultClazz();

    void initSyncQuickAnswerPage();

    void initSyncVotePage();

    void initSyncRandomCallPage();

    void initGroupEvaluation();

    void recovertGroupEvaluation();

    void initSyncCoursePracticePage();

    void showCorsePractice(boolean isSync);

    void padShowMouseControl(boolean isShow);

    void initInClassPracticePage();

    void initSyncMainMenu(StudyfunNewSyncProto.WinType parseFrom, int status);

    void initSyncMainMenuByTopWin(StudyfunNewSyncProto.WinType parseFrom);

    void showConnectCloseDialog(int type);

    void showPractice(boolean isSync);

    void unLockStudentScreen();

    /**
     * 没有在上课状态,单独处理同步上的上课作业
     */
    void hasStartClassWork();

    /**
     * 已经在上课状态，处理同步上来的上课作业
     */
    void startInitPageAfterSync();

    void endInitPageAfterSync(boolean isNeedInitPhotoGram);

}
