package com.prirator.android.studyfun.constant;

/**
 * 标签页
 */
public enum TabPage {
	/**
	 * Must stay first: many constants below also use -1, and parse returns the first match, so
	 * parse(-1) gives NULL.
	 */
	NULL(-1),
	// 首页
	TABPAGE_HOMEPAGE(0),
	// 测试
	TABPAGE_TEST(1),
	// 活动
	TABPAGE_ACTIVITY(2),
	// 资源
	TABPAGE_WEBSOURCE(3),
	// 课堂习题
	TABPAGE_INCLASS_PRACTICE(-1),
	// 电子白板
	TABPAGE_WHITE_BOARD(-1),
	// 快速简答
	TABPAGE_QUICK(-1),
	// 投票
	TABPAGE_VOTE(-1),
	// 随机抽问
	TABPAGE_RANDOMCALL(-1),
	// 教学设计
	TABPAGE_TEACHINGDESIGN(10),
	// 拍照上传
	TABPAGE_PHOTOGRAM(-1),

	//鼠标遥控
	TABPAGE_MOUSE_CONTROL(-1),

	//小组互评
	TABPAGE_GROUP_EVALUATION(-1),
	//教学素材 ppt
	TABPAGE_TEACH_RES_PPT(-1),
	//教学素材 图片
	TABPAGE_TEACH_RES_IMAGE(-1),
	//教学素材 文档
	TABPAGE_TEACH_RES_DOC(-1),
	//教学素材 音频
	TABPAGE_TEACH_RES_AUDIO(-1),
	//PPT 缩略图
	TABPAGE_PPT_THUMBNAIL(-1),

	//课堂作业
	TABPAGE_CLASS_WORK(-1)
	;
	int value;

	public int getValue() {
		return value;
	}

	TabPage(int value) {
		this.value = value;
	}

	/**
	 * First match wins. Unlisted values such as 4 to 9 return NULL, never null.
	 */
	public static TabPage parse(int value) {
		TabPage[] values = TabPage.values();
		for (TabPage page : values) {
			if (page.value == value) {
				return page;
			}
		}
		return NULL;
	}
}
