package com.prirator.android.studyfun.view.photoview;

import android.view.View;

/**
 * Unlike OnPhotoTapListener, this receives a plain View, and x and y are not described as
 * percentages.
 */
public interface OnViewTapListener {

	/**
	 * 视图当被手指点击时调用
	 *
	 * @param view
	 * @param x
	 * @param y
	 */
	void onViewTap(View view, float x, float y);
}
