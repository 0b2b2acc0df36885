/*
 * Classroom test kinds, each tied to a fixed number from 1 to 5 and exposed through getValue().
 */
package com.prirator.android.studyfun.constant;

public enum TestTypeEnum {
	VOTE(1),
	QUICK_ANSWER(2),
	RANDOM_CALL(3),
	INCLASSPRACTICE(4),
	GROUP_EVALUATION(5),
	;

	int value;

	TestTypeEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
