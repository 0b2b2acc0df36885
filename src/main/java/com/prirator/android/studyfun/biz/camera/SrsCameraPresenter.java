/*
 * Drives video recording and live projection from the pad to the PC. Each user action sends a
 * command through the SDK service, and its main-thread receipt updates flags and calls back the
 * view. A session starts through notifyPcCreateVideoPrjWindow, whose receipt starts RTMP
 * publishing, and through startPadLocalRecordVideo, which starts a 500 ms tick timer after a 100
 * ms delay. Ticks from ProjectionTask reach handleMessage through mHandler, which derives elapsed
 * seconds, blinks the indicator and ends recording on low storage or at ten minutes. Stop and
 * cancel wait for the PC's success event while a projection is unconfirmed, and lock and network
 * events from the event bus end or cancel the session.
 */
package com.prirator.android.studyfun.biz.camera;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.SDCardUtil;
import com.prirator.android.app.commonlibs.util.eventbus.event.NetEvent;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SrsCameraPresenter extends BasePresenter<ISrsCameraView> implements Handler.Callback {

    /**
     * Built with this presenter as its callback, so ticks posted from Timer threads are handled in
     * handleMessage on the looper of the thread that created the presenter.
     */
    private final Handler mHandler = new Handler(this);

    /**
     * Index of this recording page, sent with every command to the PC.
     */
    private final int mIndex;
    private final int MSG_RECORDING = 2;
    private final int MSG_PLAYING = 3;

    private final Timer timer = new Timer();
    private Timer recordTimer;
    private Timer playTimer;
    /**
     * True while the projection window is in front. The 410 receipt sets it and the 411 receipt
     * clears it. It decides whether recording counts as projected and whether a stop can happen at
     * once.
     */
    private boolean twinkleSwitch = true;
    /**
     * Once set to 1 it stays 1, because judgeHasProjection only ever sets it.
     */
    private int hasProjection = 0;      // 0:未实时投影,1:实时投影
    private boolean recording = false;
    private boolean publishing = false;
    /**
     * Whole seconds derived from tick counts in handleMessage. The value is kept after stopping,
     * so the stop command and getRecordSeconds can still report it.
     */
    private float recordSeconds = 0;
    /**
     * Together with hasClickCancel, this holds the last deferred user choice, which is replayed
     * when PC_PROJECT_VIDEO_SUCCESS arrives. Each click sets its own flag and clears the other, so
     * only the latest choice is acted on.
     */
    private boolean hasClickStop = false;
    private boolean hasClickCancel = false;
    /**
     * True once the PC has confirmed the projection, or when the window was behind as publishing
     * started. While it is false and the session is projected, stop and cancel only show loading.
     */
    private boolean stoppingCondition = false;
    /**
     * Set by a PC lock request and never cleared here. It makes a stop that was not projected
     * cancel the publish instead of offering local playback.
     */
    private boolean pcNotifyPadLock = false;

    public SrsCameraPresenter(int index, boolean isRegisterEventBus) {
        super(isRegisterEventBus);
        this.mIndex = index;
    }

    @Override
    public void attachView(ISrsCameraView mvpView) {
        super.attachView(mvpView);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancels every timer, so no more ticks are scheduled once the view is gone. The stop
        // methods also drop ticks that are already queued.
        timer.purge();
        timer.cancel();
        stopRecordVideoTimer();
        stopPlayVideoTimer();
    }

    /**
     * pad->pc 412 通知PC开始录制
     */
    public void notifyPcCreateVideoPrjWindow() {
        l.i(String.format(Locale.getDefault(), "pad->pc 412 通知PC开始录制,页码%d", mIndex));
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_START.getValue(), ByteUtils.int2byte(mIndex), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 412 成功");
                    // Publishing starts only after the PC acknowledges creating the window.
                    startPublishing();
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 412 失败：", e);
        }
    }

    /**
     * pad->pc 410 通知PC视频投影窗口置前
     */
    public void notifyPcShowVideoProjection() {
        l.i(String.format(Locale.getDefault(), "pad->pc 410 视频投影窗口置前,页码%d,是否实时投影%d,是否开始投影%d", mIndex, hasProjection, publishing ? 1 : 0));
        try {
            StudyfunMessageProto.ProjectionStatus status = StudyfunMessageProto.ProjectionStatus.newBuilder()
                    .setIndex(mIndex).setPrj(hasProjection).setStart(publishing ? 1 : 0).build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_FRONT.getValue(), status.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 410 成功");
                    // The window is now in front, so a recording already running is marked as a
                    // projection.
                    twinkleSwitch = true;
                    judgeHasProjection();

                    if (mvpView != null) {
                        mvpView.onShowVideoProjection();
                    }
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 410 失败：", e);
        }
    }

    /**
     * pad->pc 411 通知PC视频投影窗口置后
     */
    public void notifyPcHideVideoProjection() {
        l.i(String.format(Locale.getDefault(), "pad->pc 411 视频投影窗口置后,页码%d", mIndex));
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_BACK.getValue(), ByteUtils.int2byte(mIndex), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 411 成功");
                    // Only the front flag changes; if hasProjection is already 1, it stays 1.
                    twinkleSwitch = false;

                    if (mvpView != null) {
                        mvpView.onHideVideoProjection();
                    }
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 411 失败：", e);
        }
    }

    /**
     * 拍照投影前后通知PC
     *
     * @param isPreOrBack 1:置后  2:置前
     */
    public void notifyPcPhotoGramToPreOrBack(int isPreOrBack, int imgGramCount) {
        // Does nothing unless publishing, so the PC only hears about photo front/back changes
        // during a live session.
        if (!publishing) {
            return;
        }
        try {
            StudyfunMessageProto.isTakingPictureStatus isTaking = StudyfunMessageProto.isTakingPictureStatus.newBuilder().setIsTakingPicture(isPreOrBack)
                    .setWindowType(10)
                    .setImageNumTotal(imgGramCount)
                    .build();
            // This label is used only in the log: values 1 and 2 get a word, and any other value
            // gets an empty string.
            String status = isTaking.getIsTakingPicture() == 1 ? "置后" : (isTaking.getIsTakingPicture() == 2 ? "置前" : "");
            l.i(String.format(Locale.getDefault(), "pad->pc 407 调整实物投影%s,isTakingPicture=%d,windowType=%d,imageNumTotal=%d",
                    status, isTaking.getIsTakingPicture(), isTaking.getWindowType(), isTaking.getImageNumTotal()));
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(), isTaking.toByteArray(),
                    new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            l.i("pad->pc 407 收到回执");
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击停止录制后,用户的处理
     * 当用户已经开始投影，但尚未收到PC返回的投影成功消息的时候，只显示等待
     */
    public void doClickStopVideoPrj() {
        hasClickStop = true;
        hasClickCancel = false;
        l.i(String.format("用户点击“停止录制/投影”,是否投影：%b,是否可以立即关闭投影：%b", hasProjection == 1, stoppingCondition));
        // While projected and not yet confirmed, the stop is deferred: hasClickStop makes
        // onMessageEvent finish it when PC_PROJECT_VIDEO_SUCCESS arrives.
        if (hasProjection == 1 && !stoppingCondition) {
            if (mvpView != null) {
                mvpView.showLoadingWhenPCNotStarted();
            }
        } else {
            // Stopping the timer first also drops queued ticks, so the duration sent in the stop
            // command can no longer change.
            stopPublishingAndRecording();
            notifyPcStopVideoPrj();
        }
    }

    /**
     * pad->pc 413 通知PC停止视频录制
     */
    public void notifyPcStopVideoPrj() {
        try {
            // The duration is sent as whole seconds, converted from recordSeconds.
            l.i(String.format(Locale.getDefault(), "pad->pc 413 停止视频录制,index=%d,recordSeconds=%d,hasProj=%d", mIndex, BigDecimalUtils.convertsToInt(recordSeconds), hasProjection));
            StudyfunMessageProto.ProjectionDuration request = StudyfunMessageProto.ProjectionDuration.newBuilder()
                    .setIndex(mIndex)
                    .setVideoDuration(BigDecimalUtils.convertsToInt(recordSeconds))
                    .setHasProj(hasProjection)
                    .build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_STOP.getValue(),
                    request.toByteArray(), new AMainThreadReqCallback() {
                        @Override
                        public void receiveReceiptOnMainThread() {
                            l.i("pad->pc 413 成功");
                        }
                    });
        } catch (Exception e) {
            l.e("pad->pc 413 失败：", e);
        }
    }

    /**
     * 点击取消录制/投影后
     * 当用户已经开始投影，但尚未收到PC返回的投影成功消息的时候，只显示等待
     */
    public void doCancelVideoProjection() {
        hasClickCancel = true;
        hasClickStop = false;
        l.i(String.format("用户点击“取消”,是否投影：%b,是否可以立即关闭投影：%b", hasProjection == 1, stoppingCondition));
        // This is the same deferral as in doClickStopVideoPrj; here hasClickCancel makes the
        // success event send the cancel.
        if (hasProjection == 1 && !stoppingCondition) {
            if (mvpView != null) {
                mvpView.showLoadingWhenPCNotStarted();
            }
        } else {
            // Unlike stop, cancel changes no local flags here; the view is told to cancel only in
            // the 432 receipt.
            notifyPcCancelVideoPrj();
        }
    }

    /**
     * pad->pc 432 取消视频录制
     */
    public void notifyPcCancelVideoPrj() {
        l.i("pad->pc 432 取消视频录制");
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_CANCEL.getValue(), ByteUtils.int2byte(mIndex), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 432 成功");
                    if (mvpView != null) {
                        mvpView.cancelRtmpPublish();
                    }
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 432 失败：", e);
        }
    }

    /**
     * 开始本地录制
     */
    public void startPadLocalRecordVideo() {
        startRecording();
        // startRecording sets recording synchronously, so this check already sees it and marks the
        // session projected if the window is in front.
        judgeHasProjection();
    }

    /**
     * pad->pc 429 通知PC暂停视频录制
     */
    public void notifyPcPauseVideoPrj() {
        l.i("pad->pc 429 暂停视频录制");
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO.getValue(), ByteUtils.int2byte(mIndex), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 429 成功");
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 429 失败：", e);
        }
    }

    /**
     * 开始推流
     */
    private void startPublishing() {
        // Recomputed on every receipt, even when already publishing. If the window is behind,
        // there is no projection to wait for, so stop and cancel may proceed at once.
        this.stoppingCondition = !twinkleSwitch;
        // A repeated receipt does not restart the RTMP publish.
        if (publishing) {
            return;
        }
        publishing = true;

        if (mvpView != null) {
            mvpView.startRtmpPublish();
        }
    }

    /**
     * 开始录制录屏
     */
    private void startRecording() {
        if (recording) {
            return;
        }
        recording = true;

        // The 100 ms delay lets a stop issued in between take effect: the task returns early if
        // recording was cleared or the view was detached.
        SFApplication.mHandler.postDelayed(() -> {
            if (!recording || mvpView == null) {
                return;
            }
            startRecordVideoTimer();
            if (mvpView != null) {
                mvpView.startRecordVideo();
            }
        }, 100L);
    }

    /**
     * 结束推流，结束录制
     */
    private void stopPublishingAndRecording() {
        publishing = false;
        recording = false;
        stopRecordVideoTimer();

        if (mvpView != null) {
            // Chooses how the session ends. A projected session stops publishing and passes its
            // duration. A PC-locked session cancels. Any other session goes to local playback of
            // the recording.
            if (hasProjection == 1) {
                mvpView.stopRtmpPublish(BigDecimalUtils.convertsToInt(recordSeconds));
            } else if (pcNotifyPadLock) {
                mvpView.cancelRtmpPublish();
            } else {
                mvpView.prepareLocalPlayVideo(BigDecimalUtils.convertsToInt(recordSeconds));
            }
        }
    }

    /**
     * 判断是否发生投影
     */
    private void judgeHasProjection() {
        // Only sets, never clears: once recording has happened with the window in front, the
        // session stays projected.
        if (recording && twinkleSwitch) {
            hasProjection = 1;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        switch (event) {
            case PC_PROJECT_VIDEO_SUCCESS:
                // The PC has confirmed the projection, so a stop or cancel deferred by the click
                // handlers is carried out now.
                stoppingCondition = true;
                if (hasClickStop) {
                    stopPublishingAndRecording();
                    notifyPcStopVideoPrj();
                } else if (hasClickCancel) {
                    notifyPcCancelVideoPrj();
                }
                break;
            case PC_NOTIFY_PAD_LOCK:
                l.i("收到PC要求Pad锁屏的事件：recording=" + recording + ",hasProjection=" + hasProjection);
                // Set before stopping, so stopPublishingAndRecording cancels rather than offering
                // playback when nothing was projected.
                pcNotifyPadLock = true;
                if (recording) {
                    stopPublishingAndRecording();
                    notifyPcStopVideoPrj();
                } else {
                    // Nothing is being recorded, so the window is cancelled on the PC instead of
                    // stopped.
                    notifyPcCancelVideoPrj();
                }
                break;
            case LOCAL_AUTO_LOCK:
                l.i("");
                if (mvpView != null) {
                    mvpView.onLocalLocked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_RECORDING) {
            if (recording && mvpView != null) {
                int seconds = (int) msg.obj;
                // Ticks come every 500 ms and start at 1, so integer division gives whole seconds.
                // Ticks 1–2 give 0 and ticks 3–4 give 1, and tick 1202 gives (1202 - 1) / 2 = 600
                // s, which is ten minutes.
                recordSeconds = (seconds - 1) / 2;
                mvpView.updateRecordDuration(BigDecimalUtils.convertsToInt(recordSeconds));

                mvpView.twinkleRedPot();

                // Storage is checked only on even ticks, once a second, and only after a frame is
                // known to exist, so an empty recording is not stopped and saved.
                if (seconds % 2 == 0 && checkHasFrame() && checkSpaceNotEnough()) {
                    // 容量不够，自动结束录制, 并保存
                    stopRecordingWhenSpaceNotEnough();
                } else if (seconds == 1202) {
                    // 录制时间最多10分钟,到10分钟自动结束录制, 并保存
                    l.i("已录制10分钟, 自动结束录制");
                    stopPublishingAndRecording();
                    notifyPcStopVideoPrj();
                }
            }
            return true;
        } else if (msg.what == MSG_PLAYING) {
            if (mvpView != null) {
                int seconds = (int) msg.obj;
                // Uses the same tick-to-seconds rule as recording: tick 3 shows 1 second of
                // preview.
                int second = (seconds - 1) / 2;

                mvpView.updatePreviewDuration(second);
            }
        }
        return false;
    }

    /**
     * 判断是否已经录制到了帧
     *
     * @return true:有图像帧
     */
    private boolean checkHasFrame() {
        // A frame exists once the PC has confirmed a projection, or, without a projection, after
        // at least one whole second of local recording.
        return (hasProjection == 1 && stoppingCondition) || (hasProjection == 0 && recordSeconds >= 1);
    }

    /**
     * 剩余空间不足,停止录制,保存
     */
    private void stopRecordingWhenSpaceNotEnough() {
        l.i("空间不足200MB, 停止录制");
        // Clears the same flags as stopPublishingAndRecording, but sends no stop command to the PC
        // and leaves the low-space ending to the view.
        publishing = false;
        recording = false;
        stopRecordVideoTimer();

        if (mvpView != null) {
            mvpView.stopRtmpPublishWhenSpaceNotEnough();
        }
    }

    /**
     * 可用空间是否不足200MB
     */
    public boolean checkSpaceNotEnough() {
        // The threshold is in megabytes, as reported by SDCardUtil.
        return SDCardUtil.getAvailableSizeMB() < 200;
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetEvent event) {
        if (mvpView != null) {
            // Only state 0 is handled. The view is told to cancel while the app is in the
            // foreground; in the background nothing happens here.
            switch (event.getNetState()) {
                case 0:
                    l.i("收到 Event=[NetEvent.OFF] application process mIsInBackGround:" + SFApplication.mIsInBackGround);
                    if (mvpView != null) {
                        if (!SFApplication.mIsInBackGround) {
                            l.i("网络断开,关闭PC上的投影,关闭本地推流和录制");
                            mvpView.cancelRtmpPublish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void startRecordVideoTimer() {
        // Resets the count before replacing any running timer; each new ProjectionTask starts its
        // own count, so ticks restart at 1.
        recordSeconds = 0;
        stopRecordVideoTimer();
        this.recordTimer = new Timer();
        // The first tick fires at once and then every 500 ms, with fixed-rate scheduling that
        // catches up after delays.
        recordTimer.scheduleAtFixedRate(new ProjectionTask(MSG_RECORDING), 0L, 500L);
    }

    public void stopRecordVideoTimer() {
        if (recordTimer != null) {
            recordTimer.purge();
            recordTimer.cancel();
            recordTimer = null;
            // Also removes ticks already queued on mHandler, so none of them updates the view
            // after the stop.
            mHandler.removeMessages(MSG_RECORDING);
        }
    }

    public void startPlayVideoTimer() {
        stopPlayVideoTimer();
        this.playTimer = new Timer();
        // Uses the same scheme as the record timer, posting MSG_PLAYING ticks for the preview
        // time.
        playTimer.scheduleAtFixedRate(new ProjectionTask(MSG_PLAYING), 0L, 500L);
    }

    public void stopPlayVideoTimer() {
        if (playTimer != null) {
            playTimer.purge();
            playTimer.cancel();
            playTimer = null;
            mHandler.removeMessages(MSG_PLAYING);
        }
    }

    public int getRecordSeconds() {
        return BigDecimalUtils.convertsToInt(recordSeconds);
    }

    public boolean hasProjection() {
        return hasProjection == 1;
    }

    /**
     * Runs on the Timer's background thread and only posts a message with a running tick count,
     * leaving all state changes to handleMessage on mHandler's thread.
     */
    public class ProjectionTask extends TimerTask {
        final int msgCode;
        private int count = 0;

        public ProjectionTask(int msgCode) {
            this.msgCode = msgCode;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = msgCode;
            // Pre-increment makes the first tick 1; the count is boxed as an Integer, which
            // handleMessage casts back to int.
            message.obj = ++count;
            mHandler.sendMessage(message);
        }
    }
}
