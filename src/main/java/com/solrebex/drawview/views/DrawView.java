package com.solrebex.drawview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrebex.drawview.dictionaries.DrawMove;
import com.solrebex.drawview.dictionaries.LocalDrawMoveBean;
import com.solrebex.drawview.dictionaries.LocalPath;
import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.enums.DrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws what the finger traces, in the set colour and width, as a pen or as an eraser.
 * <p>
 * Every stroke is kept as a DrawMove in the move history; moves after the history index are
 * undone ones and are dropped when a new stroke starts. Beside it a local history keeps one
 * LocalDrawMoveBean per finished stroke, which callers save as JSON and give back after a restart.
 * <p>
 * A stroke starts with a dot at the touch-down point and then goes on in quadratic curves, each
 * with the previous touch point as control point and the midpoint to the new one as end; the
 * LocalPaths of a bean hold those touch points, so a saved stroke is rebuilt to the same shape.
 */
public class DrawView extends View {

    /**
     * Told of every touch point of a stroke with the view's size and the move history: the
     * touch-down point, each point after it, and the lift point once the stroke is in the local
     * history.
     */
    public interface OnMoveDownPointListener {
        void start(float x, float y, int width, int height, List<DrawMove> drawMoveHistory);

        void onGetPoint(float x, float y, int width, int height, List<DrawMove> drawMoveHistory);

        void up(float x, float y, int width, int height, List<DrawMove> drawMoveHistory);
    }

    private int mDrawColor = Color.BLACK;
    private int mDrawWidth = 3;
    private DrawingMode mDrawingMode = DrawingMode.DRAW;

    private List<DrawMove> mDrawMoveHistory = new ArrayList<>();
    /** Index of the last move shown; -1 when nothing is. */
    private int mDrawMoveHistoryIndex = -1;
    private List<LocalDrawMoveBean> mLocalMoveHistory = new ArrayList<>();

    private OnMoveDownPointListener mOnMoveDownPointListener;

    /** The stroke under the finger, null between strokes. */
    private DrawMove mCurrentMove;
    private ArrayList<LocalPath> mCurrentLocalPaths;
    private float mLastX;
    private float mLastY;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawColor(int drawColor) {
        mDrawColor = drawColor;
    }

    public void setDrawWidth(int drawWidth) {
        mDrawWidth = drawWidth;
    }

    public void setDrawingMode(DrawingMode drawingMode) {
        mDrawingMode = drawingMode;
    }

    public DrawingMode getDrawingMode() {
        return mDrawingMode;
    }

    public void setOnMoveDownPointListener(OnMoveDownPointListener listener) {
        mOnMoveDownPointListener = listener;
    }

    /**
     * Hides the last shown move. It comes back to nothing: the next stroke drops it.
     */
    public void undo() {
        if (mDrawMoveHistoryIndex >= 0) {
            mDrawMoveHistoryIndex--;
            invalidate();
        }
    }

    /**
     * Drops the last stroke of the local history, to go with undo().
     */
    public void undoLocaList() {
        if (!mLocalMoveHistory.isEmpty()) {
            mLocalMoveHistory.remove(mLocalMoveHistory.size() - 1);
        }
    }

    /**
     * Clears the drawing and its move history. The local history is cleared by
     * restartLocalDrawing().
     */
    public void restartDrawing() {
        mDrawMoveHistory.clear();
        mDrawMoveHistoryIndex = -1;
        mCurrentMove = null;
        invalidate();
    }

    public void restartLocalDrawing() {
        mLocalMoveHistory.clear();
    }

    public List<LocalDrawMoveBean> getmLocalMoveHistory() {
        return mLocalMoveHistory;
    }

    public void setmLocalMoveHistory(List<LocalDrawMoveBean> localMoveHistory) {
        mLocalMoveHistory = new ArrayList<>(localMoveHistory);
    }

    public void setmDrawMoveHistory(List<DrawMove> drawMoveHistory) {
        mDrawMoveHistory = new ArrayList<>(drawMoveHistory);
    }

    public void setmDrawMoveHistoryIndex(int drawMoveHistoryIndex) {
        mDrawMoveHistoryIndex = drawMoveHistoryIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawingMode != DrawingMode.DRAW && mDrawingMode != DrawingMode.ERASER) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startMove(x, y);
                if (mOnMoveDownPointListener != null) {
                    mOnMoveDownPointListener.start(x, y, getWidth(), getHeight(), mDrawMoveHistory);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentMove == null) {
                    return false;
                }
                // Points batched into this event come first, so the stroke follows the finger.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    addPoint(event.getHistoricalX(h), event.getHistoricalY(h));
                    if (mOnMoveDownPointListener != null) {
                        mOnMoveDownPointListener.onGetPoint(mLastX, mLastY, getWidth(), getHeight(), mDrawMoveHistory);
                    }
                }
                addPoint(x, y);
                if (mOnMoveDownPointListener != null) {
                    mOnMoveDownPointListener.onGetPoint(x, y, getWidth(), getHeight(), mDrawMoveHistory);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentMove == null) {
                    return false;
                }
                if (x != mLastX || y != mLastY) {
                    addPoint(x, y);
                }
                finishMove();
                if (mOnMoveDownPointListener != null) {
                    mOnMoveDownPointListener.up(x, y, getWidth(), getHeight(), mDrawMoveHistory);
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void startMove(float x, float y) {
        // Undone moves are gone for good once something new is drawn.
        while (mDrawMoveHistory.size() > mDrawMoveHistoryIndex + 1) {
            mDrawMoveHistory.remove(mDrawMoveHistory.size() - 1);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(mDrawColor);
        paint.setStrokeWidth(mDrawWidth);
        mCurrentMove = DrawMove.newInstance(paint, mDrawingMode, DrawingTool.PEN);

        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x, y);
        mCurrentMove.getDrawingPathList().add(path);
        mCurrentMove.setStartX(x).setStartY(y).setEndX(x).setEndY(y);
        mDrawMoveHistory.add(mCurrentMove);
        mDrawMoveHistoryIndex = mDrawMoveHistory.size() - 1;

        mCurrentLocalPaths = new ArrayList<>();
        mCurrentLocalPaths.add(new LocalPath(x, y, x, y));
        mLastX = x;
        mLastY = y;
    }

    private void addPoint(float x, float y) {
        List<Path> paths = mCurrentMove.getDrawingPathList();
        paths.get(paths.size() - 1).quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
        mCurrentMove.setEndX(x).setEndY(y);
        mCurrentLocalPaths.add(new LocalPath(mLastX, mLastY, x, y));
        mLastX = x;
        mLastY = y;
    }

    private void finishMove() {
        LocalDrawMoveBean bean = new LocalDrawMoveBean(mCurrentMove);
        bean.setmDrawingPathList(mCurrentLocalPaths);
        mLocalMoveHistory.add(bean);
        mCurrentMove = null;
        mCurrentLocalPaths = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawMoveHistoryIndex < 0) {
            return;
        }
        // The strokes go on a layer of their own, so the eraser clears strokes only and leaves
        // whatever is behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (int i = 0; i <= mDrawMoveHistoryIndex && i < mDrawMoveHistory.size(); i++) {
            DrawMove drawMove = mDrawMoveHistory.get(i);
            for (Path path : drawMove.getDrawingPathList()) {
                canvas.drawPath(path, drawMove.getPaint());
            }
        }
        canvas.restoreToCount(saveCount);
    }
}
