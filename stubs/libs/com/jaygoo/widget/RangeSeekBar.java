// Stand-in for com.jaygoo.widget.RangeSeekBar of the Jay-Goo RangeSeekBar library, which no
// package registry serves. Written from its callers in this project: a small working bar, drawn
// in code, with only the members they use.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the range min..max that holds a left and a right value. Its callers read the left
 * value only, so the bar shows and drags that one: the part from min to the left value is
 * highlighted and the thumb sits at the left value. The right value stays where setProgress put
 * it and bounds the left one.
 */
public class RangeSeekBar extends View {

    /** One value of the bar, as getRangeSeekBarState() gives it. */
    public static class SeekBarState {
        public float value;
    }

    private float mMin = 0;
    private float mMax = 100;
    private float mLeftValue = 0;
    private float mRightValue = 100;
    private boolean mTracking;
    private OnRangeChangedListener mListener;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Thumb radius in pixels; the track ends this far from the view's edges. */
    protected final float mThumbRadius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(4 * density);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x39, 0x76, 0xFF));
        mProgressPaint.setStrokeWidth(4 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setColor(Color.WHITE);
        mThumbEdgePaint.setColor(Color.rgb(0x39, 0x76, 0xFF));
        mThumbEdgePaint.setStyle(Paint.Style.STROKE);
        mThumbEdgePaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the range and pulls both values into it.
     */
    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        mRightValue = clamp(mRightValue, mMin, mMax);
        mLeftValue = clamp(mLeftValue, mMin, mRightValue);
        invalidate();
    }

    /**
     * Sets both values, pulled into the range, and tells the listener with isFromUser false.
     */
    public void setProgress(float leftValue, float rightValue) {
        mRightValue = clamp(rightValue, mMin, mMax);
        mLeftValue = clamp(leftValue, mMin, mRightValue);
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, false);
        }
    }

    public float getMaxProgress() {
        return mMax;
    }

    /**
     * The left and the right value, in that order.
     */
    public SeekBarState[] getRangeSeekBarState() {
        SeekBarState left = new SeekBarState();
        left.value = mLeftValue;
        SeekBarState right = new SeekBarState();
        right.value = mRightValue;
        return new SeekBarState[]{left, right};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    moveTo(event.getX(), event.getY());
                }
                return mTracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX(), event.getY());
                }
                mTracking = false;
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        float value = clamp(mMin + fractionAt(x, y) * (mMax - mMin), mMin, mRightValue);
        if (value != mLeftValue) {
            mLeftValue = value;
            invalidate();
            if (mListener != null) {
                mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
            }
        }
    }

    /**
     * Where along the bar a touch point lies, from 0 at min to 1 at max. The bar runs from left to
     * right.
     */
    protected float fractionAt(float x, float y) {
        float length = getWidth() - 2 * mThumbRadius;
        return length <= 0 ? 0 : clamp((x - mThumbRadius) / length, 0, 1);
    }

    /**
     * The point of the bar at a fraction of its length, as {x, y}.
     */
    protected float[] pointAt(float fraction) {
        return new float[]{mThumbRadius + fraction * (getWidth() - 2 * mThumbRadius), getHeight() / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fraction = mMax > mMin ? (mLeftValue - mMin) / (mMax - mMin) : 0;
        float[] start = pointAt(0);
        float[] end = pointAt(1);
        float[] thumb = pointAt(fraction);
        canvas.drawLine(start[0], start[1], end[0], end[1], mTrackPaint);
        canvas.drawLine(start[0], start[1], thumb[0], thumb[1], mProgressPaint);
        canvas.drawCircle(thumb[0], thumb[1], mThumbRadius - mThumbEdgePaint.getStrokeWidth(), mThumbPaint);
        canvas.drawCircle(thumb[0], thumb[1], mThumbRadius - mThumbEdgePaint.getStrokeWidth(), mThumbEdgePaint);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
