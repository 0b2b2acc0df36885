package com.prirator.android.studyfun.view.photoview;

import android.widget.ImageView;

/**
 * PhotoView当被单击时触发回调方法
 */
public interface OnPhotoTapListener {

	/**
	 * Callback when the PhotoView is tapped with a single tap.
	 *
	 * @param imageView - 从OnPhotoTapListener中返回Image View
	 * @param x         - x in percentage
	 * @param y         - y in percentage
	 */
	void onPhotoTap(ImageView imageView, float x, float y);
}
