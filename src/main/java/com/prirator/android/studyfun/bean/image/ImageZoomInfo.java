/*
 * Tracks the zoom, pan and rotation state of a displayed image. Current size and the visible
 * rectangle are updated through change methods that report whether anything changed, while the
 * init fields hold a baseline that is recorded once and then kept. getScale compares the current
 * size with that baseline, and rotate90degrees and reset clear the baseline so the next setInit
 * calls can record a fresh one.
 */
package com.prirator.android.studyfun.bean.image;

/**
 * ImageZoomInfo ImageZoomInfo
 * <p>
 * 图片缩放对象
 */
public class ImageZoomInfo {

    /**
     * 图片的旋转角度
     */
    private int rotationAngle = 0;
    /**
     * 缩放后图片显示宽度
     */
    private int width = 0;
    /**
     * 缩放后图片显示高度
     */
    private int height = 0;
    /**
     * 图片放大后位移x坐标
     */
    private int rectX = 0;
    /**
     * 图片放大后位移y坐标
     */
    private int rectY = 0;
    /**
     * 放大后图片宽度
     */
    private int rectW = 0;
    /**
     * 放大后图片高度
     */
    private int rectH = 0;



    private int initCenterX = 0;

    private int initCenterY = 0;

    private int initWidth = 0;

    private int initHeight = 0;

    /**
     *
     *
     *
     * ============================== get set   ==============================
     *
     *
     *
     */

    public int getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Returns 1 if the value was stored and 0 if it was zero or equal to the current width, so a
     * caller can add the results of several change calls to see whether any field moved.
     */
    public int changeWidth(int width) {
        int w = 0;
        if (width != 0 && this.width != width) {
            setWidth(width);
            w = 1;
        }
        return w;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int changeHeight(int height) {
        int h = 0;
        if (height != 0 && this.height != height) {
            setHeight(height);
            h = 1;
        }
        return h;
    }

    /**
     * Ratio of the larger current side to the larger baseline side; for 800x600 against 400x300 it
     * is 800/400 = 2.0. If any of the four values is still 0 it returns 1 instead of dividing by
     * zero.
     */
    public double getScale() {
        double scale = 1;
        if (getWidth() != 0 && getInitWidth() != 0
                && getHeight() != 0 && getInitHeight() != 0) {
            scale = (Math.max(getWidth(), getHeight()) * 1.0) / Math.max(getInitWidth(), getInitHeight());
        }
        return scale;
    }

    public int getRectX() {
        return rectX;
    }

    public void setRectX(int rectX) {
        this.rectX = rectX;
    }

    /**
     * Unlike changeWidth, 0 is accepted and stored here; only an unchanged value returns 0.
     */
    public int changeRectX(int x) {
        int w = 0;
        if (rectX != x) {
            setRectX(x);
            w = 1;
        }
        return w;
    }

    public int getRectY() {
        return rectY;
    }

    public void setRectY(int rectY) {
        this.rectY = rectY;
    }

    public int changeRectY(int y) {
        int h = 0;
        if (rectY != y) {
            setRectY(y);
            h = 1;
        }
        return h;
    }

    public int getRectW() {
        return rectW;
    }

    public void setRectW(int rectW) {
        this.rectW = rectW;
    }

    public int changeRectW(int rectW) {
        int w = 0;
        if (rectW != 0 && this.rectW != rectW) {
            setRectW(rectW);
            w = 1;
        }
        return w;
    }

    public int getRectH() {
        return rectH;
    }

    public void setRectH(int rectH) {
        this.rectH = rectH;
    }

    public int changeRectH(int rectH) {
        int h = 0;
        if (rectH != 0 && this.rectH != rectH) {
            setRectH(rectH);
            h = 1;
        }
        return h;
    }

    public int getInitCenterX() {
        return initCenterX;
    }

    /**
     * Records the baseline only while it is still 0; later calls are ignored until rotate90degrees
     * or reset clears it.
     */
    public void setInitCenterX(int initCenterX) {
        if (this.initCenterX == 0) {
            this.initCenterX = initCenterX;
        }
    }

    public int getInitCenterY() {
        return initCenterY;
    }

    public void setInitCenterY(int initCenterY) {
        if (this.initCenterY == 0) {
            this.initCenterY = initCenterY;
        }
    }

    public int getInitWidth() {
        return initWidth;
    }

    public void setInitWidth(int initWidth) {
        if (this.initWidth == 0) {
            this.initWidth = initWidth;
        }
    }

    public int getInitHeight() {
        return initHeight;
    }

    public void setInitHeight(int initHeight) {
        if (this.initHeight == 0) {
            this.initHeight = initHeight;
        }
    }

    /**
     * Steps the angle through 0, 90, 180, 270 and back, e.g. 270 + 90 = 360 and 360 % 360 = 0, and
     * zeros the baseline so the next setInit calls record it again for the rotated image.
     */
    public void rotate90degrees() {
        //图片旋转
        rotationAngle += 90;
        rotationAngle = rotationAngle % 360;
        //初始宽高重置
        initWidth = 0;
        initHeight = 0;
        initCenterX = 0;
        initCenterY = 0;
    }

    /**
     * Returns every field, including the angle, to 0, so the object matches a freshly constructed
     * instance.
     */
    public void reset() {
        rotationAngle = 0;
        width = 0;
        height = 0;
        rectX = 0;
        rectY = 0;
        rectH = 0;
        rectW = 0;
        initCenterX = 0 ;
        initCenterY = 0 ;
        initHeight = 0 ;
        initWidth = 0 ;
    }

    @Override
    public String toString() {
        // scale is computed by getScale at call time, not stored.
        return "ImageZoomInfo{" +
                "rotationAngle=" + rotationAngle +
                ", width=" + width +
                ", height=" + height +
                ", scale=" + getScale() +
                ", rectX=" + rectX +
                ", rectY=" + rectY +
                ", rectW=" + rectW +
                ", rectH=" + rectH +
                ", initCenterX=" + initCenterX +
                ", initCenterY=" + initCenterY +
                ", initWidth=" + initWidth +
                ", initHeight=" + initHeight +
                '}';
    }
}
