/*
 * View callbacks for a random-call drawer: expand, fold or close it, show the called student's
 * photo, id, name and group, and set button and hint texts and a GIF animation.
 */
package com.prirator.android.studyfun.biz.vote;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IRandomCallView extends IMvpView {
    void switchExpandOrCollapse(boolean isExpand);

    void showCallResultWhenExpand(String imgUrl, String studentId, String studentName, int groupNum, boolean isGroupMode);

    void showFoldStartBtnText(String text, int visible);

    void showFoldHintText(String text);

    void showStartBtnText(String text);

    void showHintText(String text);

    void startGifAnimation();

    void stopGifAnimation();

    /**
     * 展开侧拉窗口
     */
    void expandDrawerWindow();

    /**
     * 折叠侧拉窗口
     */
    void foldDrawerWindow();

    /**
     * 关闭侧拉窗口
     */
    void closeDrawerWindow();
}
