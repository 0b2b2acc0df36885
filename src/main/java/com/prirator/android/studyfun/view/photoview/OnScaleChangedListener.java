package com.prirator.android.studyfun.view.photoview;

/**
 * PhotoView当是否进行放大或缩小的回调接口
 */
public interface OnScaleChangedListener {

	/**
	 * Callback for when the scale changes
	 *
	 * @param scaleFactor -決定放大或缩小的单位,>1为放大
	 * @param focusX      -缩放的焦点x
	 * @param focusY      -缩放的焦点y
	 */
	void onScaleChange(float scaleFactor, float focusX, float focusY);
}
