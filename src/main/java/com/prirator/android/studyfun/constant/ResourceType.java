/*
 * Resource categories, each carrying a fixed number from 1 to 6 in declaration order. The number
 * is private, set only by the constructor and read through getValue().
 */
package com.prirator.android.studyfun.constant;

/**
 * 资源类型枚举，整理了所有的资源类型
 */
public enum ResourceType {
	/**
	 * 测试资源，对其上课时用
	 */
	RESTYPE_TEST(1),
	/**
	 * 教学活动资源
	 */
	RESTYPE_ACTIVITY(2),
	/**
	 * 网络资源
	 */
	RESTYPE_NETWORK(3),
	/**
	 * 空资源，往电子白板里拖节点时用
	 */
	RESTYPE_NONE(4),
	/**
	 * 资源区的图集
	 */
	RESTYPE_DOCUMENTCAMERA(5),
	/**
	 * 教学设计资源，对其上课时用
	 */
	RESTYPE_TEACHINGDESIGN(6);

	private int value;

	public int getValue() {
		return value;
	}

	ResourceType(int value) {
		this.value = value;
	}
}
