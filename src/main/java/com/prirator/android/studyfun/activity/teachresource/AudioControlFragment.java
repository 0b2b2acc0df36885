/*
 * Shows the playback controls for an audio teaching resource: a play/pause button pair, a progress
 * bar with text, a vertical volume bar, a screen-text label and a swipe area. User input goes to
 * AudioControlPresenter, and the presenter draws the state it pushes back through the
 * IAudioControlView callbacks. newInstance stores the arguments, and initData reads them back to
 * build and attach the presenter before asking it to initialize. The seek bar, the volume bar and
 * the swipe area each follow the same sequence with the presenter: start tracking, preview each
 * change, then commit or cancel.
 */
package com.prirator.android.studyfun.activity.teachresource;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.biz.teachresource.AudioControlPresenter;
import com.prirator.android.studyfun.biz.teachresource.IAudioControlView;
import com.prirator.android.studyfun.constant.PlayStatusEnum;
import com.prirator.android.studyfun.constant.TabPage;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.android.studyfun.util.DensityUtil;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import org.apache.commons.lang.StringUtils;

/**
 * tab页中添加了音频内容，音频播放时，可以进行【播放/暂停】，【播放进度】,【上/下音量】
 *
 */
public class AudioControlFragment extends BaseTeachSourceFragment<AudioControlPresenter> implements
        IAudioControlView, SeekBar.OnSeekBarChangeListener, OnRangeChangedListener {
    /**
     * Bundle keys written by newInstance and read back in initData; FIRST_SYNC_FLAG comes from the
     * base class, so all four values travel in the same Bundle.
     */
    private static final String  RESOURCE_NAME  = "RESOURCE_NAME";
    private static final String  RESOURCE_ID    = "RESOURCE_ID";
    private static final String FILE_TYPE = "FILE_TYPE";

    private ImageView            mBeginIv;
    private ImageView            mPauseIv;
    private SeekBar              mPlaySeekBar;
    private TextView             mProgressTv;
    private ImageView            mVolumeIv;
    private VerticalRangeSeekBar mVolumeSeekBar;

    private ConstraintLayout     mGestureControlCl;
    private RelativeLayout       mCentralScreenRl;
    private TextView             mScreenTv;

    public AudioControlFragment() {
    }

    /**
     * The arguments are stored in a Bundle because it survives fragment recreation, which
     * constructor fields would not. Note the parameter order: fileType comes before syncFlag,
     * which differs from the order of the Bundle writes.
     */
    public static Fragment newInstance(int resourceId, String resourceName ,int fileType, int syncFlag) {
        AudioControlFragment fragment = new AudioControlFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(RESOURCE_ID, resourceId);
        bundle.putString(RESOURCE_NAME, resourceName);
        bundle.putInt(FIRST_SYNC_FLAG, syncFlag);
        bundle.putInt(FILE_TYPE, fileType);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mBeginIv = (ImageView) view.findViewById(R.id.audio_begin_iv);
        mPauseIv = (ImageView) view.findViewById(R.id.audio_pause_iv);
        mPlaySeekBar = (SeekBar) view.findViewById(R.id.audio_seek_bar);
        mProgressTv = (TextView) view.findViewById(R.id.play_progress_tv);
        mVolumeIv = (ImageView) view.findViewById(R.id.volume_iv);
        mVolumeSeekBar = (VerticalRangeSeekBar) view.findViewById(R.id.volume_seek_bar);

        mGestureControlCl = (ConstraintLayout) view.findViewById(R.id.gesture_control_cl);
        mCentralScreenRl = (RelativeLayout) view.findViewById(R.id.central_screen_rl);
        mScreenTv = (TextView) view.findViewById(R.id.audio_screen_tv);
    }

    @Override
    public void initData() {
        // getArguments() is non-null only for instances built through newInstance. The presenter
        // must exist and be attached before presenter.initData runs, so that its first callbacks
        // reach this view.
        presenter = new AudioControlPresenter(getArguments().getInt(RESOURCE_ID), getArguments().getInt(FILE_TYPE));
        presenter.attachView(this);

        mHeader.setTitle(getArguments().getString(RESOURCE_NAME));
        mHeader.setFragmentTitleType(TabPage.TABPAGE_TEACH_RES_AUDIO);

        // The swipe area's touch listener always returns false, so the View's own onTouchEvent
        // decides whether the gesture is kept. Being long-clickable makes it consume ACTION_DOWN,
        // so the later MOVE, UP and CANCEL events are still delivered.
        mGestureControlCl.setLongClickable(true);
        mCentralScreenRl.setLongClickable(false);
        mGestureControlCl.setOnTouchListener(new AudioOnTouchListener());

        // The sync flag and file type are passed again here, after attachView, so the presenter
        // can start pushing progress and volume updates.
        presenter.initData(getArguments().getInt(FIRST_SYNC_FLAG), getArguments().getInt(FILE_TYPE));
    }

    @Override
    public void initListeners() {
        mBeginIv.setOnClickListener(this);
        mPauseIv.setOnClickListener(this);
        mVolumeIv.setOnClickListener(this);

        mPlaySeekBar.setOnSeekBarChangeListener(this);
        mVolumeSeekBar.setOnRangeChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two play/pause ids reach the presenter; any other registered view, such as the
        // volume icon, falls through to default.
        switch (v.getId()) {
        case R.id.audio_begin_iv:
            presenter.onClickPlayAudio();
            break;
        case R.id.audio_pause_iv:
            presenter.onClickPauseAudio();
            break;
        default:
            break;
        }
    }

    @Override
    public String getName() {
        return getString(R.string.audio_control_title);
    }

    /**
     * A STOP state resets the bar to 0/0; any other state clamps negative values to 0, so max -1
     * and progress -5 become 0/0. Only PLAYING shows the pause button; every other state shows the
     * play button.
     */
    @Override
    public void showPlayProgress(String progressText, int playState, int progress, int maxProgress) {

        System.out.println("AudioControlFragment::showPlayProgress(" + progress + "/" + maxProgress + ")");

        mProgressTv.setText(progressText);

        // 设置progress的最大值为播放时长
        if (playState == PlayStatusEnum.STOP.getValue()) {
            mPlaySeekBar.setMax(0);
            mPlaySeekBar.setProgress(0);
        } else {
            mPlaySeekBar.setMax(maxProgress > 0 ? maxProgress : 0);
            mPlaySeekBar.setProgress(progress > 0 ? progress : 0);
        }

        if (playState == PlayStatusEnum.PLAYING.getValue()) {
            mBeginIv.setVisibility(View.GONE);
            mPauseIv.setVisibility(View.VISIBLE);
        } else {
            mBeginIv.setVisibility(View.VISIBLE);
            mPauseIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showVolumeProgress(int progress, int maxProgress) {
        System.out.println("AudioControlFragment::showVolumeProgress volume(" + progress + "/" + maxProgress + ")");

        // A volume of exactly 0 switches the icon to the muted image; any positive value shows the
        // normal icon.
        if (progress == 0) {
            mVolumeIv.setImageResource(R.drawable.volume_button_mute);
        } else {
            mVolumeIv.setImageResource(R.drawable.volume_button_normal);
        }

        // The range is set before the value so the value fits the bar. The two-argument
        // setProgress sets the left and right values, and the left one is the volume that
        // onRangeChanged reads back as leftValue.
        mVolumeSeekBar.setRange(0f, maxProgress);
        mVolumeSeekBar.setProgress(progress, maxProgress);
    }

    @Override
    public void showScreenText(String screenText, int visible) {
        // Blank text is shown as an empty string. Any visibility other than View.VISIBLE,
        // including INVISIBLE, hides the label with GONE.
        mScreenTv.setText(StringUtils.isNotBlank(screenText) ? screenText : "");
        mScreenTv.setVisibility(visible == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAudioPause() {
        mBeginIv.setVisibility(View.VISIBLE);
        mPauseIv.setVisibility(View.GONE);
    }

    @Override
    public void showAudioPlaying() {
        mPauseIv.setVisibility(View.VISIBLE);
        mBeginIv.setVisibility(View.GONE);
    }

    // ==========================播放进度条===========================//
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // showPlayProgress also calls setProgress, which fires this callback with fromUser false.
        // Filtering those calls out stops a presenter update from echoing back as a user seek;
        // here the value is only previewed, and it is committed in onStopTrackingTouch.
        if (seekBar.getId() == R.id.audio_seek_bar && fromUser) {
            presenter.showPlayProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        System.out.println("AudioControlFragment::onStartTrackingTouch::SeekBar");
        // Pairs with onStopTrackingTouch below, so the presenter knows a user seek is in progress
        // between the two calls.
        presenter.onStartTrackingProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        System.out.println("AudioControlFragment::onStopTrackingTouch(" + seekBar.getProgress() + "/" + seekBar.getMax()
                + ")");
        // Commits the thumb position at release; the value is in the same units as the max set by
        // showPlayProgress.
        presenter.onStopTrackingProgress(seekBar.getProgress());
    }

    // =========================音量调节条===========================//
    @Override
    public void onRangeChanged(RangeSeekBar leftSeekBar, float leftValue, float rightValue, boolean isFromUser) {
        // The same feedback filter applies here, because showVolumeProgress sets the bar's value.
        // Unlike the play bar, the volume is sent on every user change, and the stop-touch
        // callback does nothing with it.
        if (isFromUser) {
            System.out.println("AudioControlFragment::onStopTrackingTouch::onRangeChanged leftValue(" + leftValue
                    + "),rightValue(" + rightValue + ")");
            presenter.onStopTrackingVolume(leftValue);
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar leftSeekBar, boolean isLeft) {
        System.out.println("AudioControlFragment::onStartTrackingTouch::RangeSeekBar");
        // Starts volume tracking; no matching stop call is made when the touch ends, because each
        // change is already sent from onRangeChanged.
        presenter.onStartTrackingVolume();
    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar leftSeekBar, boolean isLeft) {
        System.out.println("AudioControlFragment::onStopTrackingTouch::RangeSeekBar");
    }

    // --------------------------------------------内部类----------------------------------------------------//
    private class AudioOnTouchListener implements View.OnTouchListener {
        /**
         * Screen size in pixels, used to scale drag distance: a swipe over the full height spans
         * the whole volume range, and one over the full width spans the whole play range.
         */
        private int   screenX;
        private int   screenY;
        /**
         * lastDirection is 0 until a move passes the threshold, then holds one of these two values
         * until the next DOWN or CANCEL.
         */
        private final static int DIRECTION_VERTICAL   = 1;                            // 竖直方向
        private final static int DIRECTION_HORIZONTAL = 2;                            // 水平方向

        private float            lastDownX;
        private float            lastDownY;
        private float            distanceX;
        private float            distanceY;

        /**
         * The last value computed during a swipe; ACTION_UP commits whichever of the two matches
         * the locked direction.
         */
        private int              mCurrentVolume;                                      // 当前音量
        private int              mCurrentProgress;                                    // 当前进度
        private int              lastDirection        = 0;                            // 最后触摸的方向

        AudioOnTouchListener() {
            super();
            screenX = DensityUtil.getXScreenpx(getActivity());
            screenY = DensityUtil.getYScreenpx(getActivity());

            lastDirection = 0;
        }

        /**
         * Each gesture locks to one axis on its first move past 50 px: vertical adjusts the volume
         * and horizontal adjusts the play position. Each accepted move is previewed through the
         * presenter, and the result is committed on UP or rolled back on CANCEL. Returning false
         * lets the View's own handling run, which keeps the event stream because the area is
         * long-clickable.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownX = event.getX();
                lastDownY = event.getY();
                lastDirection = 0;

                // A snapshot of the current values. If a move is ignored because the bar's max is
                // 0, UP commits this snapshot unchanged.
                mCurrentVolume = presenter.getCurrentVolume();
                mCurrentProgress = presenter.getCurrentProgress();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // x:distance 负值向右滑动,正值为向左;y:负值:向下滑动,正值:向上滑动
                distanceX = lastDownX - event.getX();
                distanceY = lastDownY - event.getY();

                int currentDirection = 0;
                // Vertical is tested first, so a diagonal that passes both thresholds counts as
                // vertical. For example, dx 80 and dy 60 gives vertical; dx 80 and dy 30 gives
                // horizontal; both under 50 gives 0.
                if (Math.abs(distanceY) > 50) {
                    currentDirection = DIRECTION_VERTICAL;
                } else if (Math.abs(distanceX) > 50) {
                    currentDirection = DIRECTION_HORIZONTAL;
                }

                // 第一次记录
                if (lastDirection == 0) {
                    if (currentDirection == DIRECTION_HORIZONTAL) {
                        presenter.onStartTrackingProgress();
                    } else if (currentDirection == DIRECTION_VERTICAL) {
                        presenter.onStartTrackingVolume();
                    }

                    lastDirection = currentDirection;
                }

                // 方向与首次记录的方向不一致时忽略
                if (lastDirection != currentDirection) {
                    break;
                }

                // 1. 声音
                if (lastDirection == DIRECTION_VERTICAL) {
                    // Guards against division by zero in screenY / max.
                    if (mVolumeSeekBar.getMaxProgress() == 0) {
                        break;
                    }

                    // 开始
                    mCurrentVolume = presenter.getCurrentVolume()
                            + BigDecimalUtils.convertsToInt(BigDecimalUtils.div(distanceY,
                                    BigDecimalUtils.div(screenY, mVolumeSeekBar.getMaxProgress())));

                    // Clamps the volume to 0..max.
                    if (mCurrentVolume > mVolumeSeekBar.getMaxProgress()) {
                        mCurrentVolume = BigDecimalUtils.convertsToInt(mVolumeSeekBar.getMaxProgress());
                    } else if (mCurrentVolume < 0) {
                        mCurrentVolume = 0;
                    }

                    System.out.println("AudioControlFragment::ACTION_MOVE volume(" + mCurrentVolume + ")");
                    // Previews only; the value is sent to onGestureChangeVolume on ACTION_UP.
                    presenter.showVolume(mCurrentVolume);
                }
                // 2. 播放进度
                else if (lastDirection == DIRECTION_HORIZONTAL) {
                    // 最大进度可能为0
                    if (mPlaySeekBar.getMax() == 0) {
                        break;
                    }
                    // 开始
                    mCurrentProgress = BigDecimalUtils
                            .convertsToInt(presenter.getCurrentProgress())
                            - BigDecimalUtils.convertsToInt(BigDecimalUtils.div(distanceX,
                                    BigDecimalUtils.div(screenX, mPlaySeekBar.getMax())));

                    // Clamps the position to 0..max.
                    if (mCurrentProgress > mPlaySeekBar.getMax()) {
                        mCurrentProgress = mPlaySeekBar.getMax();
                    } else if (mCurrentProgress < 0) {
                        mCurrentProgress = 0;
                    }

                    System.out.println("AudioControlFragment::ACTION_MOVE progress(" + mCurrentProgress + ")");
                    presenter.showPlayProgress(mCurrentProgress);
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                // 移动结束, 提交手势调节结果
                if (lastDirection == DIRECTION_VERTICAL) {
                    System.out.println("AudioControlFragment::ACTION_UP volume(" + mCurrentVolume + ")");
                    presenter.onGestureChangeVolume(mCurrentVolume);
                } else if (lastDirection == DIRECTION_HORIZONTAL) {
                    System.out.println("AudioControlFragment::ACTION_UP progress(" + mCurrentProgress + ")");
                    presenter.onGestureChangeProgress(mCurrentProgress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                System.out.println("AudioControlFragment::ACTION_CANCEL lastDirection(" + lastDirection + ")");
                // A cancel rolls back whichever tracking was started, then clears the direction so
                // a stale axis cannot carry into later events.
                if (presenter != null) {
                    if (lastDirection == DIRECTION_HORIZONTAL) {
                        presenter.onCancelTrackingProgress();
                    } else if (lastDirection == DIRECTION_VERTICAL) {
                        presenter.onCancelTrackingVolume();
                    }
                }
                // 设置初始值
                lastDirection = 0;
                break;
            default:
                break;
            }

            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_control;
    }
}
