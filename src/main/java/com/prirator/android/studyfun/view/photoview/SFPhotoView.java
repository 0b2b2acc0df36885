/*
 * A PhotoView that, on each matrix change reported through its one-time listener, turns the
 * image's display rectangle into a visible window (offset and size in displayed pixels), stores it
 * in fields and sends it as a protobuf request through SFApplication.sdkService, then tells an
 * optional PhotoChangeCallBack. mService, read from XML or set later, picks which message is sent,
 * and useType picks the page number and projection type inside the projection messages.
 * notifyToRotation turns the bitmap by 90 degrees and reports the new angle, and recoveryBitmap
 * rebuilds a saved rotation, scale and offset. When one of the two ratio flags is set, onMeasure
 * and onSizeChanged take the width from the height.
 */
package com.prirator.android.studyfun.view.photoview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可缩放、旋转，并把显示区域同步给服务的PhotoView
 */
public class SFPhotoView extends PhotoView implements OnOneTimeMatrixChangeListener {
    private Logger logger = LoggerFactory.getLogger(SFPhotoView.class.getSimpleName());

    /**
     * 服务
     */
    public static final int IMAGE_SERVICE = 1;    //图片服务:手机直接显示
    public static final int PROJECTION_SERVICE = 2;    //图传服务
    public static final int PROJECTION_TYPE = 10;

    private String filePath;                       //图片文件路径
    private int imageRotation;                     //图片旋转角度
    private int imageWidth;                        //图片的width
    private int imageHeight;                       //图片的height
    /**
     * rectX to rectH hold the last window computed by onChange, which the notify methods and the
     * callback read back through the getters.
     */
    private int rectX;                             //图片显示窗口的Rect.x
    private int rectY;                             //图片显示窗口的Rect.y
    private int rectW;                             //图片显示窗口的Rect.width
    private int rectH;                             //图片显示窗口的Rect.height
    private int resId;                             //图片资源Id
    private int pageNo;                            //图片的页码
    private int imageIndex;                        //图片的index
    /**
     * The XML attribute read in initAttr overrides this default, and setService can change it
     * later; a value other than the two constants makes onChange send nothing.
     */
    private int mService = IMAGE_SERVICE;          //信息传送的服务,默认是图片显示的服务
    private PhotoChangeCallBack mPhotoChangeCallBack;//图片改变通知外部的回调
    /**
     * The default of -1 matches neither service constant, so projection messages fall back to
     * getPageNo() and PROJECTION_TYPE.
     */
    private int useType = -1;

    //pc需要调整下显示区域
    private boolean isNeedTwo = false;//宽为高的2/3
    /**
     * If both flags are set, the 4:3 flag wins in onMeasure and onSizeChanged because it is tested
     * first.
     */
    private boolean isNeedFourToThree = false;//宽为高的4/3

    public SFPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Field initializers run after super(), so initAttr must come later in the constructor to
        // overwrite the default mService with the styled value.
        initAttr(context, attr);
        initListener();
    }

    /**
     * @param useType 所属类型
     */
    public void setUseType(int useType) {
        this.useType = useType;
    }

    public SFPhotoView(Context context) {
        this(context, null);
    }

    public SFPhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        /**
         * photoview的移动监听
         */
        setOnOneMatrixChangeListener(this);
    }

    /**
     * 初始化属性
     */
    private void initAttr(Context context, AttributeSet attrs) {
        // Index 0 is the first entry of the R.styleable.SFPhotoView array; attrs may be null here
        // when the one-argument constructor is used, and the array must be recycled after reading.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SFPhotoView);
        mService = array.getInt(0, IMAGE_SERVICE);
        array.recycle();
    }

    /**
     * matrix改变时计算显示区域并通知
     */
    @Override
    public void onChange() {
        // Negating the display rect's left and top gives how far the image extends past the view's
        // top-left, that is, the origin of the visible window. Example: left -100, top 50, size
        // 2000x1500 in a 1080x1920 view gives rectX 100, rectY -50 clamped to 0, rectW 1080, rectH
        // 1500. rectY is clamped at 0 but rectX is not; instead, when scale is at least 1 and
        // rectX is negative, the width grows by the gap: left 40 gives rectX -40 and rectW
        // min(imgW, pvWidth) + 40.
        float scaleX = getScale();
        if (getImageMatrix() != null) {
            RectF bgRectF = getDisplayRect();
            float w = bgRectF.left;
            float h = bgRectF.top;
            float imgW = bgRectF.width();
            float imgH = bgRectF.height();
            int pvWidth = getWidth();
            int pvHeight = getHeight();
            int rectX, rectY, rectW, rectH;
            if (scaleX < 1.0f) {
                // The two arms of each rotation test compute identical values; the scale below 1
                // case tests the view's getRotation(), while the other case tests the stored image
                // rotation.
                if (getRotation() == 90 || getRotation() == 270) {
                    rectX = -(int) w;
                    rectY = -(int) h;
                    rectY = rectY > 0 ? rectY : 0;
                    rectW = (int) (imgW > pvWidth ? pvWidth : imgW);
                    rectH = (int) (imgH > pvHeight ? pvHeight : imgH);
                } else {
                    rectX = -(int) w;
                    rectY = -(int) h;
                    rectY = rectY > 0 ? rectY : 0;
                    rectW = (int) (imgW > pvWidth ? pvWidth : imgW);
                    rectH = (int) (imgH > pvHeight ? pvHeight : imgH);
                }
            } else {
                if (getImageRotation() == 90 || getImageRotation() == 270) {
                    rectX = -(int) w;
                    rectY = -(int) h;
                    rectY = rectY > 0 ? rectY : 0;
                    rectW = (int) (imgW > pvWidth ? pvWidth : imgW);
                    if (rectX < 0) {
                        rectW -= rectX;
                    }
                    rectH = (int) (imgH > pvHeight ? pvHeight : imgH);
                } else {
                    rectX = -(int) w;
                    rectY = -(int) h;
                    rectY = rectY > 0 ? rectY : 0;
                    rectW = (int) (imgW > pvWidth ? pvWidth : imgW);
                    if (rectX < 0) {
                        rectW -= rectX;
                    }
                    rectH = (int) (imgH > pvHeight ? pvHeight : imgH);
                }
            }
            logger.info("setOnOneMatrixChangeListener : width:" + imgW + ", height:" + imgH + ", rectX:" + rectX + ", rectY:" + rectY + ", pvWidth:" + getWidth() + ", pvHeight:" + getHeight() + ", rectW:" + rectW + ", rectH:" + rectH + ",scale:" + getScale());

            // The fields must be stored before notifying, because both notify methods read the
            // window back through the getters rather than taking the local values.
            setImageWidth((int) imgW);
            setImageHeight((int) imgH);
            setRectX(rectX);
            setRectY(rectY);
            setRectW(rectW);
            setRectH(rectH);
            notifyPcChangePhotoShow(useType);
            notifyListenerCallBack();
        }
    }

    /**
     * 通知外部监听图片某些属性的改变
     */
    private void notifyListenerCallBack() {
        if (mPhotoChangeCallBack != null) {
            mPhotoChangeCallBack.callback(getRectX(), getRectY(), getScale(), getImageRotation());
        }
    }

    /**
     * 通知pc图片的移动
     */
    private void notifyPcChangePhotoShow(int useType) {
        // Projection messages carry the page, image index and window; image messages carry the
        // resource id, angle, window and scale.
        if (mService == PROJECTION_SERVICE) {
            int pageNo;
            int projectionType;
            // PROJECTION_SERVICE maps to page -2 and type 17, IMAGE_SERVICE to page -3 and type
            // 18, and any other useType to the stored page number; notifyPcRotationPhoto repeats
            // this mapping, so the two must change together.
            if (useType == PROJECTION_SERVICE) {
                pageNo = -2;
                projectionType = 17;
            } else if (useType == IMAGE_SERVICE) {
                pageNo = -3;
                projectionType = 18;
            } else {
                pageNo = getPageNo();
                projectionType = PROJECTION_TYPE;
            }
            StudyfunMessageProto.changeCameraShow show = StudyfunMessageProto.changeCameraShow.newBuilder()
                    .setPageNo(pageNo)
                    .setImageIndex(getImageIndex())
                    .setWidth(getImageWidth())
                    .setHeight(getImageHeight())
                    .setRectX(getRectX())
                    .setRectY(getRectY())
                    .setRectW(getRectW())
                    .setRectH(getRectH())
                    .setProjectionType(projectionType)
                    .build();
            // Any exception is only printed and the window is not sent again, so the remote side
            // keeps its last view until the next matrix change.
            try {
                SFApplication.sdkService.request(SFCMD.C_S_CHANGE_PHOTO_SHOW_ZONE.getValue(), show.toByteArray());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mService == IMAGE_SERVICE) {
            StudyfunMessageProto.ImageZoomInfo imageZoomInfo = StudyfunMessageProto.ImageZoomInfo.newBuilder()
                    .setResId(getResId())
                    .setHasInfo(1)
                    .setAngle(getImageRotation())
                    .setWidth(getImageWidth())
                    .setHeight(getImageHeight())
                    .setRectX(getRectX())
                    .setRectY(getRectY())
                    .setRectW(getRectW())
                    .setRectH(getRectH())
                    .setScale(getScale())
                    .build();
            // Only RemoteException is caught here, so any other exception from the request
            // propagates out of onChange.
            try {
                SFApplication.sdkService.request(SFCMD.P_P_IMAGE_ZOOM_INFO.getValue(), imageZoomInfo.toByteArray());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知旋转视图
     */
    public void notifyToRotation(int useType) {
        // The angle steps by 90 and wraps: 270 becomes 0.
        int rotation = (getImageRotation() + 90) % 360;
        // The drawable must be a BitmapDrawable, otherwise this cast throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Matrix m = new Matrix();
        m.postRotate(90);
        Bitmap bitmap = drawable.getBitmap();
        // The bitmap is rotated about its origin with filtering, so its width and height swap.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // The angle is stored before reporting, so onChange and the rotate message carry the new
        // value.
        setImageRotation(rotation);
        setImageBitmap(bitmap1);
        // In image mode, onChange recomputes and sends the whole window, including the angle; in
        // projection mode only the angle is sent, and the callback reuses the window stored last
        // time.
        if (mService == IMAGE_SERVICE) {
            onChange();
        } else if (mService == PROJECTION_SERVICE) {
            notifyPcRotationPhoto(useType);
            notifyListenerCallBack();
        }
    }

    /**
     * 通知pc图片的旋转
     */
    private void notifyPcRotationPhoto(int useType) {
        int pageNo;
        int projectionType;
        if (useType == PROJECTION_SERVICE) {
            pageNo = -2;
            projectionType = 17;
        } else if (useType == IMAGE_SERVICE) {
            pageNo = -3;
            projectionType = 18;
        } else {
            pageNo = getPageNo();
            projectionType = PROJECTION_TYPE;
        }
        StudyfunMessageProto.rotateImage image = StudyfunMessageProto.rotateImage.newBuilder()
                .setPageNo(pageNo)
                .setAngle(getImageRotation())
                .setImageIndex(getImageIndex())
                .setProjectionType(projectionType)
                .build();
        try {
            SFApplication.sdkService.request(SFCMD.C_S_PHOTOGRAM_ROTATE.getValue(), image.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片重构bitmap
     *
     * @param bitmap
     * @param rotation
     */
    public void recoveryBitmap(Bitmap bitmap, int rotation, int centerX, int centerY, double scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The saved angle is applied in one step rather than in 90-degree turns; at 0 the stored
        // image rotation is left at its previous value.
        if (rotation != 0) {
            setImageRotation(rotation);
            Matrix m = new Matrix();
            m.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        }
        setImageBitmap(bitmap);
        // The display rect is read after setImageBitmap, so these are the fitted image's size
        // before the saved scale is applied.
        int bmp_h = (int) getDisplayRect().height();
        int bmp_w = (int) getDisplayRect().width();

        //放大与缩小
        Matrix mScale = new Matrix();
        // Scaling about the origin and then translating by minus the offset makes centerX and
        // centerY act like the rectX and rectY that onChange reports.
        mScale.postScale((float) scale, (float) scale);
        int cy = centerY;
        // When the fitted image is shorter than the view, half the gap, scaled, is added. Example:
        // view height 1920, bmp_h 1500, scale 2 and centerY 300 give cy = 300 + 210 * 2 = 720.
        if (bmp_h < getHeight() && centerY > 0) {
            cy = (centerY + (int) ((getHeight() - bmp_h) / 2.0f * scale));
        }
        int cx = centerX;
        if (bmp_w < getWidth() && centerX > 0) {
            cx = (centerX + (int) ((getWidth() - bmp_w) / 2.0f * scale));
        }
        mScale.postTranslate(-cx, -cy);

        setDisplayMatrix(mScale);
    }

    /* setters and getters...*/

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String path) {
        this.filePath = path;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    public void setImageRotation(int imageRotation) {
        this.imageRotation = imageRotation;
    }

    public int getSrcImageWidth() {
        // copyBounds returns a new Rect on each call, so the bounds are copied twice here.
        return getDrawable().copyBounds().right - getDrawable().copyBounds().left;
    }

    public int getSrcImageHeight() {
        return getDrawable().copyBounds().bottom - getDrawable().copyBounds().top;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getRectX() {
        return rectX;
    }

    public void setRectX(int rectX) {
        this.rectX = rectX;
    }

    public int getRectY() {
        return rectY;
    }

    public void setRectY(int rectY) {
        this.rectY = rectY;
    }

    public int getRectW() {
        return rectW;
    }

    public void setRectW(int rectW) {
        this.rectW = rectW;
    }

    public int getRectH() {
        return rectH;
    }

    public void setRectH(int rectH) {
        this.rectH = rectH;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setService(int mService) {
        this.mService = mService;
    }

    public void setPhotoChangeCallBack(PhotoChangeCallBack callBack) {
        this.mPhotoChangeCallBack = callBack;
    }

    public void setNeedTwo(boolean isNeedTwo) {
        this.isNeedTwo = isNeedTwo;
    }

    public void setNeedFourToThree(boolean isNeedFourToThree) {
        this.isNeedFourToThree = isNeedFourToThree;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to exactly height * 4 / 3 (or 2 / 3) with integer division: a height
        // of 900 gives 1200 (or 600); the width spec passed in is ignored.
        if (isNeedFourToThree) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) * 4 / 3, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        } else if (isNeedTwo) {
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(heightMeasureSpec) * 2 / 3, View.MeasureSpec.EXACTLY), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isNeedFourToThree) {
            // PhotoView receives the ratio width instead of the laid-out one, so its fitting and
            // the onChange window use the same width as onMeasure.
            super.onSizeChanged(h * 4 / 3, h, oldw, oldh);
        } else if (isNeedTwo) {
            super.onSizeChanged(h * 2 / 3, h, oldw, oldh);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }

    }

    /**
     * photoview的具体事件监听
     */
    public interface PhotoChangeCallBack {
        /**
         * offsetX and offsetY receive rectX and rectY, the window origin in displayed pixels,
         * which may be negative horizontally.
         */
        void callback(int offsetX, int offsetY, float scale, int imageRotation);
    }
}
