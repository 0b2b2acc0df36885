/*
 * View callbacks for the quick-answer drawer: expand or fold it, run the countdown and waiting
 * frames, and show the result or its absence.
 */
package com.prirator.android.studyfun.biz.vote;

import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

public interface IQuickAnswerView extends IMvpView {
    void switchExpandOrCollapse(boolean isExpand);

    void showExpandResult(List<String> halfResultList);

    /**
     * The visible argument takes an Android View visibility constant; the presenter passes VISIBLE
     * or GONE.
     */
    void showCountdownFoldText(String text, int visible);

    void showCountdownText(String text);

    void showCountdownFrame();

    void showWaitingFrame();

    void expandDrawer();

    void foldDrawer();

    /**
     * 关闭抢答侧拉窗口
     */
    void closeDrawerWindow();

    void showHintFoldText(String text);

    void showResultNobody();
}
