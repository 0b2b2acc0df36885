package com.prirator.android.studyfun.activity.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.app.commonlibs.util.log.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The camera preview of the photo screen. cameraInit opens the camera (the back one first) and
 * shows its preview; takePhoto takes a JPEG, which stays in memory until savePhoto writes it to
 * the camera folder. The shot is turned to match how the device is held (setCameraRotate).
 */
public class WisdomCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * From the view to its screen.
     */
    public interface CameraInitCallBack {
        /**
         * The camera could not be opened, e.g. because the permission is missing.
         */
        void initFail();

        /**
         * takePhoto has ended; the shot (if any) can now be saved.
         */
        void takePicFinish();
    }

    /**
     * Called on a background thread.
     */
    public interface CameraWriteCallback {
        void writeSuccess(String path);

        void writeFail();
    }

    /** 4:3, the shape of the preview area. */
    private static final float PICTURE_RATIO = 4f / 3f;

    private final L l = new L(getClass().getSimpleName());
    private Camera mCamera;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mSurfaceReady;
    private boolean mPreviewing;
    /** The device's rotation from its natural position, in steps of 90 degrees. */
    private int mDeviceOrientation;
    private byte[] mPictureData;
    private CameraInitCallBack mInitCallBack;

    public WisdomCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setInitCallBack(CameraInitCallBack callBack) {
        mInitCallBack = callBack;
    }

    /**
     * Opens the current camera and starts its preview as soon as the surface exists.
     */
    public void cameraInit() {
        releaseCamera();
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            l.e("open camera failed", e);
            mCamera = null;
        }
        if (mCamera == null) {
            if (mInitCallBack != null) {
                mInitCallBack.initFail();
            }
            return;
        }
        configureCamera();
        if (mSurfaceReady) {
            cameraPreview();
        }
    }

    /**
     * Shows the live picture again, e.g. after a shot froze it.
     */
    public void cameraPreview() {
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
            mPreviewing = true;
        } catch (IOException | RuntimeException e) {
            l.e("start preview failed", e);
            mPreviewing = false;
        }
    }

    /**
     * Changes between the back and the front camera, if the device has both.
     */
    public void switchCameraModeResult() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        cameraInit();
    }

    /**
     * @param orientation the angle from OrientationEventListener, 0 to 359, or ORIENTATION_UNKNOWN
     */
    public void setCameraRotate(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        mDeviceOrientation = ((orientation + 45) / 90 * 90) % 360;
    }

    /**
     * Takes a picture; CameraInitCallBack.takePicFinish follows, also when no picture could be
     * taken (savePhoto then reports writeFail).
     */
    public void takePhoto() {
        mPictureData = null;
        if (mCamera == null || !mPreviewing) {
            notifyTakePicFinish();
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setRotation(pictureRotation());
            mCamera.setParameters(parameters);
            mCamera.takePicture(null, null, (data, camera) -> {
                mPreviewing = false;
                mPictureData = data;
                notifyTakePicFinish();
            });
        } catch (RuntimeException e) {
            l.e("take picture failed", e);
            notifyTakePicFinish();
        }
    }

    /**
     * Writes the last picture as a JPEG file into the camera folder, on a background thread.
     */
    public void savePhoto(final CameraWriteCallback callback) {
        final byte[] data = mPictureData;
        new Thread(() -> {
            if (data == null) {
                callback.writeFail();
                return;
            }
            File dir = new File(LocalFileStorageManager.getInstance().getCameraImgFilePath());
            if (!dir.exists() && !dir.mkdirs()) {
                callback.writeFail();
                return;
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                l.e("write picture failed", e);
                callback.writeFail();
                return;
            }
            callback.writeSuccess(file.getAbsolutePath());
        }, "camera-save").start();
    }

    private void notifyTakePicFinish() {
        if (mInitCallBack != null) {
            mInitCallBack.takePicFinish();
        }
    }

    private void configureCamera() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size picture = chooseSize(parameters.getSupportedPictureSizes());
            if (picture != null) {
                parameters.setPictureSize(picture.width, picture.height);
            }
            Camera.Size preview = chooseSize(parameters.getSupportedPreviewSizes());
            if (preview != null) {
                parameters.setPreviewSize(preview.width, preview.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(displayOrientation());
        } catch (RuntimeException e) {
            l.e("configure camera failed", e);
        }
    }

    /**
     * The largest 4:3 size, or the largest of all if none is 4:3.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size size : sizes) {
            if (largest == null || size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
            boolean fourToThree = Math.abs((float) size.width / size.height - PICTURE_RATIO) < 0.05f;
            if (fourToThree && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best != null ? best : largest;
    }

    private Camera.CameraInfo cameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info;
    }

    /**
     * Turns the preview so that it stands upright on the screen.
     */
    private int displayOrientation() {
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        Camera.CameraInfo info = cameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The turn of the saved picture, so that it stands upright the way the device is held.
     */
    private int pictureRotation() {
        Camera.CameraInfo info = cameraInfo();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - mDeviceOrientation + 360) % 360;
        }
        return (info.orientation + mDeviceOrientation) % 360;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
                // The preview may never have started.
            }
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        cameraPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null && mPreviewing) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException ignored) {
                // Restarted just below.
            }
            cameraPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }
}
