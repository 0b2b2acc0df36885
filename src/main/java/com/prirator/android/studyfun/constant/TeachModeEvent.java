/*
 * Mutable holder for one int mode; mode is 0 until setMode is called.
 */
package com.prirator.android.studyfun.constant;

public class TeachModeEvent {
	int mode;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
