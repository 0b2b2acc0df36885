/*
 * A plain View whose measured width is forced to four thirds of the height it is given, whatever
 * width its parent offers.
 */
package com.prirator.android.studyfun.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class TestView extends View{
    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 宽度固定为高度的 4/3
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer math truncates: a height of 100 gives a width of 133, and 600 gives 800.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) * 4/3, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width handed to the superclass is derived from h, replacing the w given by layout.
        super.onSizeChanged(h * 4/3, h, oldw, oldh);
    }
}
