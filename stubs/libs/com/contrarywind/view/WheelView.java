// Stand-in for com.contrarywind.view.WheelView of the contrarywind wheelview library, which no
// package registry serves. Written from its callers in this project: a small working wheel, drawn
// in code, with only the members they use.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A wheel of its adapter's items, the selected one in the middle between two lines and larger
 * than the others. Dragging turns it one row per row height; on lifting the finger it settles on
 * the row nearest the middle, and a tap on a row turns that row to the middle. The listener hears
 * of every index the wheel settles on that differs from the one before. Not cyclic, it stops at
 * the first and the last item; cyclic, it goes round.
 */
public class WheelView extends View {

    /** Rows shown when the height is left to the wheel. */
    private static final int ROWS_WHEN_WRAPPED = 5;

    private ArrayWheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private int mCurrentItem;
    /** Drag distance in pixels since the current item came to the middle; down is positive. */
    private float mOffset;

    private float mDownY;
    private float mLastY;
    private int mItemAtDown;
    private boolean mDragged;
    private final int mTouchSlop;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCenterPaint.setColor(Color.rgb(0x2A, 0x2A, 0x2A));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(Color.rgb(0xA8, 0xA8, 0xA8));
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.rgb(0xD5, 0xD5, 0xD5));
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(20, 16);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mCurrentItem = normalize(mCurrentItem);
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Turns the wheel to an item without telling the listener.
     */
    public void setCurrentItem(int currentItem) {
        mCurrentItem = normalize(currentItem);
        mOffset = 0;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * @param centerSize size of the selected item, in sp
     * @param outerSize  size of the other items, in sp
     */
    public void setTextSize(float centerSize, float outerSize) {
        mCenterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, centerSize, getResources().getDisplayMetrics()));
        mOuterPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, outerSize, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        return mCenterPaint.getTextSize() * 1.6f;
    }

    /** The item index for a position, or -1 where a non-cyclic wheel has no item. */
    private int indexAt(int position) {
        int count = count();
        if (count == 0) {
            return -1;
        }
        if (mCyclic) {
            return ((position % count) + count) % count;
        }
        return position >= 0 && position < count ? position : -1;
    }

    private int normalize(int position) {
        int count = count();
        if (count == 0) {
            return Math.max(position, 0);
        }
        return mCyclic ? indexAt(position) : Math.max(0, Math.min(count - 1, position));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) Math.ceil(itemHeight() * ROWS_WHEN_WRAPPED) + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
        if (count() == 0) {
            return;
        }
        int rows = (int) Math.ceil(centerY / itemHeight) + 1;
        for (int k = -rows; k <= rows; k++) {
            int index = indexAt(mCurrentItem + k);
            if (index < 0) {
                continue;
            }
            float rowCenter = centerY + k * itemHeight + mOffset;
            Paint paint = Math.abs(rowCenter - centerY) < itemHeight / 2 ? mCenterPaint : mOuterPaint;
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                mLastY = y;
                mItemAtDown = mCurrentItem;
                mDragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged) {
                    turnBy(y - mLastY);
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragged && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // A tap turns the tapped row to the middle.
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight());
                    if (indexAt(mCurrentItem + rows) >= 0) {
                        mCurrentItem = indexAt(mCurrentItem + rows);
                    }
                }
                mOffset = 0;
                invalidate();
                if (mCurrentItem != mItemAtDown && mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves the wheel by a drag distance; a row that passes the middle becomes the current item.
     */
    private void turnBy(float dy) {
        float itemHeight = itemHeight();
        mOffset += dy;
        while (mOffset > itemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
            mCurrentItem = indexAt(mCurrentItem - 1);
            mOffset -= itemHeight;
        }
        while (mOffset < -itemHeight / 2 && (mCyclic || mCurrentItem < count() - 1)) {
            mCurrentItem = indexAt(mCurrentItem + 1);
            mOffset += itemHeight;
        }
        // At the ends of a non-cyclic wheel there is no row to pull in.
        if (!mCyclic) {
            if (mCurrentItem == 0) {
                mOffset = Math.min(mOffset, 0);
            }
            if (mCurrentItem == count() - 1) {
                mOffset = Math.max(mOffset, 0);
            }
        }
        invalidate();
    }
}
