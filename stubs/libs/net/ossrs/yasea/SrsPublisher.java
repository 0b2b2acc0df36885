// Stand-in for net.ossrs.yasea.SrsPublisher of the yasea streaming library, which no package
// registry serves. Written from its callers in this project. The streaming service is not
// rebuilt: publishing reports to the handlers what a publisher's connection reports, in the same
// order, and sends nothing; a recording is a small file at the given path.
package net.ossrs.yasea;

import android.os.SystemClock;

import com.github.faucamp.simplertmp.RtmpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Drives the camera of an SrsCameraView, a publish to an RTMP address and a local recording, and
 * tells the encode, RTMP and record handlers what happens.
 */
public class SrsPublisher {

    private final SrsCameraView mCameraView;
    private SrsEncodeHandler mEncodeHandler;
    private RtmpHandler mRtmpHandler;
    private SrsRecordHandler mRecordHandler;

    private int mOutputWidth;
    private int mOutputHeight;
    private boolean mHdMode;

    /** The address being published to, null when not publishing. */
    private String mPublishUrl;
    /** The file being recorded, null when not recording. */
    private String mRecordPath;
    private long mRecordStartMs;

    public SrsPublisher(SrsCameraView view) {
        mCameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        mEncodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        mRtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        mRecordHandler = handler;
    }

    public void setPreviewResolution(int width, int height) {
        mCameraView.setPreviewResolution(width, height);
    }

    public void setOutputResolution(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setVideoHDMode() {
        mHdMode = true;
    }

    public void startCamera() {
        mCameraView.startCamera();
    }

    public void stopCamera() {
        mCameraView.stopCamera();
    }

    public int getCameraId() {
        return mCameraView.getCameraId();
    }

    /**
     * Closes the open camera and opens the one with the given id.
     */
    public void switchCameraFace(int id) {
        mCameraView.stopCamera();
        mCameraView.setCameraId(id);
        mCameraView.startCamera();
    }

    /**
     * Starts publishing to an rtmp:// address: the handler hears connecting, connected, and video
     * and audio streaming. A wrong address or output size is reported as an
     * IllegalArgumentException instead.
     */
    public void startPublish(String rtmpUrl) {
        if (mOutputWidth <= 0 || mOutputHeight <= 0) {
            mEncodeHandler.notifyEncodeIllegalArgumentException(new IllegalArgumentException(
                    "output resolution " + mOutputWidth + "x" + mOutputHeight));
            return;
        }
        if (rtmpUrl == null || !rtmpUrl.startsWith("rtmp://")) {
            mRtmpHandler.notifyRtmpIllegalArgumentException(new IllegalArgumentException("not an rtmp address: " + rtmpUrl));
            return;
        }
        mPublishUrl = rtmpUrl;
        mRtmpHandler.notifyRtmpConnecting("Connecting to " + rtmpUrl);
        mRtmpHandler.notifyRtmpConnected("Connected to " + rtmpUrl);
        mRtmpHandler.notifyRtmpVideoStreaming();
        mRtmpHandler.notifyRtmpAudioStreaming();
    }

    /**
     * Ends a running publish: the handler hears stopped, then disconnected.
     */
    public void stopPublish() {
        if (mPublishUrl == null) {
            return;
        }
        mPublishUrl = null;
        mRtmpHandler.notifyRtmpStopped();
        mRtmpHandler.notifyRtmpDisconnected();
    }

    /**
     * Starts recording into a file at the path, made anew, and tells the handler it started.
     * Returns false, and reports the IOException, when the file cannot be written, or when a
     * recording is already running.
     */
    public boolean startRecord(String path) {
        if (mRecordPath != null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        String header = "recording " + mOutputWidth + "x" + mOutputHeight + (mHdMode ? " HD" : "")
                + " camera " + mCameraView.getCameraId() + "\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            mRecordHandler.notifyRecordIOException(e);
            return false;
        }
        mRecordPath = path;
        mRecordStartMs = SystemClock.elapsedRealtime();
        mRecordHandler.notifyRecordStarted(path);
        return true;
    }

    /**
     * Ends a running recording, writing its length to the file, and tells the handler it
     * finished.
     */
    public void stopRecord() {
        if (mRecordPath == null) {
            return;
        }
        String path = mRecordPath;
        mRecordPath = null;
        String footer = "duration_ms " + (SystemClock.elapsedRealtime() - mRecordStartMs) + "\n";
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(footer.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            mRecordHandler.notifyRecordIOException(e);
            return;
        }
        mRecordHandler.notifyRecordFinished(path);
    }
}
