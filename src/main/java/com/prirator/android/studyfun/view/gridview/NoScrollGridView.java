/*
 * A GridView that measures itself at full content height so it can sit inside a scrolling parent
 * without scrolling on its own. The public isOnMeasure flag is true from the start of a measure
 * pass until the next layout pass begins.
 */
package com.prirator.android.studyfun.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public boolean isOnMeasure = false;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;

        // 高度按内容完全展开，不滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MAX_VALUE >> 2 is very large yet fits the size bits of a MeasureSpec, and AT_MOST lets
        // GridView grow to fit every row. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }
}
