/*
 * A FrameLayout whose panel float_container_fl slides vertically between top 0 (open) and
 * DRAWER_MIN_POSITION (folded), while every other child stays at its margins. Drags and animated
 * slides go through one ViewDragHelper and ViewDragCallback pair. Each position change reports a
 * fold rate to the listeners and swaps the panel background. A small handle at the panel's bottom
 * center toggles the drawer on tap. A DOWN outside the visible panel is refused, and if the panel
 * is folded a blinking warning plays, with every third one asking listeners to show a close toast.
 * onFinishInflate must run before the drawer operations, because it finds the panel and computes
 * the fold position.
 */
package com.prirator.android.studyfun.view.drawer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮层抽屉，用于放置工具栏\插入栏等浮层布局
 */
public class SFDrawerLayout extends FrameLayout implements IDrawerOperation {

    private static final String TAG = "SFDrawerLayout";
    /**
     * 最小滑动速度
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    /**
     * A sensitivity of 1 leaves the helper's touch slop at the platform default.
     */
    private static final float TOUCH_SLOP_SENSITIVITY = 1.f;
    /**
     * 处于折叠状态的比例
     */
    public static final float FOLD_VALUE = 0.8f;
    /**
     * Converts the fling threshold to pixels: 400 dp/s at density 3 gives a minimum of 1200 px/s.
     */
    private final float DENSITY;
    /**
     * 自定义实现的拖动辅助类
     */
    private final ViewDragCallback mTopCallback;
    /**
     * 辅助拖动实现
     */
    private final ViewDragHelper mTopDragger;
    /**
     * 折叠时抽屉露出的高度
     */
    private float MIN_DRAWER_HEIGHT;
    /**
     * 正常抽屉背景色，处于自由拖动的背景色
     */
    private Drawable normalDrawerBackground;
    /**
     * 预警时的背景色
     */
    private Drawable warnDrawerBackground;
    /**
     * 折叠状态时的背景色
     */
    private Drawable foldDrawerBackground;
    /**
     * 预警显示的动画
     */
    private ValueAnimator mWarnAni;
    /**
     * The panel that moves; isContentView treats every other child as content.
     */
    private View mToolViews;
    /**
     * 折叠状态时抽屉的顶部位置
     */
    private int DRAWER_MIN_POSITION;
    /**
     * A plain ArrayList, so a listener added twice gets every callback twice.
     */
    private List<IFoldListener> mIFoldListeners = new ArrayList<>();

    /**
     * Counts warnings; the post-increment test fires on the third warning (0, 1, 2) and then
     * starts again from 0.
     */
    private int mToastCount = 0;

    /**
     * The drawable last applied to the panel, compared by identity to skip redundant setBackground
     * calls.
     */
    private Drawable mCurrentBackground;

    public SFDrawerLayout(Context context) {
        this(context, null);
    }

    public SFDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SFDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        DENSITY = getResources().getDisplayMetrics().density;
        mTopCallback = new ViewDragCallback();
        mTopDragger = ViewDragHelper.create(this, TOUCH_SLOP_SENSITIVITY, mTopCallback);

        mTopDragger.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);

        final float minVel = MIN_FLING_VELOCITY * DENSITY;
        mTopDragger.setMinVelocity(minVel);
        mTopCallback.setDragger(mTopDragger);
        setFocusableInTouchMode(true);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SFDrawerLayout);
        // The default is used as raw pixels, since getDimension does not scale a fallback value.
        MIN_DRAWER_HEIGHT = a.getDimension(R.styleable.SFDrawerLayout_sf_min_draw_height, 106f);
        normalDrawerBackground = a.getDrawable(R.styleable.SFDrawerLayout_sf_nomal);
        warnDrawerBackground = a.getDrawable(R.styleable.SFDrawerLayout_sf_warn);
        foldDrawerBackground = a.getDrawable(R.styleable.SFDrawerLayout_sf_fold);
        a.recycle();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so the helper only sees events that reach this layout's onTouchEvent
        // because no child consumed them.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mTopDragger.processTouchEvent(event);

        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mToolViews = findViewById(R.id.float_container_fl);

        mToolViews.setOnTouchListener(new View.OnTouchListener() {
            // Kept from DOWN, so UP toggles only when the gesture began on the handle while the
            // helper was idle.
            private boolean downInClickZone;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downInClickZone = mTopDragger.getViewDragState() == ViewDragHelper.STATE_IDLE && isToolViewInClickZone(v, event);
                        if (downInClickZone) {
                            // Returning true on DOWN claims the gesture so the matching UP reaches
                            // this listener.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // UP after a handle DOWN toggles the drawer: fully open (y 0) folds, and
                        // anything else opens.
                        if (!downInClickZone) {
                            break;
                        }
                        downInClickZone = false;
                        if (mToolViews.getY() == 0) {
                            fold();
                        } else {
                            open();
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }

            // The handle is a strip inside the panel's bottom dip2px(25) pixels and within
            // dip2px(10) of its horizontal center, in local coordinates with strict bounds. If
            // those give 75 and 30, a 1080x400 panel accepts y between 325 and 400 and x between
            // 510 and 570.
            private boolean isToolViewInClickZone(View v, MotionEvent event) {
                return event.getY() < v.getMeasuredHeight()
                        && event.getY() > v.getMeasuredHeight() - DensityUtil.dip2px(25)
                        && event.getX() > v.getMeasuredWidth() / 2 - DensityUtil.dip2px(10)
                        && event.getX() < v.getMeasuredWidth() / 2 + DensityUtil.dip2px(10);
            }
        });

        // Measured unconstrained because the panel has not been laid out yet, so getHeight would
        // still be 0. For example, a height of 400 with a MIN_DRAWER_HEIGHT of 106 gives a fold
        // position of -294.
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mToolViews.measure(widthSpec, heightSpec);
        int toolViewHeight = mToolViews.getMeasuredHeight();
        DRAWER_MIN_POSITION = (int) (MIN_DRAWER_HEIGHT - toolViewHeight);
        // onLayout offsets the panel by its current top, so this starting top keeps it folded
        // after the first layout.
        mToolViews.setTop(DRAWER_MIN_POSITION);
        // 让点击事件下层拿不到
        mToolViews.setOnClickListener(view -> {
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Refusing a DOWN drops the whole gesture for this layout; the folded case must be checked
        // first, or the plain outside check below would return before the warning plays.
        if (mToolViews.getVisibility() == View.VISIBLE && toolViewIsFold() && isNotInToolView(event) && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            showToolViewWarningAni();
            return false;
        }

        if (mToolViews.getVisibility() == View.VISIBLE && isNotInToolView(event) && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean toolViewIsFold() {
        return mToolViews.getTop() == DRAWER_MIN_POSITION;
    }

    private boolean isNotInToolView(MotionEvent event) {
        // Treats the panel as spanning x from 0 to its width and y down to its bottom edge (top
        // plus height). With top -294 and height 400, a touch at y 150 counts as outside.
        if (event.getX() < mToolViews.getWidth() && event.getY() < mToolViews.getHeight() + mToolViews.getTop()) {
            return false;
        }
        return true;
    }

    private void showToolViewWarningAni() {
        // While a warning is blinking, further taps neither restart it nor count toward the toast.
        if (mWarnAni != null && mWarnAni.isRunning()) {
            return;
        }
        if (mToastCount++ == 2) {
            mToastCount = 0;
            if (mIFoldListeners != null) {
                for (IFoldListener iFoldListener : mIFoldListeners) {
                    if (iFoldListener != null) {
                        iFoldListener.showCloseToast();
                    }
                }
            }
        }
        // Animates 0 to 6 over 900 ms: even values show the fold background and odd values the
        // warning one, so it blinks and finishes on the fold background.
        mWarnAni = ValueAnimator.ofInt(6).setDuration(900);
        mWarnAni.addUpdateListener(animation -> {
            int current = (int) animation.getAnimatedValue();
            if (current % 2 == 0) {
                if (mCurrentBackground == foldDrawerBackground) {
                    return;
                }
                mCurrentBackground = foldDrawerBackground;
                mToolViews.setBackground(foldDrawerBackground);
            } else {
                if (mCurrentBackground == warnDrawerBackground) {
                    return;
                }
                mCurrentBackground = warnDrawerBackground;
                mToolViews.setBackground(warnDrawerBackground);
            }
        });
        mWarnAni.start();
    }

    @Override
    public void computeScroll() {
        // postInvalidate keeps frames coming while a settle runs; each step moves the panel
        // through onViewPositionChanged.
        if (mTopDragger.continueSettling(true)) {
            postInvalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Content children are placed at their margins only. The panel is also shifted by its
        // current top, so a position set by dragging or setTop survives relayout.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (isContentView(child)) {
                child.layout(params.leftMargin, params.topMargin, params.leftMargin + child.getMeasuredWidth(), params.topMargin
                        + child.getMeasuredHeight());
            } else {
                child.layout(params.leftMargin, params.topMargin + child.getTop(), params.leftMargin + child.getMeasuredWidth(), params.topMargin + child.getTop()
                        + child.getMeasuredHeight());
            }
        }
    }

    boolean isContentView(View child) {
        return child != mToolViews;
    }

    private void setDrawerBackground(Drawable currentBackground) {
        if (currentBackground == mCurrentBackground) {
            return;
        }
        this.mCurrentBackground = currentBackground;
        mToolViews.setBackground(currentBackground);
    }

    private void cancelAni() {
        if (mWarnAni != null && mWarnAni.isRunning()) {
            mWarnAni.cancel();
        }
    }

    /**
     * Snaps to the folded position without animation, then hides the panel; once GONE, the panel
     * cannot be captured and the outside-touch checks stop applying.
     */
    @Override
    public void close() {
        resetMinPosition();
        mToolViews.setVisibility(GONE);
    }

    @Override
    public void open() {
        cancelAni();
        // Acts only when the helper is idle and the panel is not already at 0; invalidate starts
        // the computeScroll loop that runs the slide.
        if (mTopDragger.getViewDragState() == ViewDragHelper.STATE_IDLE && mToolViews.getY() != 0) {
            System.out.println("SFDrawerLayout open");
            mTopDragger.smoothSlideViewTo(mToolViews, mToolViews.getLeft(), 0);
            invalidate();
        }
    }

    @Override
    public void fold() {
        cancelAni();
        // Folds only from the fully open position and only after layout has given the panel a
        // height; a half-open panel is left where it is.
        if (mTopDragger.getViewDragState() == ViewDragHelper.STATE_IDLE && mToolViews.getHeight() != 0) {
            int slideT = DRAWER_MIN_POSITION;
            if (mToolViews.getY() == 0) {
                System.out.println("SFDrawerLayout fold");
                mTopDragger.smoothSlideViewTo(mToolViews, mToolViews.getLeft(), slideT);
                invalidate();
            }
        }
    }


    @Override
    public float queryFoldValue() {
        // Ratio of the current top to the fold position: top -147 with a fold position of -294
        // gives 0.5, so 0 means open and 1 means folded.
        return Math.abs( ((float)mToolViews.getTop()) / DRAWER_MIN_POSITION);
    }

    @Override
    public void resetMinPosition() {
        // Moves the panel with setTop directly, so no listener gets a fold rate; it does nothing
        // before layout.
        if (mToolViews.getHeight() != 0) {
            int currentTop = DRAWER_MIN_POSITION;
            mToolViews.setTop(currentTop);
            setDrawerBackground(foldDrawerBackground);
        }
    }

    @Override
    public void addFoldListener(IFoldListener listener) {
        mIFoldListeners.add(listener);
    }

    @Override
    public void removeFoldListener(IFoldListener listener) {
        mIFoldListeners.remove(listener);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {
        /**
         * The same helper as mTopDragger, set right after construction; onViewReleased needs it to
         * settle the panel.
         */
        private ViewDragHelper mDragger;

        public void setDragger(ViewDragHelper dragger) {
            mDragger = dragger;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mToolViews == child && child.getVisibility() != GONE;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // Only vertical drags get a positive range; the horizontal range stays at the default.
            return child.getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Always returns the current left, so horizontal movement is locked.
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = DRAWER_MIN_POSITION;
            final int bottomBound = 0;
            // Keeps the top within [DRAWER_MIN_POSITION, 0]: with -294, a proposed -400 becomes
            // -294 and 50 becomes 0.
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx,
                                          int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView.getVisibility() == GONE) {
                return;
            }

            int slideT = DRAWER_MIN_POSITION;

            for (IFoldListener iFoldListener : mIFoldListeners) {
                if (iFoldListener != null) {
                    // The rate and background are computed inside the loop, so with no listeners
                    // the background never changes during a drag. For example, top -250 over -294
                    // gives about 0.85, which is above FOLD_VALUE and selects the fold background.
                    float value = Math.abs((float) top / slideT);
                    iFoldListener.foldRate(value);
                    setDrawerBackground(value > FOLD_VALUE ? foldDrawerBackground : normalDrawerBackground);
                }
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild.getVisibility() == GONE) {
                return;
            }
            int t = DRAWER_MIN_POSITION;
            // 向上甩动或停在上半段时折叠，否则打开
            if (!(yvel < 0 || (!(yvel > 0) && (!(releasedChild.getY() > t / 2))))) {
                t = 0;
            }
            mDragger.settleCapturedViewAt(releasedChild.getLeft(), t);
            invalidate();
        }
    }

}
