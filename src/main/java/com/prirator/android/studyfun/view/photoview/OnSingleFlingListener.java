package com.prirator.android.studyfun.view.photoview;

import android.view.MotionEvent;

/**
 * Unlike OnGestureListener.onFling, this receives the raw start and end MotionEvents rather than a
 * start point.
 */
public interface OnSingleFlingListener {
    /**
     * 滑动事件监听
     * @param e1
     * @param e2
     * @param velocityX
     * @param velocityY
     * @return 是否已处理
     */
	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY);
}
