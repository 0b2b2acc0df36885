/*
 * Draws an optional arc ring around the text of a text view measured like a square, with the arc
 * length set by a count of quarter turns. init builds the stroke paint once. onSizeChanged works
 * out the ring's centre, radius and bounding box from the measured size and padding. setArguments
 * stores the count and the ring flag and asks for a redraw, and onDraw draws the arc over the text
 * only while the flag is on.
 */
package com.prirator.android.studyfun.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.util.DensityUtil;

/***
 * Description :  圆环显示
 */

public class StudentTextView extends AppCompatTextView {
    private int mCount;
    private boolean mIsHaveRing = false; // 是否显示圆环
    private float mRingWidth; // 圆环宽度
    private int mRingRadius; // 圆环半径
    private Paint mRingPaint; // 圆环的画笔
    private Point mCenterPoint; // 中心点
    private RectF mRectF;

    public StudentTextView(Context context) {
        super(context);
        init();
    }

    public StudentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StudentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A stroke width of 4dp in pixels; it is also taken off the radius below so the stroke
        // stays inside the padding.
        mRingWidth = DensityUtil.dip2px(4);
        mRectF = new RectF();
        mCenterPoint = new Point();

        // 圆环的画笔初始化
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        mRingPaint.setStrokeWidth(mRingWidth); // 线宽
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.student_check_bg_color)); // 装载进度的画笔的颜色
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the arc's two ends rounded tips.
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec, as in a square view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cast applies before doubling. With a 200x200 size, no padding and a 12px stroke this
        // gives min(200-24, 200-24)/2 = 88.
        mRingRadius = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (int) mRingWidth * 2, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (int) mRingWidth * 2) / 2;
        mCenterPoint.x = getMeasuredWidth() / 2;
        mCenterPoint.y = getMeasuredHeight() / 2;
        // The box is the ring circle grown by half the stroke: with centre 100, radius 88 and
        // stroke 12 it spans 6 to 194 on each axis.
        mRectF.left = mCenterPoint.x - mRingRadius - mRingWidth / 2;
        mRectF.top = mCenterPoint.y - mRingRadius - mRingWidth / 2;
        mRectF.right = mCenterPoint.x + mRingRadius + mRingWidth / 2;
        mRectF.bottom = mCenterPoint.y + mRingRadius + mRingWidth / 2;
    }

    public void setArguments(int count, boolean isHaveRing) {
        this.mCount = count;
        this.mIsHaveRing = isHaveRing;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsHaveRing) {
            drawRing(canvas);
        }
    }

    // 绘制圆环
    private void drawRing(Canvas canvas) {
        canvas.save();
        // Each count is a quarter turn in integer math: count 1 gives 90 degrees, 3 gives 270 and
        // 4 a full circle.
        int angle = mCount * 360 / 4;
        // 第三个参数是以始角为基准的偏移角度
        canvas.drawArc(mRectF, -90, angle, false, mRingPaint);
        canvas.restore();
    }


}
