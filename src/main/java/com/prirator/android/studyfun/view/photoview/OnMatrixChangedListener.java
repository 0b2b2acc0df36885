package com.prirator.android.studyfun.view.photoview;

import android.graphics.RectF;

/**
 * PhotoView可以在被缩放、旋转、以及启始转化时被调用
 */
public interface OnMatrixChangedListener {

	/**
	 * 当matrix改变时调用
	 *
	 * @param rect
	 *            -返回图像更新后的位置
	 */
	void onMatrixChanged(RectF rect);
}
