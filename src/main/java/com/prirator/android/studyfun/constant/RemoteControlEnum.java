package com.prirator.android.studyfun.constant;

/**
 * Values run 0 to 14 in declaration order. There is no int-to-constant lookup.
 */
public enum RemoteControlEnum {
	//无动作
	NONE(0),
	//点击
	CLICK(1),
	//移动
	MOVE(2),
	//拖动
	DRAG_MOVE(3),
	//旋转
	ROTATE(4),
	//缩放
	ZOOM(5),
	//长按开始
	LONG_PRESS_START(6),
	//长按结束
	LONG_PRESS_END(7),
	//右键点击
	RIGHT_CLICK(8),
	//ppt向前翻页
	PAGE_UP(9),
	//ppt向后翻页
	PAGE_DOWN(10),
	//左方向键
	ARROW_LEFT(11),
	//右方向键
	ARROW_RIGHT(12),
	//上方向键
	ARROW_UP(13),
	//下方向键
	ARROW_DOWN(14),
	;

	int value;

	RemoteControlEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}


}
