package com.prirator.android.studyfun.constant;

/**
 * These constants carry no value. Only the name, or the declaration position if ordinal() is used,
 * tells them apart, so add new events at the end.
 */
public enum Event {
	
	/**
	 * Connection lifecycle events: bind, connect success, close, timeout and disconnect.
	 */
	SERVICE_CONNECTION_BIND_SUCCESS,
	PC_DISCONNECT,
	CONNECT_PC_SUCCESS,
	CONNECT_PC_CLOSE,
	CONNECT_PC_TIMEOUT,
	
	/** 刷新测试题列表*/
	REFRESH_TEST_LIST,
	/** 刷新教学活动列表*/
	REFRESH_TEACH_RES_LIST,
	/** 收到广播*/
	RECEIVE_UDP_BC,
	/** 刷新课程信息 */
	REFRESH_COURSE_INFO,
	/** PC通知pad锁屏**/
	PC_NOTIFY_PAD_LOCK,
	/** 本地自动锁屏**/
	LOCAL_AUTO_LOCK,
	/** PC通知pad鼠标遥控**/
	PC_NOTIFY_PAD_MOUSE_CONTROL,

	/**刷新排名列表*/
	REFRESH_RANK_LIST,
	/** PC通知pad解锁**/
	PC_NOTIFY_PAD_UNLOCK,
	/** 同步后界面创建成功**/
	PAD_CREATE_VIEW_SUCCESS_AFTER_SYNC,
	
	/**刷新学生列表**/
	REFRESH_STUDENT_LIST,
	
	/**刷新学生评分**/
	REFRESH_STUDENT_GROUP_STAR,

	/** 刷新课堂练习列表**/
	REFRESH_CLASS_WORK_LIST,
	/** 刷新课堂练习时间**/
	REFRESH_CLASS_WORK_TIME,
	/** 刷新课堂练习列表**/
	REFRESH_CLASS_WORK_LIST_FOR_QUESTION,
	/** 刷新课堂练习时间**/
	REFRESH_CLASS_WORK_TIME_FOR_QUESTION,
	/** 重置课堂练习时间**/
	REFRESH_CLASS_WORK_TIME_QUESTION_RESET,

	REFRESH_TEACHRESOURCE_SEND_STATE,

	SEND_SCAN_CLICK,
	SEND_CLOSE_SCAN_CLICK,
	/** 打开教学资源图片*/
	OPEN_TEACH_RES_IMAGE,

	/** 通知图集列表刷新*/
	REFRESH_PHOTO_GRAM_LIST,

	/** 直接打开投影的视频*/
	DIRECT_VIDEO_PRJ_PSP,
	/** 收到PPT缩略图数据**/
	RECEIVE_PPT_THUMBNAILS,

	/** 刷新网络资源列表*/
	REFRESH_NET_RES_LIST,

	/**随机叫名**/
	REFRESH_RANDOM_CALL_IMAGE,
	/** 登录后开始同步*/
	SYNC_START_AFTER_LOGIN,
	/** 同步完成**/
	SYNC_WIN_LIST_FINISH,
	/** 同步超时*/
	NOTIFY_SYNC_TIME_OUT,
	/** 笔记*/
	NOTIFY_NOTATION,

	/**暂停课堂练习*/
	PAUSE_COURSE_PRACTICE,
	/** 网络断开*/
	PC_NET_EXCEPTION,
	/** 关闭答题出席状态弹框*/
	CLOSE_ANSWER_STATUS_POPWINDOW,
	/**刷新小组互评得分率*/
	REFRESH_TEACH_GROUP_SCORE_RATE,

	/** 刷新底部的课堂活动按钮*/
	REFRESH_MENU,
	/** 关闭查看全部答案上传弹框*/
	CLOSE_SELECT_ALL_ANSWER_PHOTO_FRAGMETN_DIALOG,
	/** 保持投屏关闭成功，发的消息*/
	PC_PROJECT_VIDEO_SUCCESS,
	/** 点击mark,收到pc返回的投屏状态请求的消息*/
	START_PLAY_PROJ_VIDEO_RSP,
	/** 点击mark,收到pc返回的投屏状态请求的消息*/
	STOP_PROJ_VIDEO_RSP,
	/**刷新密码输入结果*/
	REFRESH_RESET_PWD_RESULT,
	/**刷新是否显示小黑板提示框*/
	REFRESH_SHOW_STUDENT_DISCONNECT,
	
}
