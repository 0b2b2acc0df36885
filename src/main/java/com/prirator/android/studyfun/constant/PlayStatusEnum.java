/*
 * Maps playback-state numbers to constants. getTypeByValue searches linearly and returns null for
 * a number no constant carries, such as 0.
 */
package com.prirator.android.studyfun.constant;

public enum PlayStatusEnum {
	/**
	 * The numbers are not ordinals: AUTO_LOADING is declared first but carries 4.
	 */
	AUTO_LOADING(4),
	PLAYING(1),
	PAUSE(2),
	STOP(3),

	/**
	 * Pad的状态机控制播放，需要的扩展状态，和pc端不一致
	 */
	PAD_AUTO_PLAY(99),;

	int value;

	PlayStatusEnum(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static PlayStatusEnum getTypeByValue(int value) {
		PlayStatusEnum[] values = PlayStatusEnum.values();
		for (PlayStatusEnum currentTeachActivityType : values) {
			if (currentTeachActivityType.getValue() == value) {
				return currentTeachActivityType;
			}
		}
		return null;
	}
}
