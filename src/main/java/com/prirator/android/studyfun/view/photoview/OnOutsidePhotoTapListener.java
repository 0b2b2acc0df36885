package com.prirator.android.studyfun.view.photoview;

import android.widget.ImageView;

/**
 * 点击图片以外的区域时触发回调方法
 */
public interface OnOutsidePhotoTapListener {

	/**
	 * Callback when the area that is away from the displayed image is tapped.
	 *
	 * @param imageView - 从OnOutsidePhotoTapListener中返回Image View
	 */
	void onOutsidePhotoTap(ImageView imageView);
}
