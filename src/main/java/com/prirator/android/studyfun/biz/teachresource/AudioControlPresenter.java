/*
 * Controls playback of one media resource, identified by mResId, that plays on the PC, and keeps a
 * local mirror of its progress, volume and play status in mMediaPlayStatus. The PC pushes status
 * messages through the event bus; onReceiveMessage accepts only those for this resource, copies
 * them into the mirror and updates the view. User actions go the other way: play and pause send a
 * play-status command, while seeking and volume changes send a full status message built from the
 * mirror. During a progress drag the presenter asks the PC to stop pushing, and
 * mStopProcessPushFlag makes incoming updates be dropped until a start-push receipt clears it.
 */
package com.prirator.android.studyfun.biz.teachresource;

import android.os.RemoteException;
import android.text.format.DateUtils;
import android.view.View;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.media.MediaPlayStatus;
import com.prirator.android.studyfun.constant.FileType;
import com.prirator.android.studyfun.constant.PlayStatusEnum;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioControlPresenter extends BaseTeachSourcePresenter<IAudioControlView> {
    // 停止推送标记
    private AtomicBoolean mStopProcessPushFlag = new AtomicBoolean(false);
    /**
     * Local copy of the last accepted PC status; the getters, the clamps and the changed flags in
     * outgoing messages all read from it.
     */
    private MediaPlayStatus mMediaPlayStatus = new MediaPlayStatus();

    //记录这个资源的声音或者视频
    private final int fileType;

    public AudioControlPresenter(int resId,int fileType) {
        super(true, resId);
        this.fileType=fileType;
    }

    /**
     * 初始化声音的音量和播放时间
     * @param activityPosition
     * @param fileType  区分视频和音频
     */
    public void initData(int activityPosition, int fileType) {
        Object activity = null;
        if (fileType == FileType.AUDIO.getTeachActivityType()) {
            activity = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_MEDIA, StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, String.valueOf(mResId));
        } else if (fileType == FileType.VIDEO.getTeachActivityType()) {
            activity = SyncDataRepository.getInstance().isWinBaseExistAndRetByParam(StudyfunNewSyncProto.WinType.WINTYPE_MEDIA, StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY, String.valueOf(mResId));
        }
        if (activity != null) {
            if (activityPosition != -1) {
                requestOpenResDetail();//开启资源
            }
        } else {
            requestOpenResDetail();
        }
        //开始接受PC端发送过来的媒体播放的进度和音量
        notifyStartPushMediaPlayStatus();
    }

    /**
     * The view switches to the playing state only after the PC acknowledges the command; a video
     * then shows the look-at-screen text, and audio hides it.
     */
    public void onClickPlayAudio() {
        notifyPcPlayStatus(PlayStatusEnum.PLAYING, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.showAudioPlaying();
                    if(fileType==FileType.VIDEO.getTeachActivityType()){
                        mvpView.showScreenText(getString(R.string.video_look_at_screen),View.VISIBLE);
                    }else{
                        mvpView.showScreenText("",View.GONE);
                    }
                }
            }
        });
    }

    /**
     * As with play, the view changes only on the PC's receipt, and the screen text is always
     * hidden.
     */
    public void onClickPauseAudio() {
        notifyPcPlayStatus(PlayStatusEnum.PAUSE, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                if (mvpView != null) {
                    mvpView.showAudioPause();
                    mvpView.showScreenText("",View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD cmd) {
        switch (cmd) {
            case P_P_MEDIA_PLAY_STATUS:
                StudyfunMessageProto.MediaPlayStatus mediaPlayStatus = (StudyfunMessageProto.MediaPlayStatus) cmd.getProcessor().getData();
                if (null == mediaPlayStatus) {
                    return;
                }
                // Messages for other resources are ignored, so several presenters can listen on
                // the bus at once.
                if (mediaPlayStatus.getResId() != mResId) {
                    return;
                }
                // ignore when userTracking,and receive volume when press start push
                if (mStopProcessPushFlag.get()) {
                    System.out.println("Dropped::AudioControlPresenter::PC->Pad because of I have sent STOP_PUSH_CMD! " +
                            "Volume (" + mMediaPlayStatus.getCurrentVolume() + "->" + mediaPlayStatus.getCurrentVolume() +
                            ")," + " PlayProgress(" + mMediaPlayStatus.getCurrentProgress() + "->" + mediaPlayStatus.getCurrentProgress() + ")," +
                            " playStatus(" + mMediaPlayStatus.getPlayStatus() + "->" + mediaPlayStatus.getPlayStatus() + ")");
                    // Returning here leaves the mirror untouched, so the position the user is
                    // dragging is not overwritten by stale PC values.
                    return;
                }

                System.out.println("AudioControlPresenter::PC->Pad " +
                        "Volume (" + mMediaPlayStatus.getCurrentVolume() + "->" + mediaPlayStatus.getCurrentVolume() +
                        ")," + " PlayProgress(" + mMediaPlayStatus.getCurrentProgress() + "->" + mediaPlayStatus.getCurrentProgress() + ")," +
                        " playStatus(" + mMediaPlayStatus.getPlayStatus() + "->" + mediaPlayStatus.getPlayStatus() +
                        ")" + ",totalProgress(" + mMediaPlayStatus.getTotalProgress() + "->" + mediaPlayStatus.getTotalProgress() + ")");

                // The mirror is updated before the changed flags are checked, so the getters see
                // the new values even when nothing is redrawn.
                mMediaPlayStatus.setCurrentProgress(BigDecimalUtils.convertsToInt(mediaPlayStatus.getCurrentProgress()));
                mMediaPlayStatus.setTotalProgress(mediaPlayStatus.getTotalProgress());
                mMediaPlayStatus.setCurrentVolume(mediaPlayStatus.getCurrentVolume());
                mMediaPlayStatus.setTotalVolume(mediaPlayStatus.getTotalVolume());
                mMediaPlayStatus.setPlayStatus(mediaPlayStatus.getPlayStatus());
                // Progress and volume are redrawn only when the PC marks them as changed, while
                // the screen text below is refreshed on every accepted message.
                if (mediaPlayStatus.getProgressChanged() != 0) {
                    innerShowPlayProgress(mediaPlayStatus.getPlayStatus(), mMediaPlayStatus.getCurrentProgress(), mMediaPlayStatus.getTotalProgress());
                }
                if (mediaPlayStatus.getVolumeChanged() != 0) {
                    if (mvpView != null) {
                        mvpView.showVolumeProgress(mediaPlayStatus.getCurrentVolume(), mediaPlayStatus.getTotalVolume());
                    }
                }
                if (mvpView != null) {
                    // Status 3 shows the finished text, status 1 shows the look-at-screen text
                    // only for video, and any other status hides the text.
                    if (mediaPlayStatus.getPlayStatus() == 3) {
                        //播放完毕
                        mvpView.showScreenText(getString(R.string.audio_play_finish),View.VISIBLE);
                    }else if(mediaPlayStatus.getPlayStatus()==1 && fileType==FileType.VIDEO.getTeachActivityType()){
                        mvpView.showScreenText(getString(R.string.video_look_at_screen),View.VISIBLE);
                    } else {
                        //其他正常播放---暂停--停止--
                        mvpView.showScreenText("",View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Drags are ignored while the mirror is in the STOP state; otherwise the PC is asked to stop
     * pushing so that its updates do not fight the drag.
     */
    public void onStartTrackingProgress() {
        if (mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.STOP.getValue()) {//播放状态关闭
            return;
        }
        // 音视频拖动, 通知PC停止播放情况通知
        notifyStopPushMediaPlayStatus();
    }

    /**
     * A cancelled drag sends nothing except the restart of the push.
     */
    public void onCancelTrackingProgress() {
        if (mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.STOP.getValue()) {
            return;
        }
        notifyStartPushMediaPlayStatus();
    }

    /**
     * Uses the dragged position, or the mirrored progress when that is null, and restarts the push
     * only after the PC acknowledges the new status. On timeout the push stays stopped and only a
     * log line is written.
     */
    public void onStopTrackingProgress(Integer playProgress) {
        if (mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.STOP.getValue()) {
            return;
        }
        long mediaProgress = playProgress != null ? playProgress : mMediaPlayStatus.getCurrentProgress();
        notifyMediaPlayStatus(mediaProgress, mMediaPlayStatus.getCurrentVolume(), new IReqCallback.Stub() {
            @Override
            public void receiveReceipt() throws RemoteException {
                notifyStartPushMediaPlayStatus();
            }

            @Override
            public void timeout() throws RemoteException {
                System.out.println("AudioControlPresenter::onStopTrackingProgress::timeout notifyMediaPlayStatus");
            }
        });
    }

    /**
     * Clamps the value to 0..total for display only and sends nothing; e.g. with a total of 120,
     * 150 shows as 120 and -5 shows as 0.
     */
    public void showPlayProgress(int playProgress) {
        if (mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.STOP.getValue()) {
            return;
        }
        int mediaProgress = playProgress;
        if (playProgress < 0) {
            mediaProgress = 0;
        } else if (playProgress > getTotalProgress()) {
            mediaProgress = BigDecimalUtils.convertsToInt(getTotalProgress());
        }
        innerShowPlayProgress(mMediaPlayStatus.getPlayStatus(), mediaProgress, mMediaPlayStatus.getTotalProgress());
    }

    public void onStartTrackingVolume() {
        // not implementation
    }

    /**
     * Sends only the new volume, with the mirrored progress and no callback, so nothing in the
     * view is redrawn here.
     */
    public void onStopTrackingVolume(float newRate) {
        notifyMediaPlayStatus(BigDecimalUtils.convertsToLong(mMediaPlayStatus.getCurrentProgress()), BigDecimalUtils.convertsToInt(newRate), null);
    }

    public void onCancelTrackingVolume() {
        // not implementation
    }

    /**
     * Clamps to 0..total volume and redraws locally, without sending anything to the PC.
     */
    public void showVolume(int volume) {
        int newVolume = volume;
        if (volume < 0) {
            newVolume = 0;
        } else if (volume > getTotalVolume()) {
            newVolume = getTotalVolume();
        }
        innerShowVolume(newVolume, mMediaPlayStatus.getTotalVolume());
    }

    /**
     * Treats the argument as the target position: below 0 becomes 0, and at or past the end
     * becomes total - 1 while paused or total otherwise. For example, with a total of 200 while
     * paused, 250 becomes 199. On receipt the push is restarted and the clamped value is drawn.
     */
    public void onGestureChangeProgress(long diffProgress) {
        if (mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.STOP.getValue()) {
            return;
        }
        long tmpProgress = diffProgress;
        if (diffProgress < 0) {
            tmpProgress = 0;
        }
        if (tmpProgress >= getTotalProgress()) {
            tmpProgress = mMediaPlayStatus.getPlayStatus() == PlayStatusEnum.PAUSE.getValue() ? getTotalProgress() - 1 : getTotalProgress();
        }
        final int finalPlayProgress = BigDecimalUtils.convertsToInt(tmpProgress);
        notifyMediaPlayStatus(tmpProgress, mMediaPlayStatus.getCurrentVolume(), new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                notifyStartPushMediaPlayStatus();
                showPlayProgress(finalPlayProgress);
            }
        });
    }

    /**
     * Clamps the target volume to 0..total volume, so 20 with a total of 15 becomes 15, and
     * redraws it once the PC acknowledges.
     */
    public void onGestureChangeVolume(int diffVolumn) {
        if (null == mMediaPlayStatus) {
            return;
        }
        int tmpVolumn = diffVolumn;
        if (diffVolumn < 0) {
            tmpVolumn = 0;
        }
        if (tmpVolumn > mMediaPlayStatus.getTotalVolume()) {
            tmpVolumn = mMediaPlayStatus.getTotalVolume();
        }
        final int finalVolumn = tmpVolumn;
        notifyMediaPlayStatus(BigDecimalUtils.convertsToLong(mMediaPlayStatus.getCurrentProgress()), tmpVolumn, new AMainThreadReqCallback() {
            @Override
            public void receiveReceiptOnMainThread() {
                notifyStartPushMediaPlayStatus();
                if (mvpView != null) {
                    mvpView.showVolumeProgress(finalVolumn, mMediaPlayStatus.getTotalVolume());
                }
            }
        });
    }

    /**
     * Formats seconds with DateUtils.formatElapsedTime, so 65 of 300 gives "01:05/05:00".
     */
    private void innerShowPlayProgress(int playStatus, int playProgress, int totalProgress) {
        StringBuilder playTimeBuilder = new StringBuilder();
        String playTime = playTimeBuilder.append(DateUtils.formatElapsedTime(playProgress)).append("/").append(DateUtils.formatElapsedTime(totalProgress)).toString();
        if (mvpView != null) {
            mvpView.showPlayProgress(playTime, playStatus, playProgress, totalProgress);
        }
    }

    private void innerShowVolume(int volume, int maxVolumn) {
        if (mvpView != null) {
            mvpView.showVolumeProgress(volume, maxVolumn);
        }
    }

    /**
     * The payload is the resource id as decimal text bytes, whereas the start request uses
     * ByteUtils.int2byte. The flag is set only when the receipt arrives, so updates already in
     * flight are still applied.
     */
    private void notifyStopPushMediaPlayStatus() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STOP_PUSH_MEDIA_PLAY_STATUS.getValue(), String.valueOf(mResId).getBytes(),
                    new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            mStopProcessPushFlag.set(true);
                            System.out.println("AudioControlPresenter::Pad->PC Stop Push!");
                        }

                        @Override
                        public void timeout() throws RemoteException {
                            System.out.println("AudioControlPresenter::Pad->PC::timeout Stop Push Failed.");
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the drop flag on receipt; on timeout the flag keeps its current value.
     */
    private void notifyStartPushMediaPlayStatus() {
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS.getValue(), ByteUtils.int2byte(mResId),
                    new IReqCallback.Stub() {
                        @Override
                        public void receiveReceipt() throws RemoteException {
                            mStopProcessPushFlag.set(false);
                            System.out.println("AudioControlPresenter::Pad->PC Start Push!");
                        }

                        @Override
                        public void timeout() throws RemoteException {
                            System.out.println("AudioControlPresenter::Pad->PC::timeout Start Push Failed.");
                        }
                    });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each changed flag is 1 when the sent value differs from the mirror; e.g. a mirrored progress
     * of 30 and a pull of 45 gives progressChanged 1. Totals always come from the mirror, and the
     * mirror itself is not updated here. A null callback sends a plain request.
     */
    private void notifyMediaPlayStatus(Long pullProgress, Integer volume, IReqCallback cb) {
        StudyfunMessageProto.MediaPlayStatus mediaPlayStatus = StudyfunMessageProto.MediaPlayStatus.newBuilder()
                .setResId(mResId)
                .setResType(ResourceType.RESTYPE_ACTIVITY.getValue())
                .setProgressChanged(pullProgress == (long) mMediaPlayStatus.getCurrentProgress() ? 0 : 1)
                .setCurrentProgress(pullProgress)
                .setTotalProgress(mMediaPlayStatus.getTotalProgress())
                .setVolumeChanged(volume == (int) mMediaPlayStatus.getCurrentVolume() ? 0 : 1)
                .setCurrentVolume(volume)
                .setTotalVolume(mMediaPlayStatus.getTotalVolume())
                .build();
        try {
            System.out.println("AudioControlPresenter::Pad->PC Volume (" + mMediaPlayStatus.getCurrentVolume() + "->" + mediaPlayStatus.getCurrentVolume() + ")," + " PlayProgress(" + mMediaPlayStatus.getCurrentProgress() + "->" + mediaPlayStatus.getCurrentProgress() + "), currentPlayStatus(" + mMediaPlayStatus.getPlayStatus() + ")");
            if (null == cb) {
                SFApplication.sdkService.request(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), mediaPlayStatus.toByteArray());
            } else {
                SFApplication.sdkService.requestWithCallback(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), mediaPlayStatus.toByteArray(), cb);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PlayStatus for this resource with the activity type; a null callback sends it
     * without waiting for a receipt.
     */
    private void notifyPcPlayStatus(PlayStatusEnum playStatusEnum, IReqCallback callback) {
        StudyfunMessageProto.PlayStatus playStatus = StudyfunMessageProto.PlayStatus.
                newBuilder().
                setId(mResId).
                setType(ResourceType.RESTYPE_ACTIVITY.getValue()).
                setPlaystatus(playStatusEnum.getValue()).
                build();
        System.out.println("AudioControlPresenter::Pad->PC playStatus(" + mMediaPlayStatus.getPlayStatus() + "->" + playStatus.getPlaystatus() + ")");

        try {
            if (null == callback) {
                SFApplication.sdkService.request(SFCMD.C_S_CHANGE_PLAY_STATUS.getValue(), playStatus.toByteArray());
            } else {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_CHANGE_PLAY_STATUS.getValue(), playStatus.toByteArray(), callback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getter returns 0 when the status object is null and otherwise reads straight from the
     * mirror.
     */
    public int getTotalVolume() {
        if (null == mMediaPlayStatus) {
            return 0;
        }
        return mMediaPlayStatus.getTotalVolume();
    }

    public long getTotalProgress() {
        if (null == mMediaPlayStatus) {
            return 0;
        }
        return mMediaPlayStatus.getTotalProgress();
    }

    public int getCurrentVolume() {
        if (null == mMediaPlayStatus) {
            return 0;
        }
        return mMediaPlayStatus.getCurrentVolume();
    }

    public int getCurrentProgress() {
        if (null == mMediaPlayStatus) {
            return 0;
        }
        return BigDecimalUtils.convertsToInt(mMediaPlayStatus.getCurrentProgress());
    }

    /**
     * Resolves string resources through the application context, so it works without a view
     * attached.
     */
    private String getString(int stringreId){
        return SFApplication.getContext().getResources().getString(stringreId);
    }
}
