package com.prirator.android.studyfun.constant;

/**
 * 测验类型
 */
public interface ExamType {
	/** 单选 */
	int SINGLE = 0;
	/** 多选 */
	int MULTIPLE = 1;
	/** 填空 */
	int BLANK = 2;
	/** 判断 */
	int TRUE_OR_FALSE = 3;
	/** 静态题 */
	int NONE_ANSWER = 4;
	/** 主观题 */
	int SUBJECTIVE = 5;
}
