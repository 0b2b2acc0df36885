/*
 * Random-call states are numbered 1 to 5 in declaration order. valueOf(int) overloads the built-in
 * valueOf(String) and returns null for unmatched numbers such as 0 or 6.
 */
package com.prirator.android.studyfun.constant;

public enum RandomCallStateEnum {
	WELCOME(1),
	NO_STUDENTS(2),
	BEGIN(3),
	END(4),
	INIT(5),

	;

	int value;

	RandomCallStateEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RandomCallStateEnum valueOf(int value) {
		RandomCallStateEnum[] values = RandomCallStateEnum.values();
		for (RandomCallStateEnum type : values) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
