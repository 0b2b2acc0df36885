/*
 * Whiteboard modes with numbers: 1 for annotation (WHITE_BOARD) and 2 for comment.
 */
package com.prirator.android.studyfun.constant;

public enum WhiteBoardTypeEnum {
	/** 标注**/
	WHITE_BOARD(1),
	/** 评论**/
	COMMENT(2),

	;

	int value;

	WhiteBoardTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}


}
