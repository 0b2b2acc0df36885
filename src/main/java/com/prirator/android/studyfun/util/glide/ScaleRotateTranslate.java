/*
 * Glide bitmap transformation that scales, rotates and then translates an image with one matrix.
 */
package com.prirator.android.studyfun.util.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ScaleRotateTranslate extends BitmapTransformation {

    private float scale = 1.0f;
    private float rotationAngle = 0.0f;
    private float translateX = 0.0f;
    private float translateY = 0.0f;


    public ScaleRotateTranslate(float scale, float rotationAngle) {
        this.scale = scale;
        this.rotationAngle = rotationAngle;
    }
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap sourceBitmap, int radius, int margin) {

        //无旋转时直接返回原图
        if(this.rotationAngle==0){
            // Scale is applied only when the angle is not zero. For example, scale 0.5 with angle
            // 0 returns the bitmap at full size.
            return sourceBitmap;
        }
        Matrix matrix = new Matrix();
        //缩放
        matrix.setScale(scale,scale);
        //旋转
        matrix.postRotate(rotationAngle);
        //位移
        matrix.postTranslate(translateX,translateY);
        // createBitmap maps the source bounds through the matrix and sizes the result to fit. At
        // scale 1 a 100x50 image rotated 90 degrees comes out 50x100, with filtering on.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
