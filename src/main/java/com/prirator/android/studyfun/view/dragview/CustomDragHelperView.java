/*
 * A RelativeLayout that lets the user drag one armed child and drop it over another child's slot,
 * then reports the pair of index tags to a DragHelperCallback. Every child carries its index as a
 * String in its plain tag, and it can only be captured while its R.id.item_index tag equals that
 * value. Capture records the start position, the clamp callbacks track where the child is, and
 * release hit-tests the child's center against the other children. The child then slides back to
 * its start, driven frame by frame through computeScroll.
 */
package com.prirator.android.studyfun.view.dragview;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.prirator.android.studyfun.R;

public class CustomDragHelperView extends RelativeLayout {

    private final static String TAG = "CustomDragHelperView";

    /**
     * Duration in milliseconds of the scale and alpha steps in processAnimation; it is static, so
     * changing it affects every instance.
     */
    public static int animT = 150;// 动画时间

    private ViewDragHelper mDragHelper;

    private DragHelperCallback mCallBack;

    /**
     * Last left and top accepted by the clamp callbacks, so they give the dragged child's current
     * place; capture resets them to the origin so a release without movement tests the start slot.
     */
    private float mDistLeft;
    private float mDistTop;
    /**
     * The captured child's position at capture time; it is both the settle target on release and
     * the hit box that stands in for the dragged child's own slot.
     */
    private float mDragOriLeft;
    private float mDragOriTop;

    public CustomDragHelperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDragable();
    }

    public CustomDragHelperView(Context context) {
        this(context, null);
    }

    public CustomDragHelperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCallBack(DragHelperCallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Builds a new ViewDragHelper on each call, replacing any earlier one; every constructor
     * reaches this through the three-argument one.
     */
    public void setDragable() {
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                Log.d(TAG, "tryCaptureView: pointerId:" + pointerId);
                // A child is armed only when item_index matches its index tag: tags "3" and "3"
                // capture, and a missing item_index refuses the child.
                if (null == child.getTag(R.id.item_index))
                    return false;
                if (child.getTag(R.id.item_index).equals(child.getTag())) {
                    return true;
                }

                return false;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                super.onViewCaptured(capturedChild, activePointerId);
                mDragOriLeft = capturedChild.getLeft();
                mDragOriTop = capturedChild.getTop();
                mDistLeft = mDragOriLeft;
                mDistTop = mDragOriTop;
                Log.d(TAG, "onViewCaptured: left:" + mDragOriLeft + " top:" + mDragOriTop);

            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
                Log.d(TAG, "onEdgeDragStarted: " + edgeFlags);
            }

            @Override
            public void onEdgeTouched(int edgeFlags, int pointerId) {
                super.onEdgeTouched(edgeFlags, pointerId);
                Log.d(TAG, "onEdgeTouched: " + edgeFlags);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                Log.d(TAG, "clampViewPositionHorizontal: left:" + left + ", dx:" + dx);
                mDistLeft = left;
                return left;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                Log.d(TAG, "clampViewPositionVertical: top:" + top + ", dy:" + dy);
                mDistTop = top;
                return top;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                releasedChild.clearAnimation();
                // Writing "-1" disarms the child, so it cannot be picked up again until item_index
                // is set to match its index tag.
                releasedChild.setTag(R.id.item_index, "-1");
                // The plain tag must be a decimal String, or the cast or the parse throws.
                int tag = Integer.parseInt((String) releasedChild.getTag());
                super.onViewReleased(releasedChild, xvel, yvel);
                int w = releasedChild.getWidth();
                int mH = releasedChild.getHeight();
                // The probe point is the dropped child's center, using integer halves: left 200,
                // top 80, size 100x60 gives (250.0, 110.0).
                int distViewIndexInGroup = getDragDistViewIndexByPoint(tag, mDistLeft + w / 2,
                        mDistTop + mH / 2,
                        w, mH);
                Log.d(TAG, "onViewReleased: , tag:" + tag + ",distViewIndexInGroup:"
                        + distViewIndexInGroup + ", xvel:" + xvel + ", yvel:" + yvel);
                // Only an in-range index that differs from the source tag reaches
                // onDragAction(source, destination); every other result just logs.
                if (distViewIndexInGroup < 0 || distViewIndexInGroup > getChildCount() - 1) {

                } else if (distViewIndexInGroup >= 0 && distViewIndexInGroup < getChildCount()) {

                    if (tag != distViewIndexInGroup) {// adapter改变顺序
                        if (mCallBack != null)
                            mCallBack.onDragAction(tag, distViewIndexInGroup);
                        Log.d(TAG, "onViewReleased dragResult: " + tag + " --->" + distViewIndexInGroup);
                    } else {
                        Log.d(TAG, "onViewReleased dragResult: disable");

                    }
                } else {
                    Log.d(TAG, "onViewReleased dragResult: disable");
                }
                // The child always slides back to its origin, so this view never keeps a moved
                // child in place; any reordering happens only through the callback.
                mDragHelper.settleCapturedViewAt((int) mDragOriLeft, (int) mDragOriTop);
                invalidate();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // Positive ranges let the helper treat moves that start over a child as drags.
                return 1000;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 1000;
            }
        });
    }

    /**
     * Walks the children in order and returns the index tag of the first one whose box holds the
     * point, or -1. Other children are tested at their current left and top, using the dragged
     * child's size; the dragged child is tested at its origin. Edges are inclusive, so a point on
     * a shared border matches the earlier child. For example, with 100x60 cells, a center of (250,
     * 110) falls in a child at (200, 80).
     */
    private int getDragDistViewIndexByPoint(int tag, float centerX, float centerY, int w, int h) {
        int childCount = getChildCount();
        for (int i = 0; i <= childCount - 1; i++) {
            View child = getChildAt(i);
            int tag1 = Integer.parseInt((String) child.getTag());
            if (tag != tag1) {
                int left = child.getLeft();
                int top = child.getTop();
                if (left <= centerX && centerX <= left + w
                        && top <= centerY && centerY <= top + h) {
                    return Integer.parseInt((String) child.getTag());
                }
            } else {
                if (mDragOriLeft <= centerX && centerX <= mDragOriLeft + w
                        && mDragOriTop <= centerY && centerY <= mDragOriTop + h) {
                    return Integer.parseInt((String) child.getTag());
                }
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While settling is still in progress it invalidates again, so the next frame calls this
        // method once more.
        if (mDragHelper != null && mDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming after DOWN, so the helper sees every
        // move and the release.
        return true;
    }

    /**
     * Scales the child from 1 to 1.5 about its center and fades it from 1 to 0.5 over animT,
     * keeping the end state until the animation is cleared.
     */
    private void processAnimation(View releasedChild) {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        sa.setDuration(animT);
        AlphaAnimation al = new AlphaAnimation(1.0f, 0.5f);
        al.setDuration(animT);
        set.addAnimation(sa);
        set.addAnimation(al);
        set.setFillEnabled(true);
        set.setFillAfter(true);
        releasedChild.clearAnimation();
        releasedChild.startAnimation(set);

    }
}
