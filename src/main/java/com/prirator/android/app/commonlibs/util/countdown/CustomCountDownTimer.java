/*
 * Counts down by reposting one Runnable on the main-thread Handler: start fixes a stop time on the
 * elapsed-real-time clock, each run reports the time left and schedules itself again, and the last
 * run clears isRuning and calls onFinish. Time left is always measured against the fixed stop
 * time, so queue delays do not add up.
 */
package com.prirator.android.app.commonlibs.util.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main thread that can be started again after it finished or was cancelled.
 * isRuning is true from start until it finishes or is cancelled.
 */
public class CustomCountDownTimer {

    public interface TimerCallBack {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public boolean isRuning = false;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimerCallBack mCallback;
    private long mStopTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Example: 10000 ms with a 3000 ms interval ticks at about 10000, 7000, 4000 and 1000
            // left, waits min(1000, 3000) = 1000, then finishes.
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                isRuning = false;
                if (mCallback != null) {
                    mCallback.onFinish();
                }
                return;
            }
            if (mCallback != null) {
                mCallback.onTick(left);
            }
            mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countdownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countdownInterval;
    }

    public void setCallback(TimerCallBack callback) {
        mCallback = callback;
    }

    public synchronized void start() {
        // Drops a pending tick, so a restart while running does not leave two chains of ticks.
        mHandler.removeCallbacks(mTick);
        isRuning = true;
        mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
    }

    public synchronized void cancel() {
        mHandler.removeCallbacks(mTick);
        isRuning = false;
    }
}
