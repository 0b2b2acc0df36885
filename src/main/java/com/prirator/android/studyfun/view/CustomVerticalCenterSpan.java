package com.prirator.android.studyfun.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

/**
 * Draws its text in its own size (sp) and colour, centred on the line's middle, so that text of
 * several sizes on one line lines up in the middle instead of on the baseline.
 */
public class CustomVerticalCenterSpan extends ReplacementSpan {

    private final float mTextSizePx;
    private final int mColor;

    public CustomVerticalCenterSpan(int textSizeSp, Context context, int color) {
        mTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics());
        mColor = color;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) Math.ceil(spanPaint(paint).measureText(text, start, end));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint p = spanPaint(paint);
        Paint.FontMetrics fm = p.getFontMetrics();
        // The middle of the glyphs goes onto the middle of the line.
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x, baseline, p);
    }

    private TextPaint spanPaint(Paint paint) {
        TextPaint p = new TextPaint(paint);
        p.setTextSize(mTextSizePx);
        p.setColor(mColor);
        return p;
    }
}
