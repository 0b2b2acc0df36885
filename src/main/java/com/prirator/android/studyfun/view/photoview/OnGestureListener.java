package com.prirator.android.studyfun.view.photoview;

/**
 * Package-private, so only classes in this package can implement or receive these gesture
 * callbacks.
 */
interface OnGestureListener {
	
	/**
	 * 拖动
	 * @param dx 
	 * @param dy
	 */
	void onDrag(float dx, float dy);

	/**
	 * 滑动
	 * @param startX
	 * @param startY
	 * @param velocityX
	 * @param velocityY
	 */
	void onFling(float startX, float startY, float velocityX,
			float velocityY);

	/**
	 * 缩放
	 * @param scaleFactor
	 * @param focusX
	 * @param focusY
	 */
	void onScale(float scaleFactor, float focusX, float focusY);
}
