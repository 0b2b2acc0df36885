// Stand-in for net.ossrs.yasea.SrsRecordHandler of the yasea streaming library, which no package
// registry serves. Written from its callers in this project; the stand-in SrsPublisher reports
// through it.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

/**
 * Hands the local recording's events to its listener on the main thread, in the order they were
 * reported.
 */
public class SrsRecordHandler extends Handler {

    private static final int MSG_RECORD_STARTED = 0;
    private static final int MSG_RECORD_FINISHED = 1;
    private static final int MSG_RECORD_IO_EXCEPTION = 2;

    public interface SrsRecordListener {
        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        void onRecordIOException(IOException e);
    }

    private final SrsRecordListener mListener;

    public SrsRecordHandler(SrsRecordListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void notifyRecordStarted(String msg) {
        obtainMessage(MSG_RECORD_STARTED, msg).sendToTarget();
    }

    public void notifyRecordFinished(String msg) {
        obtainMessage(MSG_RECORD_FINISHED, msg).sendToTarget();
    }

    public void notifyRecordIOException(IOException e) {
        obtainMessage(MSG_RECORD_IO_EXCEPTION, e).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECORD_STARTED:
                mListener.onRecordStarted((String) msg.obj);
                break;
            case MSG_RECORD_FINISHED:
                mListener.onRecordFinished((String) msg.obj);
                break;
            case MSG_RECORD_IO_EXCEPTION:
                mListener.onRecordIOException((IOException) msg.obj);
                break;
        }
    }
}
