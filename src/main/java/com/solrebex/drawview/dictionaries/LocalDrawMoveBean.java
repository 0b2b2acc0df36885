/*
 * Serializable snapshot of one drawing move, built from a DrawMove. The move's paint is copied
 * into a LocalPaint, and its mode, tool and start and end coordinates are copied as values. Path
 * segments and text sit in separate fields that only their setters fill, and every field can be
 * read or replaced through a getter or setter.
 */
package com.solrebex.drawview.dictionaries;

import com.solrebex.drawview.enums.DrawingMode;
import com.solrebex.drawview.enums.DrawingTool;

import java.io.Serializable;
import java.util.List;

public class LocalDrawMoveBean implements Serializable {

    private LocalPaint mPaint;
    private DrawingMode mDrawingMode;
    private DrawingTool mDrawingTool;
    /**
     * Each LocalPath in this list is one straight segment. The list is stored by reference, so
     * changes the caller makes after setting it also show up here.
     */
    private List<LocalPath> mDrawingPathList;
    private float mStartX;
    private float mStartY;
    private float mEndX;
    private float mEndY;
    private String mText;

    public LocalDrawMoveBean() {}

    /**
     * The paint is copied through LocalPaint, so the stroke width is truncated to an int and the
     * cap and join become ROUND. The path list and text are not set here and stay null until their
     * setters are called.
     */
    public LocalDrawMoveBean(DrawMove drawMove) {
        mPaint = new LocalPaint(drawMove.getPaint());
        mDrawingMode = drawMove.getDrawingMode();
        mDrawingTool = drawMove.getDrawingTool();
        mStartX = drawMove.getStartX();
        mStartY = drawMove.getStartY();
        mEndX = drawMove.getEndX();
        mEndY = drawMove.getEndY();
    }

    public LocalPaint getmPaint() {
        return mPaint;
    }

    public void setmPaint(LocalPaint mPaint) {
        this.mPaint = mPaint;
    }

    public DrawingMode getmDrawingMode() {
        return mDrawingMode;
    }

    public void setmDrawingMode(DrawingMode mDrawingMode) {
        this.mDrawingMode = mDrawingMode;
    }

    public DrawingTool getmDrawingTool() {
        return mDrawingTool;
    }

    public void setmDrawingTool(DrawingTool mDrawingTool) {
        this.mDrawingTool = mDrawingTool;
    }

    public List<LocalPath> getmDrawingPathList() {
        return mDrawingPathList;
    }

    public void setmDrawingPathList(List<LocalPath> mDrawingPathList) {
        this.mDrawingPathList = mDrawingPathList;
    }

    public float getmStartX() {
        return mStartX;
    }

    public void setmStartX(float mStartX) {
        this.mStartX = mStartX;
    }

    public float getmStartY() {
        return mStartY;
    }

    public void setmStartY(float mStartY) {
        this.mStartY = mStartY;
    }

    public float getmEndX() {
        return mEndX;
    }

    public void setmEndX(float mEndX) {
        this.mEndX = mEndX;
    }

    public float getmEndY() {
        return mEndY;
    }

    public void setmEndY(float mEndY) {
        this.mEndY = mEndY;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }
}
