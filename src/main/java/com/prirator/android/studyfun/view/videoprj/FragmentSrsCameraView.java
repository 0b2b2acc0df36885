/*
 * Extends the SrsCameraView camera preview with a display-rotation lookup through the hosting
 * Activity, zoom queries and control, and a rotation setting for captured pictures. Each zoom
 * method reads Camera.Parameters from getCamera() inside a try block and catches any exception. On
 * failure it returns a fallback (false or 0) or does nothing. setCameraRotate takes a device angle
 * such as the one getRotateDeg returns and turns it into the camera's picture rotation, using the
 * camera's facing and sensor orientation.
 */
package com.prirator.android.studyfun.view.videoprj;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;

import net.ossrs.yasea.SrsCameraView;

public class FragmentSrsCameraView extends SrsCameraView {
    public FragmentSrsCameraView(Context context) {
        super(context);
    }

    public FragmentSrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getRotateDeg() {
        // Maps the display's Surface rotation constant to degrees. -1 is returned when no Activity
        // is found or the value matches none of the four cases.
        try {
            switch (getActivity().getWindowManager().getDefaultDisplay()
                    .getRotation()) {
                case Surface.ROTATION_0:
                    return 0;
                case Surface.ROTATION_90:
                    return 90;
                case Surface.ROTATION_180:
                    return 180;
                case Surface.ROTATION_270:
                    return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public boolean isSupportZoom() {
        try {
            Camera.Parameters param = getCamera().getParameters();
            return param.isZoomSupported();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取最大缩放等级
     */
    public int getMaxZoom() {
        try {
            Camera.Parameters param = getCamera().getParameters();
            return param.getMaxZoom();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取当前缩放等级
     */
    public int getCurrentZoom() {
        try {
            Camera.Parameters param = getCamera().getParameters();
            return param.getZoom();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 设置缩放等级
     */
    public void setZoom(int zoom) {
        try {
            Camera.Parameters param = getCamera().getParameters();
            int maxZoom = param.getMaxZoom();
            // A max zoom of 0 or less means there are no zoom steps, so nothing is set.
            if (maxZoom <= 0) return;
            // Clamps into 0..maxZoom: with maxZoom 30, a request of 45 becomes 30 and -2 becomes
            // 0.
            if (zoom < 0) {
                zoom = 0;
            } else if (zoom > maxZoom) {
                zoom = maxZoom;
            }
            param.setZoom(zoom);
            getCamera().setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setCameraRotate(int rotate) {
        // -1 is the value getRotateDeg returns when the rotation is unknown, so the camera is left
        // unchanged.
        if (-1 == rotate) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getCameraId(), info);
        // round to multiple of 90
        rotate = (rotate + 45) / 90 * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror the image, so the device angle is subtracted: sensor
            // orientation 270 and rotate 90 give (270-90+360)%360 = 180.
            rotate = (info.orientation - rotate + 360) % 360;
        } else {  // back-facing
            // Back cameras add the angle: orientation 90 and rotate 90 give 180.
            rotate = (info.orientation + rotate) % 360;
        }
        // The parameters are read, changed and written back as a set; setRotation only affects the
        // camera once setParameters applies it.
        if(null!=getCamera()){
            Camera.Parameters params = getCamera().getParameters();
            params.setRotation(rotate);
            getCamera().setParameters(params);
        }
    }
    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, since the view's context may
        // wrap the Activity. A context that is not a wrapper ends the loop and throws, which
        // getRotateDeg catches.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new RuntimeException("Not Support Context(" + context.toString() + ").");
    }

}
