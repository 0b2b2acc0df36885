package com.prirator.android.studyfun.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for pages of zoomable photos. A pinch that ends on a page can leave the pager with a
 * pointer index it no longer knows, which ViewPager reports by throwing; such events are dropped
 * here. The edge glow is drawn only while IS_CAN_OVER_SCROLL is true.
 */
public class ViewPagerFixed extends ViewPager {

    public boolean IS_CAN_OVER_SCROLL = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public int getOverScrollMode() {
        return IS_CAN_OVER_SCROLL ? super.getOverScrollMode() : OVER_SCROLL_NEVER;
    }
}
