package com.prirator.android.studyfun.view.photoview;

/**
 * Public drag callback with the same signature as the package-private OnGestureListener.onDrag.
 */
public interface OnViewDragListener {
	
	/**
	 * 视图的拖动接口
	 * @param dx
	 * @param dy
	 */
	void onDrag(float dx, float dy);
}
