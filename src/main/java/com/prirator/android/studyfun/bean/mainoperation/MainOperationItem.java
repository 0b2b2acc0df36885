/*
 * Fixed list of main-screen operations, each pairing a drawable resource with a string resource
 * that a caller reads back through the getters.
 */
package com.prirator.android.studyfun.bean.mainoperation;

import com.prirator.android.studyfun.R;

/**
 * MainOperationItem MainOperationItem
 * <p>
 * 主页功能列表枚举
 */
public enum MainOperationItem {
    /**
     * 学生统一锁屏
     */
    STUDENT_LOCK_SCREEN(R.drawable.lock_screen, R.string.student_lock_screen_tab),
    /**
     * 学生统一解锁
     */
    STUDENT_UNLOCK_SCREEN(R.drawable.unlock_screen, R.string.student_unlock_screen_tab),
    /**
     * 抢答
     */
    RUSH_TO_ANSWER(R.drawable.tool_fq, R.string.rush_to_answer_tab),
    /**
     * 投票
     */
    VOTE(R.drawable.tool_vote, R.string.vote_tab),
    /**
     * 分组评价
     */
    GROUP_EVALUATION(R.drawable.group_evaluate, R.string.group_evaluation),
    /**
     * 随机点名
     */
    RANDOM_CALL(R.drawable.tool_random, R.string.random_call_tab),
    /**
     * 课堂练习
     */
    CLAZZ_WORK(R.drawable.subjective_exercise, R.string.clazz_work_tab),
    /**
     * 操作鼠标
     */
    OPERATE_MOUSE(R.drawable.menu_mouse, R.string.operate_mouse_tab);

    /**
     * Declaration order of the constants gives their ordinal() and values() order, so reordering
     * them changes anything that relies on either.
     */
    MainOperationItem(int drawableId, int stringId) {
        this.drawableId = drawableId;
        this.stringId = stringId;
    }

    private int drawableId;

    private int stringId;


    public int getDrawableId() {
        return drawableId;
    }

    /**
     * Enum constants are single shared instances, so this setter changes the icon for every user
     * of the constant for the rest of the process.
     */
    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getStringId() {
        return stringId;
    }

    public void setStringId(int stringId) {
        this.stringId = stringId;
    }
}
