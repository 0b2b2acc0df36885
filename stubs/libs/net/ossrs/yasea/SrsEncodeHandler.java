// Stand-in for net.ossrs.yasea.SrsEncodeHandler of the yasea streaming library, which no package
// registry serves. Written from its callers in this project; the stand-in SrsPublisher reports
// through it.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the encoder's events to its listener on the main thread.
 */
public class SrsEncodeHandler extends Handler {

    private static final int MSG_ENCODE_ILLEGAL_ARGUMENT_EXCEPTION = 0;

    public interface SrsEncodeListener {
        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }

    private final SrsEncodeListener mListener;

    public SrsEncodeHandler(SrsEncodeListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    public void notifyEncodeIllegalArgumentException(IllegalArgumentException e) {
        obtainMessage(MSG_ENCODE_ILLEGAL_ARGUMENT_EXCEPTION, e).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_ENCODE_ILLEGAL_ARGUMENT_EXCEPTION) {
            mListener.onEncodeIllegalArgumentException((IllegalArgumentException) msg.obj);
        }
    }
}
