package com.solrebex.drawview.dictionaries;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.enums.DrawingTool;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke of a DrawView: the paint, mode and tool it was drawn with, its paths, and its first
 * and last touch points. LocalDrawMoveBean is its serializable snapshot.
 */
public class DrawMove {

    private final Paint mPaint;
    private final DrawingMode mDrawingMode;
    private final DrawingTool mDrawingTool;
    private List<Path> mDrawingPathList = new ArrayList<>();
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;

    private DrawMove(Paint paint, DrawingMode drawingMode, DrawingTool drawingTool) {
        mPaint = paint;
        mDrawingMode = drawingMode;
        mDrawingTool = drawingTool;
        // An eraser stroke clears the pixels under it instead of painting its colour.
        if (drawingMode == DrawingMode.ERASER) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * A new stroke with no paths yet.
     */
    public static DrawMove newInstance(Paint paint, DrawingMode drawingMode, DrawingTool drawingTool) {
        return new DrawMove(paint, drawingMode, drawingTool);
    }

    /**
     * Rebuilds the stroke a bean was saved from: paint, mode, tool and end points. The paths are
     * not in the bean in drawable form, so the list starts empty for the caller to fill.
     */
    public static DrawMove newInstance(LocalDrawMoveBean bean) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        LocalPaint localPaint = bean.getmPaint();
        if (localPaint != null) {
            paint.setColor(localPaint.getmDrawColor());
            paint.setAlpha(localPaint.getmDrawAlpha());
            paint.setStrokeWidth(localPaint.getmDrawWidth());
            paint.setDither(localPaint.ismDither());
            paint.setAntiAlias(localPaint.ismAntiAlias());
            paint.setTextSize(localPaint.getmFontSize());
            if (localPaint.getmLineCap() != null) {
                paint.setStrokeCap(localPaint.getmLineCap());
            }
            if (localPaint.getmJoin() != null) {
                paint.setStrokeJoin(localPaint.getmJoin());
            }
        }
        DrawMove drawMove = new DrawMove(paint, bean.getmDrawingMode(), bean.getmDrawingTool());
        drawMove.mStartX = bean.getmStartX();
        drawMove.mStartY = bean.getmStartY();
        drawMove.mEndX = bean.getmEndX();
        drawMove.mEndY = bean.getmEndY();
        return drawMove;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public DrawingMode getDrawingMode() {
        return mDrawingMode;
    }

    public DrawingTool getDrawingTool() {
        return mDrawingTool;
    }

    public List<Path> getDrawingPathList() {
        return mDrawingPathList;
    }

    public DrawMove setDrawingPathList(List<Path> drawingPathList) {
        mDrawingPathList = drawingPathList;
        return this;
    }

    public float getStartX() {
        return mStartX;
    }

    public DrawMove setStartX(float startX) {
        mStartX = startX;
        return this;
    }

    public float getStartY() {
        return mStartY;
    }

    public DrawMove setStartY(float startY) {
        mStartY = startY;
        return this;
    }

    public float getEndX() {
        return mEndX;
    }

    public DrawMove setEndX(float endX) {
        mEndX = endX;
        return this;
    }

    public float getEndY() {
        return mEndY;
    }

    public DrawMove setEndY(float endY) {
        mEndY = endY;
        return this;
    }
}
