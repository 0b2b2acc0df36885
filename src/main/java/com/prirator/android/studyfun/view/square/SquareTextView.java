/*
 * A text view kept square by giving the width in place of the height to both the measure pass and
 * the size-change callback.
 */
package com.prirator.android.studyfun.view.square;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/***
 * 把高度强制改为了跟宽度一致
 */
public class SquareTextView extends AppCompatTextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec, so an exact width of 200px also asks for a
        // height of 200px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports w as the new height too, so size-based logic in the parent class works with a
        // square.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
