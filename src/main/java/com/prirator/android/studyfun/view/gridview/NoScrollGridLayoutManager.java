/*
 * A GridLayoutManager whose vertical scrolling stays off unless the three-argument constructor is
 * given true. The other constructors leave the flag at its default false, so grids built with them
 * never scroll vertically. Horizontal scrolling is not overridden and is left to the parent class.
 */
package com.prirator.android.studyfun.view.gridview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 支持通过构造参数设置是否可以纵向滚动
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean isScrollEnabled;

    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, boolean scrollEnabled) {
        super(context, spanCount);
        isScrollEnabled = scrollEnabled;
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: with the flag true, a horizontal grid still reports false
        // because the parent does.
        return isScrollEnabled && super.canScrollVertically();
    }

}
