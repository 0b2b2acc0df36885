package com.prirator.android.studyfun.constant;

/**
 * 播放状态
 */
public interface PlayStatus {
	/**
	 * 未开始
	 */
	int STATUS_UNSTART = 0;
	/**
	 * 播放
	 */
	int STATUS_PLAY = 1;
	/**
	 * 暂停
	 */
	int STATUS_PAUSE = 2;
	/**
	 * 停止
	 */
	int STATUS_STOP = 3;

	/**
	 * 习题-听力
	 */
	int STATUS_TYPE_LISTEN = 4;
	/**
	 * 测验
	 */
	int STATUS_TYPE_EXAM = 5;

}
