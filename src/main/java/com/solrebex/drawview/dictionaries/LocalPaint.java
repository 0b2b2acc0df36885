/*
 * Copies the settings of an android.graphics.Paint into plain fields and enums that Java
 * serialization can write. The Paint constructor reads color, stroke width, dither, alpha,
 * anti-alias and text size from the given paint, and the getters and setters expose each field.
 */
package com.solrebex.drawview.dictionaries;

import android.graphics.Paint;

import java.io.Serializable;

public class LocalPaint implements Serializable {

    private int mDrawColor;
    /**
     * Stroke width is held as an int. A width of 4.7 read from a Paint is stored as 4, because the
     * cast drops the fraction.
     */
    private int mDrawWidth;
    private boolean mDither;
    private int mDrawAlpha;
    private boolean mAntiAlias;
    private float mFontSize;
    private Paint.Cap mLineCap;
    private Paint.Join mJoin;

    /**
     * Leaves every field at its default: 0 for the numbers, false for the flags and null for the
     * cap and join.
     */
    public LocalPaint() { }

    public LocalPaint(Paint mPaint) {
        this.mDrawColor = mPaint.getColor();
        this.mDrawWidth = (int) mPaint.getStrokeWidth();
        this.mDither = mPaint.isDither();
        this.mDrawAlpha = mPaint.getAlpha();
        this.mAntiAlias = mPaint.isAntiAlias();
        this.mFontSize = mPaint.getTextSize();
        // The cap and join are set to ROUND whatever the source paint uses, so a paint with a
        // SQUARE cap is stored as ROUND.
        this.mLineCap = Paint.Cap.ROUND;
        this.mJoin = Paint.Join.ROUND;
    }

    public int getmDrawColor() {
        return mDrawColor;
    }

    public void setmDrawColor(int mDrawColor) {
        this.mDrawColor = mDrawColor;
    }

    public int getmDrawWidth() {
        return mDrawWidth;
    }

    public void setmDrawWidth(int mDrawWidth) {
        this.mDrawWidth = mDrawWidth;
    }

    public boolean ismDither() {
        return mDither;
    }

    public void setmDither(boolean mDither) {
        this.mDither = mDither;
    }

    public int getmDrawAlpha() {
        return mDrawAlpha;
    }

    public void setmDrawAlpha(int mDrawAlpha) {
        this.mDrawAlpha = mDrawAlpha;
    }

    public boolean ismAntiAlias() {
        return mAntiAlias;
    }

    public void setmAntiAlias(boolean mAntiAlias) {
        this.mAntiAlias = mAntiAlias;
    }

    public float getmFontSize() {
        return mFontSize;
    }

    public void setmFontSize(float mFontSize) {
        this.mFontSize = mFontSize;
    }

    public Paint.Cap getmLineCap() {
        return mLineCap;
    }

    public void setmLineCap(Paint.Cap mLineCap) {
        this.mLineCap = mLineCap;
    }

    public Paint.Join getmJoin() {
        return mJoin;
    }

    public void setmJoin(Paint.Join mJoin) {
        this.mJoin = mJoin;
    }
}
