/*
 * Lays the handle and content out once in their open places, then moves both by translation, so
 * opening and closing never need a new layout. mClosedFraction is the shared position. animateTo
 * runs a ValueAnimator from its current value to 0 or 1 and calls applyOffset on each frame.
 * onLayout calls applyOffset after every layout, so the drawer keeps its position through a layout
 * pass. mTargetFraction changes as soon as an animation starts, but mOpened changes only when one
 * finishes without being cancelled.
 */
package com.prirator.android.studyfun.view.slidedrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer that slides in from one side of its area. Its first child is the handle, its second the
 * content. {@code android:gravity} names the side the drawer is kept at: bottom (the default), top,
 * left or right. Closed, only the handle shows at that side; open, the content fills the rest of
 * the area and the handle sits at its inner edge. A tap on the handle opens or closes it.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private static final long ANIMATION_DURATION = 250;

    /**
     * Set once in the constructor to exactly one of TOP, LEFT, RIGHT or BOTTOM; isVertical,
     * applyOffset and onLayout all branch on it.
     */
    private final int mSide;
    private View mHandle;
    private View mContent;
    /**
     * Starts false, matching the starting fraction of 1; it is set only in the animator's end
     * callback.
     */
    private boolean mOpened;
    /** 0 is open, 1 is closed. */
    private float mClosedFraction = 1f;
    /** The closed fraction the drawer is heading for; 0 is open, 1 is closed. */
    private float mTargetFraction = 1f;
    /**
     * The running or most recent animation; animateTo cancels it before replacing it.
     */
    private ValueAnimator mAnimator;
    private OnDrawerOpenListener mOpenListener;
    private OnDrawerCloseListener mCloseListener;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.gravity});
        int gravity = a.getInt(0, Gravity.BOTTOM);
        a.recycle();
        // TOP is tested first, so "top|right" resolves to TOP; any value that is neither top, left
        // nor right, such as center, falls through to BOTTOM.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            mSide = Gravity.TOP;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            mSide = Gravity.LEFT;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            mSide = Gravity.RIGHT;
        } else {
            mSide = Gravity.BOTTOM;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first two children are used; any further child is never measured or laid out.
        if (getChildCount() < 2) {
            throw new IllegalStateException("MultiDirectionSlidingDrawer needs a handle and a content child");
        }
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
        mHandle.setOnClickListener(v -> {
            // Tests the target rather than mOpened, so a tap during an animation reverses it: a
            // tap while the drawer is still opening closes it.
            if (mTargetFraction == 0f) {
                animateClose();
            } else {
                animateOpen();
            }
        });
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        mOpenListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        mCloseListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void animateOpen() {
        animateTo(0f);
    }

    public void animateClose() {
        animateTo(1f);
    }

    private boolean isVertical() {
        return mSide == Gravity.TOP || mSide == Gravity.BOTTOM;
    }

    private void animateTo(final float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current fraction, so a reversal continues from where the drawer is:
        // closing from 0.4 animates 0.4 to 1. The duration stays 250 ms however short the
        // remaining distance is.
        mTargetFraction = target;
        mAnimator = ValueAnimator.ofFloat(mClosedFraction, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mClosedFraction = (float) animation.getAnimatedValue();
            applyOffset();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // One flag per animator, because ValueAnimator calls onAnimationEnd after
            // onAnimationCancel. Without the flag, a cancelled open would still set mOpened and
            // notify the listener.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Runs on every uncancelled end, even one with no change of state: animateClose on
                // a closed drawer animates from 1 to 1 and calls onDrawerClosed again.
                mOpened = target == 0f;
                if (mOpened && mOpenListener != null) {
                    mOpenListener.onDrawerOpened();
                } else if (!mOpened && mCloseListener != null) {
                    mCloseListener.onDrawerClosed();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Moves handle and content together towards the drawer's side by the closed fraction of the
     * content's length.
     */
    private void applyOffset() {
        if (mContent == null) {
            return;
        }
        // For a bottom drawer with 600 px of content, a fraction of 1 moves both views down by 600
        // px, which leaves only the handle at the bottom edge; 0.5 moves them by 300 px. Before
        // the first measure the measured size is 0, so nothing moves.
        float distance = (isVertical() ? mContent.getMeasuredHeight() : mContent.getMeasuredWidth()) * mClosedFraction;
        // TOP and LEFT drawers are hidden by moving up or left, so their offset is negative.
        float sign = (mSide == Gravity.BOTTOM || mSide == Gravity.RIGHT) ? 1f : -1f;
        for (View child : new View[]{mHandle, mContent}) {
            if (isVertical()) {
                child.setTranslationY(sign * distance);
            } else {
                child.setTranslationX(sign * distance);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode, so the drawer fills whatever it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mHandle == null) {
            setMeasuredDimension(width, height);
            return;
        }
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        if (isVertical()) {
            // The content gets exactly what the handle leaves: 800 px high with an 80 px handle
            // gives 720 px. Math.max keeps the result from going negative when the handle is
            // larger than the space.
            int contentHeight = Math.max(0, height - mHandle.getMeasuredHeight());
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        } else {
            int contentWidth = Math.max(0, width - mHandle.getMeasuredWidth());
            mContent.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Lays the drawer out open; applyOffset then moves it to its current position.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mHandle == null) {
            return;
        }
        // Children are placed from this view's own origin, so l and t serve only to give the size.
        int width = r - l;
        int height = b - t;
        int hw = mHandle.getMeasuredWidth();
        int hh = mHandle.getMeasuredHeight();
        int cw = mContent.getMeasuredWidth();
        int ch = mContent.getMeasuredHeight();
        switch (mSide) {
            case Gravity.TOP:
                mContent.layout(0, 0, cw, ch);
                // The handle is centred along the edge: with a width of 480 and a handle 100 px
                // wide, it spans 190 to 290.
                mHandle.layout((width - hw) / 2, ch, (width + hw) / 2, ch + hh);
                break;
            case Gravity.LEFT:
                mContent.layout(0, 0, cw, ch);
                mHandle.layout(cw, (height - hh) / 2, cw + hw, (height + hh) / 2);
                break;
            case Gravity.RIGHT:
                // For RIGHT and BOTTOM the handle comes first and the content follows it, so the
                // handle sits on the content's inner side.
                mHandle.layout(0, (height - hh) / 2, hw, (height + hh) / 2);
                mContent.layout(hw, 0, hw + cw, ch);
                break;
            default:
                mHandle.layout((width - hw) / 2, 0, (width + hw) / 2, hh);
                mContent.layout(0, hh, cw, hh + ch);
                break;
        }
        // A translation outlives layout, but the first layout starts at zero translation and the
        // content's size may have changed. Reapplying the offset stops a closed drawer from
        // showing open and keeps the distance matched to the current size.
        applyOffset();
    }
}
