/*
 * One straight segment of a drawing, stored as serializable floats: the point the path moves to
 * and the point a line is drawn to.
 */
package com.solrebex.drawview.dictionaries;

import java.io.Serializable;

public class LocalPath implements Serializable {

    private float moveToX;
    private float moveToY;
    private float lineToX;
    private float lineToY;

    /**
     * Leaves all four coordinates at 0, so an unset segment runs from (0,0) to (0,0).
     */
    public LocalPath() {
    }

    /**
     * Arguments are taken as start x, start y, end x and end y, in that order. Passing them in
     * another order gives a different segment.
     */
    public LocalPath(float moveToX, float moveToY, float lineToX, float lineToY) {
        this.moveToX = moveToX;
        this.moveToY = moveToY;
        this.lineToX = lineToX;
        this.lineToY = lineToY;
    }

    public float getMoveToX() {
        return moveToX;
    }

    public void setMoveToX(float moveToX) {
        this.moveToX = moveToX;
    }

    public float getMoveToY() {
        return moveToY;
    }

    public void setMoveToY(float moveToY) {
        this.moveToY = moveToY;
    }

    public float getLineToX() {
        return lineToX;
    }

    public void setLineToX(float lineToX) {
        this.lineToX = lineToX;
    }

    public float getLineToY() {
        return lineToY;
    }

    public void setLineToY(float lineToY) {
        this.lineToY = lineToY;
    }
}
