package com.prirator.android.studyfun.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * An ImageView whose picture can be zoomed with two fingers, panned and flung. The picture is first
 * fitted into the view, centred; the user's zoom and pan are kept apart from that fit and stay
 * between the minimum and maximum scale (1x to 3x unless set). A zoomed picture cannot be pulled
 * away from the view's edges. At a horizontal edge a drag is left to the parent, so a ViewPager
 * can page on.
 */
public class PhotoView extends ImageView {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    /** Fits the drawable into the view. */
    private final Matrix mBaseMatrix = new Matrix();
    /** The user's zoom and pan, applied after the fit. */
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final Matrix mGestureStartMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private float mMinScale = DEFAULT_MIN_SCALE;
    private float mMaxScale = DEFAULT_MAX_SCALE;
    private boolean mZoomEnabled = true;
    private int mHorizontalEdge = EDGE_BOTH;
    private int mViewWidth;
    private int mViewHeight;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private FlingRunnable mFlingRunnable;

    private OnMatrixChangedListener mMatrixChangeListener;
    private OnOneTimeMatrixChangeListener mOneTimeMatrixChangeListener;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;

    /**
     * Where the two detectors below send the zoom, drag and fling they recognise.
     */
    private final OnGestureListener mGestureListener = new OnGestureListener() {
        @Override
        public void onDrag(float dx, float dy) {
            if (mScaleDetector.isInProgress()) {
                return;
            }
            mSuppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
            // At a horizontal edge the parent may take over the drag, e.g. to page a ViewPager.
            ViewParent parent = getParent();
            if (parent != null && (mHorizontalEdge == EDGE_BOTH
                    || (mHorizontalEdge == EDGE_LEFT && dx >= 1f)
                    || (mHorizontalEdge == EDGE_RIGHT && dx <= -1f))) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            mFlingRunnable = new FlingRunnable(getContext());
            if (mFlingRunnable.fling((int) velocityX, (int) velocityY)) {
                postOnAnimation(mFlingRunnable);
            } else {
                mFlingRunnable = null;
            }
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = getScale();
            float target = Math.max(mMinScale, Math.min(mMaxScale, scale * scaleFactor));
            if (scale <= 0f || target == scale) {
                return;
            }
            float factor = target / scale;
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    };

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                mGestureListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoomEnabled && e2.getPointerCount() == 1) {
                    mGestureListener.onDrag(-distanceX, -distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (mZoomEnabled && e2.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mGestureListener.onFling(e2.getX(), e2.getY(), velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        updateBaseMatrix();
    }

    // ------------------------------------------------------------------ settings and listeners

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    /**
     * When off, zoom, drag and fling are ignored; taps are still reported.
     */
    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
    }

    /**
     * Told of every change of the displayed picture's position or size.
     */
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    /**
     * Told once when a zoom or pan by the user has finished (finger lifted, fling stopped).
     */
    public void setOnOneMatrixChangeListener(OnOneTimeMatrixChangeListener listener) {
        mOneTimeMatrixChangeListener = listener;
    }

    /**
     * A tap on the picture; x and y are fractions (0 to 1) of the displayed picture.
     */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * A tap on the view outside the picture, in view pixels.
     */
    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    // ------------------------------------------------------------------ state

    /**
     * The user's zoom: 1 is the fitted picture.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    /**
     * Where the picture is drawn, in view pixels; empty when there is no picture.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF();
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return new RectF(mDisplayRect);
    }

    /**
     * Replaces the user's zoom and pan, e.g. to restore an earlier view of the picture.
     */
    public void setDisplayMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        mSuppMatrix.set(matrix);
        checkAndDisplayMatrix();
    }

    // ------------------------------------------------------------------ ImageView hooks

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before this class's fields exist.
        if (mSuppMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size passed in is the one fitted against, which subclasses may adjust.
        mViewWidth = w;
        mViewHeight = h;
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mFlingRunnable != null) {
                    cancelFling();
                    notifyOneTimeChange();
                }
                mGestureStartMatrix.set(mSuppMatrix);
                break;
            default:
                break;
        }
        if (mZoomEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && mFlingRunnable == null && !mGestureStartMatrix.equals(mSuppMatrix)) {
            notifyOneTimeChange();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFling();
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ internals

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        if (mPhotoTapListener != null && rect.contains(x, y)) {
            mPhotoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else if (mViewTapListener != null) {
            mViewTapListener.onViewTap(this, x, y);
        }
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Fits the drawable into the view, centred, and drops the user's zoom and pan.
     */
    private void updateBaseMatrix() {
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable d = getDrawable();
        if (d != null && mViewWidth > 0 && mViewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, mViewWidth, mViewHeight);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        Matrix drawMatrix = getDrawMatrix();
        setImageMatrix(drawMatrix);
        if (mMatrixChangeListener != null && getDrawable() != null) {
            mMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * Centres a picture smaller than the view and keeps a larger one covering the view.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect.isEmpty()) {
            mHorizontalEdge = EDGE_BOTH;
            return;
        }
        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= mViewHeight) {
            deltaY = (mViewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < mViewHeight) {
            deltaY = mViewHeight - rect.bottom;
        }
        if (rect.width() <= mViewWidth) {
            deltaX = (mViewWidth - rect.width()) / 2 - rect.left;
            mHorizontalEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mHorizontalEdge = EDGE_LEFT;
        } else if (rect.right <= mViewWidth) {
            deltaX = mViewWidth - rect.right;
            mHorizontalEdge = EDGE_RIGHT;
        } else {
            mHorizontalEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    private void notifyOneTimeChange() {
        if (mOneTimeMatrixChangeListener != null) {
            mOneTimeMatrixChangeListener.onChange();
        }
    }

    private void cancelFling() {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            removeCallbacks(mFlingRunnable);
            mFlingRunnable = null;
        }
    }

    /**
     * Moves the picture on after the finger has left, slowing down, within the picture's bounds.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller;
        private int mCurrentX;
        private int mCurrentY;

        FlingRunnable(Context context) {
            mScroller = new OverScroller(context);
        }

        /**
         * @return false when the picture has no room to move
         */
        boolean fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect.isEmpty()) {
                return false;
            }
            // Scroll positions are the view's offset into the picture.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = rect.width() > mViewWidth ? Math.round(rect.width() - mViewWidth) : startX;
            int minX = rect.width() > mViewWidth ? 0 : startX;
            int maxY = rect.height() > mViewHeight ? Math.round(rect.height() - mViewHeight) : startY;
            int minY = rect.height() > mViewHeight ? 0 : startY;
            if (minX == maxX && minY == maxY) {
                return false;
            }
            mCurrentX = startX;
            mCurrentY = startY;
            mScroller.fling(startX, startY, -velocityX, -velocityY, minX, maxX, minY, maxY);
            return true;
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
            }
            if (mScroller.isFinished()) {
                mFlingRunnable = null;
                notifyOneTimeChange();
            } else {
                postOnAnimation(this);
            }
        }
    }
}
