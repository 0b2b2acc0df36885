/*
 * A media control bar with play and pause buttons, a time readout with a progress bar and a
 * vertical volume bar, which reports user actions to a ControlViewListener. Callers push state in
 * through setPlayStatus, setPlayProgress, setMaxPlayProgress, setVolume and setMaxVolume, or all
 * of them at once with reloadMediaStatus; each setter stores its value and redraws its part. Play
 * and pause clicks don't change the state directly. They hand the listener a
 * ChainedMainThreadCallback whose processor switches the state. Touches on the two bars' parent
 * layouts are redirected onto the bars, so a wider area can drag them.
 */
package com.prirator.android.studyfun.view.videoprj;

import android.content.Context;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.constant.PlayStatusEnum;
import com.prirator.android.studyfun.sdkservice.ChainedMainThreadCallback;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.math.BigDecimal;

public class SFVideoControlView extends ConstraintLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnRangeChangedListener, View.OnTouchListener {

    protected L l = new L(getClass().getSimpleName());

    // 开始控制按钮；当前没有播放的 状态下 显示
    private ImageView mBeginIv;
    // 暂停控件按钮；当前有播放的状态下 显示
    private ImageView mPauseIv;
    // 进度条
    private SeekBar mPlaySeekBar;
    private LinearLayout mPlaySeekBarParentLayout;

    // 进度显示
    private TextView mProgressTv;

    // 音量按钮
    private ImageView mVolumeIv;
    // 音量控制进度条
    private VerticalRangeSeekBar mVolumeSeekBar;
    private RelativeLayout mVolumeSeekBarParentLayout;

    // 手势控制布局
    private ConstraintLayout mGestureControlCl;


    // 中部播放按钮父布局(规范播放)
    private RelativeLayout mCentralScreenRl;

    // 展示屏幕
    private TextView mScreenTv;

    /**
     * Null until a status arrives or a command's processor runs. When it is null, play takes STOP
     * as the prior state and pause takes PLAYING.
     */
    private PlayStatusEnum mCurrentState;

    /**
     * Starts as a no-op listener so the callbacks never hit null; setControlViewListener ignores
     * null to keep that true.
     */
    private ControlViewListener controlViewListener = new DefaultControlViewListener();

    // 是否正在拖动音量进度条
    private boolean isDraggingVolumeBar;

    // 当前音量
    private int mCurrentVolume = 0;

    // 最大音量
    private int mMaxVolume = 100;

    // 当前播放进度
    private int mCurrentPlayProgress = 0;

    // 最大播放进度
    private int mMaxPlayProgress = 0;

    public SFVideoControlView(Context context) {
        super(context);

        init(context);
    }

    public SFVideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public SFVideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // The layout must be inflated first, because findViews and the listener wiring below need
        // the child views to exist.
        LayoutInflater.from(context).inflate(R.layout.view_sf_audio_control, this);
        findViews();

        mBeginIv.setOnClickListener(this);
        mPauseIv.setOnClickListener(this);
        mVolumeIv.setOnClickListener(this);

        // 进度条父部局
        mPlaySeekBarParentLayout.setOnTouchListener(this);

        mPlaySeekBar.setOnSeekBarChangeListener(this);

        // 音量父部局
        mVolumeSeekBarParentLayout.setOnTouchListener(this);

        mVolumeSeekBar.setOnRangeChangedListener(this);

        // 禁止长按
        mCentralScreenRl.setLongClickable(false);
    }


    private void findViews() {
        mBeginIv = findViewById(R.id.audio_begin_iv);
        mPauseIv = findViewById(R.id.audio_pause_iv);
        mPlaySeekBarParentLayout = findViewById(R.id.audio_seek_bar_parent_layout);
        mPlaySeekBar = findViewById(R.id.audio_seek_bar);
        mProgressTv = findViewById(R.id.play_progress_tv);

        mVolumeIv = findViewById(R.id.volume_iv);
        mVolumeSeekBarParentLayout = findViewById(R.id.volume_seek_bar_parent_layout);
        mVolumeSeekBar = findViewById(R.id.volume_seek_bar);

        mGestureControlCl = findViewById(R.id.gesture_control_cl);

        mCentralScreenRl = findViewById(R.id.central_screen_rl);

        mScreenTv = findViewById(R.id.audio_screen_tv);
    }

    /**
     * A null argument is ignored, so the current listener stays in place.
     */
    public void setControlViewListener(ControlViewListener controlViewListener) {
        if (controlViewListener != null) {
            this.controlViewListener = controlViewListener;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the begin and pause buttons are acted on; any other id falls through.
        switch (v.getId()) {
            case R.id.audio_begin_iv:
                beginToPlay();
                break;
            case R.id.audio_pause_iv:
                pause();
                break;
        }
    }

    private void pause() {
        ChainedMainThreadCallback chainedCallback = new ChainedMainThreadCallback();
        // This prior state is passed to shareProcessResult along with the target, PAUSE.
        PlayStatusEnum orginPlayStatus = mCurrentState == null ? PlayStatusEnum.PLAYING : mCurrentState;
        ChainedMainThreadCallback.Processor processor = () -> {
            // 发送成功后，修改自身状态
            mCurrentState = PlayStatusEnum.PAUSE;
            showPlayStatus();
            return true;
        };
        // Nothing changes yet: mCurrentState and the buttons are updated only when the callback
        // runs this processor.
        chainedCallback.addProcessor(processor);
        chainedCallback.shareProcessResult(processor, orginPlayStatus, PlayStatusEnum.PAUSE);

        // The listener is responsible for sending the command and for the chainedCallback it
        // receives.
        controlViewListener.sendPauseCommand(chainedCallback);
    }

    private void beginToPlay() {
        // Clears the volume-drag flag, so later volume pushes are drawn again.
        resetVariable();

        // 请求外层服务 发送播放命令
        ChainedMainThreadCallback chainedCallback = new ChainedMainThreadCallback();
        // With no known state, the prior state is taken as STOP.
        PlayStatusEnum orginPlayStatus = mCurrentState == null ? PlayStatusEnum.STOP : mCurrentState;
        ChainedMainThreadCallback.Processor processor = () -> {
            // 发送成功后，修改自身状态
            mCurrentState = PlayStatusEnum.PLAYING;
            showPlayStatus();
            return true;
        };
        chainedCallback.addProcessor(processor);
        chainedCallback.shareProcessResult(processor, orginPlayStatus, PlayStatusEnum.PLAYING);

        controlViewListener.sendPlayCommand(chainedCallback);
    }

    private void resetVariable() {
        isDraggingVolumeBar = false;
    }

    public void setPlayStatus(Integer playStatusValue) {
        if (playStatusValue == null) {
            return;
        }
        // A value that maps to null is dropped, and the current state is kept.
        PlayStatusEnum playStatusEnum = PlayStatusEnum.getTypeByValue(playStatusValue);
        if (playStatusEnum == null) {
            return;
        }

        // pad自动播放功能
        mCurrentState = playStatusEnum;
        // Runs after the state is stored because showPlayStatus reads it; for PAD_AUTO_PLAY it
        // starts playback itself.
        showPlayStatus();
    }

    public void setPlayProgress(int playProgressSecond) {
        // Negative seconds are ignored; zero is accepted.
        if (playProgressSecond < 0) {
            return;
        }
        mCurrentPlayProgress = playProgressSecond;
        showPlayProgress();
    }

    public void setMaxPlayProgress(int maxPlayProgressSecond) {
        if (maxPlayProgressSecond < 0) {
            return;
        }
        mMaxPlayProgress = maxPlayProgressSecond;
        showPlayProgress();
    }


    private void showPlayStatus() {
        // PAD_AUTO_PLAY is a trigger, not a displayed state. It is cleared to null so beginToPlay
        // takes STOP as the prior state, and then a play command is sent.
        if (PlayStatusEnum.PAD_AUTO_PLAY.equals(mCurrentState)) {
            mCurrentState = null;
            l.i("pad自动开始播放视频");
            beginToPlay();
        } else if (PlayStatusEnum.PLAYING.equals(mCurrentState)) {
            mBeginIv.setVisibility(View.GONE);
            mPauseIv.setVisibility(View.VISIBLE);
            mScreenTv.setText(getResources().getString(R.string.video_look_at_screen));
            mScreenTv.setVisibility(View.VISIBLE);
        } else {
            // Every state other than PLAYING, null included, shows the begin button and hides the
            // screen hint.
            mScreenTv.setText("");
            mScreenTv.setVisibility(View.GONE);
            mBeginIv.setVisibility(View.VISIBLE);
            mPauseIv.setVisibility(View.GONE);
        }
    }


    private void showPlayProgress() {
        StringBuilder progressSb = new StringBuilder();
        // formatElapsedTime gives MM:SS, or H:MM:SS past an hour, so 75 of 3725 seconds shows as
        // 01:15/1:02:05.
        progressSb.append(DateUtils.formatElapsedTime(mCurrentPlayProgress)).append("/").append(DateUtils.formatElapsedTime(mMaxPlayProgress));

        mProgressTv.setText(progressSb.toString());
        // In STOP the bar is emptied with max 0, while the text still shows the stored times.
        if (PlayStatusEnum.STOP.equals(mCurrentState)) {
            mPlaySeekBar.setMax(0);
            mPlaySeekBar.setProgress(0);
        } else {
            mPlaySeekBar.setMax(mMaxPlayProgress);
            mPlaySeekBar.setProgress(mCurrentPlayProgress);
        }

    }

    public int getCurrentPlayProgress() {
        return mCurrentPlayProgress;
    }

    public int getMaxPlayProgress() {
        return mMaxPlayProgress;
    }

    public void setMaxVolume(int maxVolume) {
        if (maxVolume < 0) {
            return;
        }
        mMaxVolume = maxVolume;
        // While the user drags the volume bar, the value is stored but not drawn, so pushed
        // updates don't move the thumb under the finger.
        if (isDraggingVolumeBar) {
            return;
        }
        showVolume();
    }

    public void setVolume(int currentVolume) {
        if (currentVolume < 0) {
            return;
        }
        mCurrentVolume = currentVolume;
        if (isDraggingVolumeBar) {
            return;
        }
        showVolume();
    }

    private void showVolume() {
        if (mCurrentVolume == 0) {
            mVolumeIv.setImageResource(R.drawable.volume_button_mute);
        } else {
            mVolumeIv.setImageResource(R.drawable.volume_button_normal);
        }

        // The range is set again each time so a new maximum takes effect before the progress is
        // applied.
        mVolumeSeekBar.setRange(0, mMaxVolume);
        mVolumeSeekBar.setProgress(mCurrentVolume, mMaxVolume);
    }

    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    public int getMaxVolume() {
        return mMaxVolume;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.audio_seek_bar:
                // Only user drags are forwarded; progress set from setPlayProgress also arrives
                // here with fromUser false and is ignored.
                if (fromUser) {
                    controlViewListener.onDragPlayProgressBar(progress);
                }
                break;
            default:
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Without a duration the drag start is not reported, but onStopTrackingTouch still reports
        // the stop.
        if (mMaxPlayProgress <= 0) {
            // 无播放时长时，不处理进度拖动
            return;
        }

        l.i("开始拖动播放进度条");
        controlViewListener.onStartDragPlayProgressBar();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        l.i("停止拖动播放进度条");

        // Reports the final position and the bar's max; in STOP that max is 0, as set by
        // showPlayProgress.
        controlViewListener.onStopDragPlayProgressBar(seekBar.getProgress(), seekBar.getMax());
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
        if (isFromUser) {
            // Only the min value is used as the volume; intValue drops the fraction, so 37.8
            // becomes 37.
            controlViewListener.onDragVolumeBar(BigDecimal.valueOf(min).intValue());
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // The flag is set before the listener call, so volume pushes made in response are not
        // drawn.
        isDraggingVolumeBar = true;
        l.i("开始拖动音量进度条, isDraggingVolumeBar=true");
        controlViewListener.onStartDragVolumeBar();
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
        // Clearing the flag doesn't redraw; the stored volume shows on the next setVolume or
        // setMaxVolume.
        isDraggingVolumeBar = false;
        l.i("停止拖动音量进度条, isDraggingVolumeBar=false");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the two parent layouts are routed; a touch on any other view returns false.
        if (v.getId() == R.id.audio_seek_bar_parent_layout) {
            return processPlaySeekBarParentLayoutOnTouch(v, event);
        } else if (v.getId() == R.id.volume_seek_bar_parent_layout) {
            return processVolumeSeekBarParentLayoutOnTouch(v, event);
        }
        return false;
    }

    /**
     * 关于处理SeekBar 与 ParentLayout touch事件
     * 策略：
     * min= min(y坐标) - 500
     * max= max(y坐标) + 500
     * <p>
     * 如果 event.getY 在min和max 范围内，则把所有的event都转发到SeekBar 身上
     */
    private boolean processPlaySeekBarParentLayoutOnTouch(View v, MotionEvent event) {
        Rect targetRect = new Rect();
        mPlaySeekBar.getHitRect(targetRect);
        // The hit rect and the event share the parent layout's coordinates, so the 500px band is
        // measured in pixels around the bar's top and bottom.
        if (event.getY() < targetRect.top - 500 || event.getY() > targetRect.bottom + 500) {
            // 如果触摸点的y坐标 在单位范围内，才让seekbar 处理触摸事件
            return false;
        }


        float y = targetRect.top + targetRect.height() / 2;

        // x is shifted into the bar's frame and clamped to 0..width: with the bar's left at 40 and
        // width 600, a touch at 20 becomes 0 and at 700 becomes 600.
        float x = event.getX() - targetRect.left;
        if (x < 0) {
            // x不能小于0
            x = 0;
        } else if (x > targetRect.width()) {
            // x不能大于seekBar本身的宽度
            x = targetRect.width();
        }

        // The copy keeps the original timing and action but uses the new coordinates. It comes
        // from MotionEvent's pool, so it is recycled once the bar has handled it.
        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                event.getAction(), x, y, event.getMetaState());
        boolean handled = mPlaySeekBar.onTouchEvent(newEvent);
        newEvent.recycle();
        return handled;
    }

    private boolean processVolumeSeekBarParentLayoutOnTouch(View v, MotionEvent event) {
        Rect targetRect = new Rect();
        mVolumeSeekBar.getHitRect(targetRect);
        // The volume bar is vertical, so the 500px band is checked along x.
        if (event.getX() < targetRect.left - 500) {
            return false;
        }

        if (event.getX() > targetRect.right + 500) {
            return false;
        }

        // x is fixed at the bar's horizontal middle, and y is shifted into the bar's frame and
        // clamped to 0..height, mirroring the play bar.
        float x = targetRect.left + targetRect.width() / 2;

        float y = event.getY() - targetRect.top;
        if (y < 0) {
            // y不能小于0
            y = 0;
        } else if (y > targetRect.height()) {
            // y不能大于seekBar本身的高度
            y = targetRect.height();
        }

        MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                event.getAction(), x, y, event.getMetaState());
        boolean handled = mVolumeSeekBar.onTouchEvent(newEvent);
        newEvent.recycle();
        return handled;
    }

    /**
     * Callbacks out of the view: drag start, change and stop for the two bars, plus the play and
     * pause sends, which carry the callback holding this view's state change.
     */
    public interface ControlViewListener {
        void onStartDragVolumeBar();

        void onDragVolumeBar(int volume);

        void onStartDragPlayProgressBar();

        void onStopDragPlayProgressBar(int playProgressSecond, int playMaxProgress);

        void onDragPlayProgressBar(int playProgressSecond);

        void sendPauseCommand(ChainedMainThreadCallback chainedCallback);

        void sendPlayCommand(ChainedMainThreadCallback chainedCallback);
    }

    /**
     * No-op defaults, so the view works before a listener is set.
     */
    private class DefaultControlViewListener implements ControlViewListener {

        @Override
        public void onStartDragVolumeBar() {

        }

        @Override
        public void onDragVolumeBar(int volume) {

        }

        @Override
        public void onStartDragPlayProgressBar() {
        }

        @Override
        public void onStopDragPlayProgressBar(int playProgressSecond, int playMaxProgress) {
        }

        @Override
        public void onDragPlayProgressBar(int playProgressSecond) {
        }

        @Override
        public void sendPauseCommand(ChainedMainThreadCallback chainedCallback) {
        }

        @Override
        public void sendPlayCommand(ChainedMainThreadCallback chainedCallback) {

        }
    }

    /**
     * @param mediaStatus   播放状态
     * @param progress      媒体文件当前播放时间
     * @param maxProgress   媒体文件总时间
     * @param currentVolume 当前音量
     * @param maxVolume     最大音量
     */
    public void reloadMediaStatus(int mediaStatus, int progress,int maxProgress, int currentVolume, int maxVolume) {
        // Status is applied first so showPlayProgress sees the new state when it decides whether
        // to empty the bar; the max is set before the current position.
        this.setPlayStatus(mediaStatus);

        this.setMaxPlayProgress(maxProgress);
        this.setPlayProgress(progress);

        this.setVolume(currentVolume);
        this.setMaxVolume(maxVolume);
    }
}
