package com.prirator.android.studyfun.view.photoview;

/**
 * matrix改变时的回调
 */
public interface OnOneTimeMatrixChangeListener {

	/**
	 * 当matrix改变时调用
	 */
	void onChange();
}
