// Stand-in for net.ossrs.yasea.SrsCameraView of the yasea streaming library, which no package
// registry serves. Written from its callers in this project: a plain camera preview that lets
// them run; it encodes nothing.
package net.ossrs.yasea;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Shows the preview of one of the device's cameras. SrsPublisher opens and closes the camera;
 * subclasses tell the display rotation through getRotateDeg().
 */
public class SrsCameraView extends SurfaceView {

    private static final String TAG = "SrsCameraView";

    private Camera mCamera;
    private int mCamId = 0;
    private int mPreviewWidth;
    private int mPreviewHeight;

    public SrsCameraView(Context context) {
        this(context, null);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // A camera opened before the surface was there shows its preview now.
                if (mCamera != null) {
                    showPreview();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
            }
        });
    }

    /**
     * The display rotation in degrees (0, 90, 180 or 270), or -1 when it cannot be read.
     */
    protected int getRotateDeg() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return -1;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The open camera, or null when none is open.
     */
    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraId() {
        return mCamId;
    }

    void setCameraId(int id) {
        mCamId = id;
    }

    void setPreviewResolution(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    /**
     * Opens the camera of the current id and starts its preview; a camera already open stays as
     * it is. Returns false when the camera cannot be opened.
     */
    boolean startCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            mCamera = Camera.open(mCamId);
            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedPreviewSizes() != null) {
                for (Camera.Size size : params.getSupportedPreviewSizes()) {
                    if (size.width == mPreviewWidth && size.height == mPreviewHeight) {
                        params.setPreviewSize(mPreviewWidth, mPreviewHeight);
                        mCamera.setParameters(params);
                        break;
                    }
                }
            }
            int degrees = getRotateDeg();
            if (degrees >= 0) {
                // Turns the preview upright for the display, as Camera.setDisplayOrientation
                // describes: mirrored for a front camera.
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(mCamId, info);
                int result;
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (360 - (info.orientation + degrees) % 360) % 360;
                } else {
                    result = (info.orientation - degrees + 360) % 360;
                }
                mCamera.setDisplayOrientation(result);
            }
            showPreview();
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "camera " + mCamId + " cannot be opened", e);
            stopCamera();
            return false;
        }
    }

    void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void showPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.e(TAG, "no surface for the preview", e);
        }
        mCamera.startPreview();
    }
}
