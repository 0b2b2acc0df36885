package com.prirator.android.studyfun.constant;

/**
 * 查看校本试卷图集时使用 点击左上 还是 右下进行的翻页
 */
public interface TurnPage {
	/** 左上 */
	int LEFT_UP = 0;
	/** 右下 */
	int RIGHT_DOWN = 1;

}
