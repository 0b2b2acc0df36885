// Stand-in for com.jaygoo.widget.VerticalRangeSeekBar of the Jay-Goo RangeSeekBar library, which
// no package registry serves. Written from its callers in this project.
package com.jaygoo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A RangeSeekBar standing upright: min at the bottom, max at the top.
 */
public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        super(context);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float fractionAt(float x, float y) {
        float length = getHeight() - 2 * mThumbRadius;
        return length <= 0 ? 0 : Math.max(0, Math.min(1, (getHeight() - mThumbRadius - y) / length));
    }

    @Override
    protected float[] pointAt(float fraction) {
        return new float[]{getWidth() / 2f, getHeight() - mThumbRadius - fraction * (getHeight() - 2 * mThumbRadius)};
    }
}
