/*
 * Maps the integer command codes exchanged between the PC and the pad to named constants. For
 * codes that have a processor, it also hands the message payload to that processor. Each constant
 * holds its wire code, an optional MessageProcessor instance and a send flag, all set by the
 * constructor it uses. An incoming code goes through getSFCMD, which scans every constant, runs
 * the matched constant's processor on the payload and returns the constant; unmatched codes
 * resolve to _UNKNOW. Because each enum constant exists once, each processor is built at class
 * initialisation and reused for every message carrying its code.
 */
package com.prirator.android.studyfun.sdkservice;

import com.prirator.android.studyfun.sdkservice.processor.AudioStatusProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ClazzListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.CourseListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.CourseSelectInfoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.EmptyProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ExamAnswerDetailProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ExamRankListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ExamTimerProcessor;
import com.prirator.android.studyfun.sdkservice.processor.GetIsAllStudentsAnsweredProcessor;
import com.prirator.android.studyfun.sdkservice.processor.GradeListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.GroupEvaluationResetStarProcessor;
import com.prirator.android.studyfun.sdkservice.processor.LoginRspProcessor;
import com.prirator.android.studyfun.sdkservice.processor.LoginSessionIdProcessor;
import com.prirator.android.studyfun.sdkservice.processor.MediaPlayStatusProcessor;
import com.prirator.android.studyfun.sdkservice.processor.NetResListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.OpenExamRankProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PaperCollProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PcDisconnectProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PcPushTeachActivityProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PracticeCountDownTimeProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PreOpenResInfoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushAnswerStatProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushMultipleImagesProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushVolumeProcessor;
import com.prirator.android.studyfun.sdkservice.processor.PushVoteResultProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ReceiveClassPasswordProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ReceiveExamAnswerStatusProcessor;
import com.prirator.android.studyfun.sdkservice.processor.ResBlankAnswerStatProcessor;
import com.prirator.android.studyfun.sdkservice.processor.StudentListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.StudentSignInProcessor;
import com.prirator.android.studyfun.sdkservice.processor.StudentStatusUpdateProcessor;
import com.prirator.android.studyfun.sdkservice.processor.SubjectListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.TestListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.TextBookVersionProcessor;
import com.prirator.android.studyfun.sdkservice.processor.base.MessageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ClassWorkReplyProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ClassWorkResultProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ContestProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.CourseExamScreenShotProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.FileDistributeResultProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ImageZoomInfoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.NotifyPadLockProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PBPointProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PPtCurrentPageNoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PPtFileInfoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PPtImageInfosProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PadUnlockSyncRspProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PcNetExceptionProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PcNotifyIsPPtLinkProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PcNotifyOpenPPtLinkProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PcNotifyPadMouseControlProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PcPushSyncDataFinishProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.PushImageProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.RandomCallResultProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.RandomCallStateProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ResDownloadProgressProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.ResetStudentAccountResultProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.SyncStaticDataProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.SyncWindowDataProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.SyncWindowListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.TeachActivityListProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup.PushSettingProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup.TeachGroupInfoProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup.TeachGroupModeProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup.TeachGroupScoreRateProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.teachgroup.TeachGroupStarCountProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection.StartPlayVideoRspProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection.VideoProjectionDirectRspProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection.VideoProjectionStartRspProcessor;
import com.prirator.android.studyfun.sdkservice.processor.pc_to_pad.videoprojection.VideoProjectionStopRspProcessor;

/**
 * Constants are grouped by feature rather than by value, and some values are written in decimal
 * (2000 to 2007, 2100, 2202, 4304, 4305, 6009) beside hexadecimal ones. Declaration order matters
 * only where two constants share a value, because getSFCMD then keeps the later one.
 */
public enum SFCMD {

	/*
	 * 基础协议
	 */
	// 平板向Androidservice进程发出
	C_S_CANCEL(0x0A, new EmptyProcessor()),

	// 登录
	C_S_LOGIN(0x64),

	/**
	 * Built with the two-argument constructor, so send is true, and a lookup of 0x65 passes the
	 * payload to LoginRspProcessor.
	 */
	S_C_LOGIN_RSP(0x65, new LoginRspProcessor()),

	S_C_LOGIN_SESSION_ID_RSP(0x66, new LoginSessionIdProcessor()),

	C_S_RElOGIN_CONNECT(0x67),

	C_S_DISCONNECT(0x68),

	/**
	 * Code 0x69 reaches PcDisconnectProcessor, while the outgoing C_S_DISCONNECT at 0x68 has no
	 * processor.
	 */
	S_C_DISCONNECT(0x69, new PcDisconnectProcessor()),

	// 登录成功后，发送平板信息
	C_S_SUBMIT_PAD_INFO(0x73),

	S_C_PC_NET_EXCEPTION(0x77, new PcNetExceptionProcessor()),

	/**
	 * Shares 0xC9 with C_S_OFF_CLASS below, so getSFCMD(0xC9, ...) never returns this constant,
	 * though getValue() still yields 0xC9 for it.
	 */
	C_S_ON_CLASS(0xC9),

	/**
	 * As the later of the two 0xC9 constants, this is what a lookup of 0xC9 returns; it has no
	 * processor, so the payload is not processed.
	 */
	C_S_OFF_CLASS(0xC9),

	// 获取教学活动信息
	S_C_PUSH_TEACH_ACTIVITY(0xca, new PcPushTeachActivityProcessor()),

	// 锁屏与解锁同步
	S_C_NOTIFY_PAD_LOCK(0x12f, new NotifyPadLockProcessor()),

	C_S_PAD_LOCK_SUCCESS(0x130),

	C_S_PAD_UNLOCK_SYNC_REQ(0x131),

	S_C_UNLOCK_SYNC_RSP(0x132, new PadUnlockSyncRspProcessor()),

	C_S_PAD_UNLOCK_SYNCING(0x12D),

	S_C_PUSH_SYNC_DATA(0x137, new PcPushSyncDataFinishProcessor()),

	C_S_PROCESS_DATA_SUCCESS_AFTER_SYNC(0x138),

	C_S_PRE_OPEN_RES(0x140),

	/**
	 * The explicit true gives the same send value the two-argument constructor would. The entry
	 * sits ahead of 0x142 in the source, which has no effect because the values differ.
	 */
	S_C_PRE_OPEN_RES_INFO(0x143, new PreOpenResInfoProcessor(), true),

	S_C_RES_DOWNLOAD_PROGRESS(0x142, new ResDownloadProgressProcessor()),

	/*
	 * 同步相关自定义命令
	 */
	// 请求静态数据
	C_S_SYNC_REQ_STATIC_DATA(0x2AF9),
	// 响应静态数据同步
	S_C_SYNC_RSP_STATIC_DATA(0x2AFA, new SyncStaticDataProcessor()),
	// 请求面板列表
	C_S_SYNC_REQ_WINDOW_LIST(0x2AFB),
	// 响应面板列表
	S_C_SYNC_RSP_WINDOW_LIST(0x2AFC, new SyncWindowListProcessor()),
	// 请求面板数据
	C_S_SYNC_REQ_WINDOW_DATA(0x2AFD),

	S_C_SYNC_RSP_WINDOW_DATA(0x2AFE, new SyncWindowDataProcessor()),

	// 申请面板详情
	C_S_SYNC_REQ_EXAM_DETAIL_DATA(0x2AFF),

	/*
	 * 静态数据协议
	 */
	S_C_COURSE_SELECT_INFO(0xFA, new CourseSelectInfoProcessor()),

	/**
	 * Codes 0xFA through 0xFF each appear once, though declared out of numeric order (0xFE before
	 * 0xFD and 0xFC), so lookups here do not depend on order.
	 */
	S_C_CLAZZ_LIST(0xFB, new ClazzListProcessor()),

	S_C_SUBJECT_LIST(0xFE, new SubjectListProcessor()),

	S_C_GRADE_LIST(0xFD, new GradeListProcessor()),

	S_C_MATERIAL_LIST(0xFC, new TextBookVersionProcessor()),

	S_C_COURSE_LIST(0xFF, new CourseListProcessor()),

	/*
	 * 拍照讲解相关协议
	 */
	// 拍照上传或者电子书
	C_S_OPEN_PHOTOGRAM(0x190),

	C_S_SEND_UPLOAD_PHOTOGRAM_RESULT(0x191),

	C_S_SEND_PROJECTION_CLOSE(0x192),

	C_S_CHANGE_PHOTO_SHOW_ZONE(0x193),

	C_S_OPEN_PHOTOGRAM_PAGE_INDEX(0x194),

	C_S_PHOTOGRAM_ROTATE(0x195),

	C_S_PHOTOGRAM_COUNT(0x196),

	C_S_PHOTOGRAM_FROE_BACK_GROUND(0x197),
	/**
	 * 视频展台
	 */
	// 前置摄像头
	C_S_VIDEO_PROJECTION_FRONT(0x19A),
	// 后置摄像头
	C_S_VIDEO_PROJECTION_BACK(0x19B),

	C_S_VIDEO_PROJECTION_START(0x19C),

	/**
	 * The video projection replies (0x19E, 0x1A4, 0x1AA, 0x1AC) each carry their own processor,
	 * while every request in this group is built without one.
	 */
	S_C_VIDEO_PROJECTION_START_RSP(0x19E, new VideoProjectionStartRspProcessor()),

	C_S_VIDEO_PROJECTION_STOP(0x19D),

	S_C_VIDEO_PROJECTION_STOP_RSP(0x1A4, new VideoProjectionStopRspProcessor()),

	C_S_VIDEO_PROJECTION_DIRECT(0x1A9),

	C_S_VIDEO_PROJECTION_CANCEL(0x1B0),

	C_S_VIDEO_PRJ_RTMP_CONN_FAILED(0x19F),

	S_C_VIDEO_PROJECTION_DIRECT_RSP(0x1AA, new VideoProjectionDirectRspProcessor()),

	C_S_SEND_START_PLAY_VIDEO(0x1AB),

	S_C_START_PLAY_VIDEO_RSP(0x1AC, new StartPlayVideoRspProcessor()),

	C_S_SEND_PAUSE_PLAY_VIDEO(0x1AD),

	/*
	 * 控制平板切换页签的命令字，PAD显示哪个页签
	 */

	C_S_SWITCH_TAB(0x3E9),

	C_S_SELECT_TAB(0x4B1),
	/*
	 * 新考试面板相关协议
	 */
	// 创建开启新考试
	C_S_CREATE_SPECIAL_TEST(0x1005),

	C_S_CLOSE_SPECIAL_TEST(0x1006),
	/* 抢答面板抢答操作 */
	C_S_START_QUICK_ANSWER(0x1007),
	// 重新开始抢答
	C_S_RESTART_QUICK_ANSWER(0x1009),
	// 投票选项个数
	C_S_VOTE_OPTION_NUM(0x100A),
	// 开始投票
	C_S_VOTE_START(0x100B),
	// 投票选项变化通知
	C_S_VOTE_OPTION_CHANGE(0x100C),
	// 查看投票结果
	C_S_SHOW_VOTE_RESULT(0x1008),

	// 查看分组投票(仅用于分组点亮)
	C_S_SHOW_GROUP_RESULT(6009),

	// 推送投票结果
	C_S_PUSH_VOTE_RESULT(2202, new PushVoteResultProcessor(), true),

	// 资料面板专用
	S_C_NET_RESOURCE(2000, new NetResListProcessor(), false),

	// 试题列表
	S_C_TEST_LIST(2001, new TestListProcessor(), false),

	/**
	 * Passes false as send, unlike constants built with the two-argument constructor, while still
	 * routing code 2002 (0x7D2) to TeachActivityListProcessor.
	 */
	S_C_ACTIVITY_LIST(2002, new TeachActivityListProcessor(), false),

	// 推送拍照讲解图片
	S_C_PUSH_IMAGE(2003, new PushImageProcessor()),

	/**
	 * Valued 2005 yet declared before 2004; order is irrelevant here because neither value
	 * repeats.
	 */
	S_C_PAPER_LIST(2005, new PaperCollProcessor(), false),

	S_C_STUDENT_LIST(2004, new StudentListProcessor(), false),

	/**
	 * 4305 and the 4304 below are decimal, equal to 0x10D1 and 0x10D0, so they sit just above
	 * S_C_RES_BLANK_ANSWER_STAT at 0x10CF without clashing with it or with 0x10D2 to 0x10D4.
	 */
	S_C_EXAM_TIMER(4305, new ExamTimerProcessor(), true),

	S_C_EXAM_ANSWER_DETAIL(4304, new ExamAnswerDetailProcessor(), true),

	/**
	 * Decimal 2100 is 0x834, one below S_C_STUDENT_SIGN_IN at 0x835.
	 */
	S_C_PUSH_ANSWER_STAT(2100, new PushAnswerStatProcessor(), true),

	C_S_CHANGE_EXAM(0x3EB),

	C_S_RESTART_EXAM(0x7D6),

	/**
	 * 0x899 is 2201, directly below C_S_PUSH_VOTE_RESULT at decimal 2202 (0x89A).
	 */
	S_C_QUICK_ANSWER_RESULT(0x899, new ContestProcessor(), true),

	S_C_RANDOM_CALL_STATE(0x8A2, new RandomCallStateProcessor(), true),

	// 推送抽中学生
	S_C_RANDOM_CALL_RESULT(0x8A3, new RandomCallResultProcessor(), true),
	// 开始点名
	C_S_RANDOM_CALL_START(0x100D),
	// 结束点名
	C_S_RANDOM_CALL_FINISH(0x100E),
	// 点名通知通告
	C_S_RANDOM_CALL_WELCOME(0x1011),
	// 点名恢复窗口
	C_S_RANDOM_RESUME_WINDOW(0x1B5D),
	// 打开平板查看每个学生的考试答案状态面板
	C_S_OPEN_EXAM_ANSWER_STATUS(0x03EC),
	// 请求填空题的答案统计数据
	C_S_REQ_BLANK_ANSWER_STAT(0x10CD),
	// 请求某个学生的选择题答案状态
	C_S_REQ_CHANGE_SELECT_ANSWER_STATUS(0x10D2),
	// 请求返回答案状态
	C_S_REQ_BACK_ANSWER_STATUS(0x10D3),

	S_C_RES_BLANK_ANSWER_STAT(0x10CF, new ResBlankAnswerStatProcessor(), true),
	// 发送笔画
	C_S_SEND_STROKE(0x1131),
	// 打开电子白板
	C_S_OPEN_WHITE_BOARD(0x1132),
	// 关闭电子白板
	C_S_CLOSE_WHITE_BOARD(0x1133),
	// 撤销
	C_S_UNDO(0x1135),
	// 擦除
	C_S_RESTART(0x1136),
	// 发送新面板
	C_S_SEND_NEW_BOARD(0x1195),
	// 跳转面板
	C_S_SEND_JUMPTO_BOARD(0x1197),

	S_C_RECEIVE_EXAM_ANSWER_STATUS(0x044D, new ReceiveExamAnswerStatusProcessor(), true),
	// 看视频发点播状态
	C_S_CHANGE_PLAY_STATUS(0x03F0),
	// 开启考试成绩信息面板
	C_S_OPEN_EXAM_RANK(0x03EE, new OpenExamRankProcessor()),
	// 多图展示
	S_C_PUSH_MULTIPLE_IMAGES(2007, new PushMultipleImagesProcessor(), false),
	// c->s 发关闭考试成绩信息面板
	C_S_CLOSE_EXAM_RANK(0x03F1),
	// s->c 音频信息
	S_C_AUDIO_STATUS(0x03F3, new AudioStatusProcessor(), true),
	// s->c 获取分数排行列表
	S_C_EXAM_RANK_LIST(0x044F, new ExamRankListProcessor(), false),
	// 进入全屏显示
	C_S_HTML_EXAM_FULL_SCREEN(0x0451),
	// 退出全屏显示
	C_S_HTML_EXAM_EXIT_FULL_SCREEN(0x0452),
	// 全屏截图
	C_S_HTML_EXAM_FULL_SCREEN_SHOT(0x0454),
	// 全屏截图返回结果
	S_C_HTML_EXAM_FULL_SCREEN_SHOT_RESULT(0x0455, new CourseExamScreenShotProcessor(), true),
	// 翻页控制ppt
	C_S_HTML_PAGE_UP_DOWN(0x0458),

	// c->s 答案面板展示同步页码
	C_S_STU_LIST_PAGE_NUM(0x10D4),
	/* 开启或关闭资源 */
	C_S_OPEN_RESOURCE(0xFA1),

	C_S_CLOSE_RESOURCE(0xFA2),
	/* 图片放大面板相关 */
	// pc->pad
	P_P_IMAGE_ZOOM_INFO(0x1B58, new ImageZoomInfoProcessor(), false),
	// pad->pc
	C_S_GET_IMAGE_ZOOM_INFO(0x1B59),

	/**
	 * Volume pushes at 0x106A are processed during lookup, while C_S_ADJUST_VOLUME at 0x106B is
	 * matched without processing.
	 */
	S_C_PUSH_VOLUME(0x106A, new PushVolumeProcessor(), true),

	C_S_ADJUST_VOLUME(0x106B),

	/* PPT相关 */
	C_S_PPT_OPEN_THUMBNAIL(0x11F9),

	C_S_PPT_CLOSE_THUMBNAIL(0x11FA),

	C_S_PPT_PAGE_JUMP(0x11FB),

	/**
	 * The PPT replies 0x1203 to 0x1205 are all processed; only the page-number one at 0x1205 sets
	 * send explicitly, to the same true the two-argument form gives.
	 */
	S_C_PPT_FILE_INFO(0x1203, new PPtFileInfoProcessor()),

	S_C_PPT_IMAGE_INFO(0x1204, new PPtImageInfosProcessor()),

	S_C_PPT_PAGE_INFO(0x1205, new PPtCurrentPageNoProcessor(), true),
	// ppt课件详情
	C_S_PPT_WORD_URL(0x1206),

	C_S_REQUEST_CHANGE_BROWSER_KERNEL(0x100F),

	/* 关于鼠标点 */
	C_S_MOUSE_MOVE(0x1388),

	C_S_MOUSE_CLICK(0x1389),

	/**
	 * Each 0x138A mouse-point payload is handed to PBPointProcessor inside getSFCMD, and send is
	 * true.
	 */
	S_C_MOUSE_POINT(0x138A, new PBPointProcessor(), true),
	// 控制平板鼠标开启关闭
	C_S_CONTROL_MOUSE(0x271A),
	// PC端通知pad是打开外联网页
	S_C_NOTIFY_OPEN_PPT_LINK(0x271B, new PcNotifyOpenPPtLinkProcessor(), true),
	// 浏览器的PPT页关闭时通知pad关闭
	C_S_CLOSE_BROWSER_PPT(0x271C),
	// 通知手机是否是PPT课件外连接。手机底部显示和隐藏
	S_C_NOTIFY_IS_PPT_LINK(0x271D, new PcNotifyIsPPtLinkProcessor()),
	// pc端通知pad是否控制的鼠标
	S_C_NOTIFY_PAD_MOUSE_CONTROL(0x2720, new PcNotifyPadMouseControlProcessor()),
	// pad 通过控制外接网页的PPT里的鼠标
	C_S_PUSH_PC_MOUSE_CONTROL(0x271F),

	C_S_PUSH_PC_CLOSE_MOUSE_CONTROL(0x271E),

	// 开始语音推流
	C_S_START_PUSH_MEDIA_PLAY_STATUS(0x1B5A),
	// 停止语音推流
	C_S_STOP_PUSH_MEDIA_PLAY_STATUS(0x1B5B),
	// 语音时间推流
	P_P_MEDIA_PLAY_STATUS(0x1B5C, new MediaPlayStatusProcessor(), true),

	// 学生登录信息
	S_C_STUDENT_SIGN_IN(0x835, new StudentSignInProcessor()),

	S_C_STUDENT_STATUS_UPDATE(0x1B6C, new StudentStatusUpdateProcessor()),
	/*
	 * PC端学美版自定义协议
	 */
	/** 画笔设置 */
	C_S_SEND_SETTING_STROKE(0x2329),
	/** 设置推送 */
	S_C_PUSH_SETTING(0x2329, new PushSettingProcessor()),
	/** s->c 显示小组信息 */
	S_C_PUSH_TEACHINGGROUP_MODE(0x1770, new TeachGroupModeProcessor()),
	/** s->c 推送分组信息 */
	S_C_PUSH_TEACHINGGROUP_INFOS(0x1771, new TeachGroupInfoProcessor()),
	/** s->c 推送单个组件星星数量 */
	S_C_PUSH_TEACHINGGROUP_STARCOUNT(0x177E, new TeachGroupStarCountProcessor()),

	/** c->s 通知TeachingGroup的Fragment数量 */
	C_S_NOTIFY_TEACHINGGROUP_COUNT(0x1772),
	/** c->s 告诉电脑组件切换到小组排行榜 */
	C_S_SWITCH_GROUP_RANK_LIST(0x1773),
	/** c->s 告诉电脑组件切换到学生排行榜 */
	C_S_SWITCH_STUDENT_RANK_LIST(0x1774),
	/** c->s 通知平板电脑推送开启组件充能 */
	C_S_OPEN_STAR_RANKING(0x1775),
	/** c->s 通知平板电脑推送关闭组件充能 */
	C_S_CLOSE_STAR_RANKING(0x1776),
	/** c->s 电脑组件请求重置 */
	C_S_RESET_GROUP_STAR(0x1777),
	// 响应重置星星
	S_C_RESPONSE_RESET_GROUP_STAR(0x1778, new GroupEvaluationResetStarProcessor(), true),
	// 推送组件专注度
	S_C_PUSH_TEACHINGGROUP_SCORE_RATE(0x177A, new TeachGroupScoreRateProcessor()),
	/** c->s 电脑组件滑动专注度同步到平板电脑 */
	C_S_TEACHINGGROUP_SCORE_PAGE_SCROLL(0x177B),
	/** c->s 电脑组件滑动排行榜同步到平板电脑 */
	C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL(0x177C),

	/**
	 * The in-class practice block 0x1CE8 to 0x1CF3 mixes upper- and lower-case hex digits, which
	 * Java reads identically. Only 0x1CEC and 0x1CF2 in it carry processors.
	 */
	C_S_SEND_START_PRACTICE(0x1CE8),

	C_S_SEND_RESTART_PRACTICE(0x1ce9),

	C_S_SEND_END_PRACTICE(0x1cea),

	C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL(0x1ceb),

	S_C_SYNC_INCLASS_PRACTICE_TIME(0x1cec, new PracticeCountDownTimeProcessor(), true),

	C_S_SEND_INCLASS_PRACTICE_ANSER(0x1ced),

	C_S_SEND_OPEN_OR_CLOSE_PRACTICE_ANSWER(0x1cee),

	C_S_SEND_OPEN_OR_CLOSE_PRACTICE_HONOR(0x1cef),

	C_S_SEND_RESTART_INCLASS_PRACTICE(0x1cf0),

	C_S_SEND_IS_ALL_STUDENT_HAS_ANSWER(0x1cf1),

	S_C_SYNC_IS_ALL_STUDENT_HAS_ANSWER(0x1cf2, new GetIsAllStudentsAnsweredProcessor(), true),

	C_S_SEND_CLICK_LAST_OR_NEXT_PRACTICE_ANSWER(0x1cf3),
	/**
	 * 锁定学生屏幕
	 */
	C_S_SEND_LOCK_STUDENT_SCREEN(0x1b67),
	/**
	 * 解锁学生屏幕
	 */
	C_S_SEND_UNLOCK_STUDENT_SCREEN(0x1b68),
	/* 以下为课堂练习相关 */
	SFCMD_SEND_CLASSWORK_STATE_CHANGE(0x1BBC),

	C_S_CLOSE_COURSE(0x1c84),
	/** 打开课堂练习 */
	SFCMD_SEND_CLASSWORK_OPEN(0x1BBE),
	/** 打开习题课件 */
	SFCMD_SEND_COURSEPRACTICE_OPEN(0x1c85),
	/** 关闭习题课件 */
	SFCMD_SEND_COURSEPRACTICE_CLOSE(0x1c86),
	/** 设置练习题投影 */
	SFCMD_SEND_SET_QUESTION_PROJECTION(0x1c87),

	/** 关闭课堂练习投影 */
	SFCMD_SEND_CLOSE_ClASSWORK_PROJECTION(0x1BBF),

	/**
	 * 0x1BBD goes to ClassWorkResultProcessor and 0X1BC6 below goes to ClassWorkReplyProcessor.
	 * The capital 0X prefix is an equivalent way of writing hexadecimal.
	 */
	S_C_RECV_CLASSWORK_IMAGE(0x1BBD, new ClassWorkResultProcessor()),

	SFCMD_RECV_CLASSWORK_RECEIPT(0X1BC6, new ClassWorkReplyProcessor()),

	/** 文档分发 */
	C_S_SEND_TEACHRESOURCE(0X1C20),

	S_C_TEACHRESOURCE_RESULT(0X1C21, new FileDistributeResultProcessor()),

	C_S_OPEN_STUDENT_ACCOUNT(0X1B65),

	C_S_CLOSE_STUDENT_ACCOUNT(0X1B66),

	C_S_RESET_STUDENT_ACCOUNT(0X1B63),

	S_C_RESET_STUDENT_ACCOUNT_RESULT(0X1B64, new ResetStudentAccountResultProcessor()),

	/**
	 * Lowest code of the student-account group (0X1B62 to 0X1B68), and the only one there that
	 * passes send explicitly.
	 */
	S_C_RECV_CLASS_PASSWORD(0X1B62, new ReceiveClassPasswordProcessor(), true),

	/**
	 * Holds 0x64, the same value as C_S_LOGIN. As the last constant it wins the scan, so
	 * getSFCMD(0x64, ...) returns _UNKNOW; it is also the default for any unmatched code. It has
	 * no processor, so the payload is not processed in either case.
	 */
	_UNKNOW(0x64);

	/**
	 * Wire command code compared by getSFCMD; values are not unique across constants.
	 */
	int cmd;
	/**
	 * Handler for incoming payloads with this code; it is null for constants built with the
	 * one-argument constructor. Because each constant is a single instance, the same processor
	 * object serves every matching message.
	 */
	MessageProcessor mProcessor;
	/**
	 * False for one-argument constants by Java's field default, true for the two-argument
	 * constructor, and whatever is passed for the three-argument one.
	 */
	boolean send;

	/**
	 * Used by constants without a processor; getSFCMD matches them by code but skips processing.
	 */
	private SFCMD(int cmd) {
		this.cmd = cmd;
	}

	/**
	 * Lets a constant choose send explicitly, for example false for list payloads such as
	 * S_C_TEST_LIST and S_C_STUDENT_LIST.
	 */
	private SFCMD(int cmd, MessageProcessor mProcessor, boolean send) {
		this.cmd = cmd;
		this.mProcessor = mProcessor;
		this.send = send;
	}

	/**
	 * Shorthand that pairs a processor with send set to true.
	 */
	private SFCMD(int cmd, MessageProcessor mProcessor) {
		this.cmd = cmd;
		this.mProcessor = mProcessor;
		this.send = true;
	}

	/**
	 * Returns the raw code that getSFCMD uses as its match key.
	 */
	public int getValue() {
		return this.cmd;
	}

	// The last constant with a matching value wins; its processor, if any, handles the data.
	public static SFCMD getSFCMD(int cmd, byte[] data) {
		// Default result: an unmatched code such as 0x1234 leaves _UNKNOW in place, and it has no
		// processor to run.
		SFCMD sfcmd = _UNKNOW;
		// values() yields constants in declaration order, and the loop has no break, so every
		// constant is checked and a later duplicate overwrites an earlier match. For 0x2329,
		// C_S_SEND_SETTING_STROKE matches first, then S_C_PUSH_SETTING replaces it, so
		// PushSettingProcessor receives the data.
		for (SFCMD p : SFCMD.values()) {
			if (p.getValue() == cmd) {
				sfcmd = p;
			}
		}
		// Constants from the one-argument constructor have a null processor; this check lets them
		// be returned without handing data anywhere.
		if (sfcmd.getProcessor() != null) {
			// Processing runs on the calling thread before the constant is returned, and any
			// exception it throws leaves getSFCMD without a result.
			sfcmd.mProcessor.process(data);
		}
		// Callers get the matched constant after its processor has run, or _UNKNOW when nothing
		// matched, and can branch on it.
		return sfcmd;
	}

	/**
	 * Returns null for constants built without a processor.
	 */
	public MessageProcessor getProcessor() {
		return mProcessor;
	}
}
