/*
 * Records camera video, streams it over RTMP to a host taken from the session's TCP address, and
 * lets the user preview, retake or return the clip, all inside a full-screen dialog fragment. The
 * flow starts in onStart, which requests camera and microphone permission. Once both are granted,
 * hasPermission builds an SrsPublisher whose encode, RTMP and record handlers all report back to
 * this fragment. After that, the ISrsCameraView methods such as startRtmpPublish and
 * prepareLocalPlayVideo move the screen from live capture to local preview. Shared state lives in
 * the view tags of publishBtn ("publish" or "stop") and videoPrjBtn ("show" or "hide"), in
 * mPublisher and in recPath, and outcomes are reported through IVideoResult.
 */
package com.prirator.android.studyfun.activity.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirator.android.app.commonlibs.util.cache.localstorage.FileUtil;
import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BasePermissionDialogFragment;
import com.prirator.android.studyfun.biz.camera.ISrsCameraView;
import com.prirator.android.studyfun.biz.camera.SrsCameraPresenter;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.videoprj.FragmentSrsCameraView;
import com.github.faucamp.simplertmp.RtmpHandler;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.SocketException;
import java.util.Locale;

import net.ossrs.yasea.SrsEncodeHandler;
import net.ossrs.yasea.SrsPublisher;
import net.ossrs.yasea.SrsRecordHandler;

import org.apache.commons.lang.StringUtils;

public class SrsCameraFragment
        extends
        BasePermissionDialogFragment<SrsCameraPresenter>
        implements
        SFAlertDialog.SFAlertDialogListener,
        ISrsCameraView,
        SrsEncodeHandler.SrsEncodeListener,
        RtmpHandler.RtmpListener,
        SrsRecordHandler.SrsRecordListener,
        View.OnClickListener,
        OnRangeChangedListener {

    private static final String TAG = "Yasea";

    /**
     * Tag put on the one-button storage warning alert, so the alert callbacks can tell it apart
     * from the permission alerts, which are tagged with request codes 100 or 101.
     */
    private static final int TAG_SPACE_NOT_ENOUGH = 10086;
    private static final String ARGS_INDEX = "args_index";

    /**
     * Receiver for the clip's outcome: projectVideo comes from the preview projection button,
     * onVideoFinished from stopRtmpPublish and onVideoCanceled from cancelRtmpPublish, each
     * carrying the ARGS_INDEX argument.
     */
    public interface IVideoResult {
        void projectVideo(int index, int duration);

        void onVideoFinished(int index, int duration);

        void onVideoCanceled(int index);
    }

    private RelativeLayout mPreviewVideoContainerRl;
    private LinearLayout mPreviewBackLl;
    private VideoView mPreviewVideoView;
    private Button mPreviewVideoPlayBtn;
    private TextView mPreviewRetakeVideoTv;
    private TextView mPreviewVideoLengthTv;
    private Button mPreviewVideoPrjBtn;

    private LinearLayout switchCameraLl;
    private Button videoPrjBtn;
    private TextView cancelTv;
    private ImageView publishBtn;
    private ImageView twinkleRedPotIv;
    private TextView videoLengthTv;
    private TextView remindTv;

    private LinearLayout startVideoPrjLl;
    private Button startVideoPrjBtn;

    private LinearLayout cameraZoomContainer;
    private VerticalRangeSeekBar cameraZoomSeekBar;

    private FragmentSrsCameraView mCameraView;
    private OrientationEventListener mOrientationListener;

    /**
     * Built by getRtmpUrl each time publishing starts.
     */
    private String rtmpUrl;
    /**
     * Created anew on every hasPermission call and set to null by forceStop, which is why the stop
     * and cancel paths check it for null first.
     */
    private SrsPublisher mPublisher;

    /**
     * Set by startRecordVideo, then read by the preview player and tryGetDuration.
     */
    private String recPath;
    private IVideoResult iVideoResult;

    /**
     * True when the last permission alert was one where the system still allows asking again;
     * clickOk uses it to choose between asking again in the app and opening system settings.
     */
    private boolean showRationale = false;


    /**
     * Any null, zero or negative index falls back to 1, so newInstance(null) and newInstance(-2)
     * both store 1, while newInstance(3) stores 3.
     */
    public static SrsCameraFragment newInstance(Integer index) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_INDEX, index != null && index > 0 ? index : 1);
        SrsCameraFragment fragment = new SrsCameraFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_srs_camera;
    }

    @Override
    public String getName() {
        return "SrsCameraFragment";
    }

    @Override
    public void initViews(Context context, final View view, Bundle savedInstanceState) {
        publishBtn = view.findViewById(R.id.publish_btn);
        switchCameraLl = view.findViewById(R.id.switch_camera_ll);
        videoPrjBtn = view.findViewById(R.id.video_projection_btn);
        cancelTv = view.findViewById(R.id.cancel_tv);
        twinkleRedPotIv = view.findViewById(R.id.twinkle_red_pot_iv);
        videoLengthTv = view.findViewById(R.id.video_length_tv);
        remindTv = view.findViewById(R.id.video_remind_tv);

        startVideoPrjLl = view.findViewById(R.id.start_video_prj_ll);
        startVideoPrjBtn = view.findViewById(R.id.start_video_prj_btn);

        cameraZoomContainer = view.findViewById(R.id.camera_zoom_ll);
        cameraZoomSeekBar = view.findViewById(R.id.camera_zoom_seek_bar);
        mCameraView = view.findViewById(R.id.glsurfaceview_camera);

        mPreviewVideoContainerRl = view.findViewById(R.id.preview_video_container_rl);
        mPreviewVideoView = view.findViewById(R.id.preview_video_view);
        mPreviewVideoPlayBtn = view.findViewById(R.id.preview_video_play_btn);
        mPreviewBackLl = view.findViewById(R.id.preview_back_ll);
        mPreviewRetakeVideoTv = view.findViewById(R.id.retake_video_tv);
        mPreviewVideoLengthTv = view.findViewById(R.id.preview_video_length_tv);
        mPreviewVideoPrjBtn = view.findViewById(R.id.preview_video_projection_btn);
    }

    @Override
    public void initListeners() {
        switchCameraLl.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
        videoPrjBtn.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        startVideoPrjBtn.setOnClickListener(this);

        cameraZoomSeekBar.setOnRangeChangedListener(this);

        mPreviewBackLl.setOnClickListener(this);
        mPreviewRetakeVideoTv.setOnClickListener(this);
        mPreviewVideoPrjBtn.setOnClickListener(this);
        mPreviewVideoPlayBtn.setOnClickListener(this);

        // Returning true consumes every key event, including Back, so the dialog can only be
        // closed through the fragment's own buttons.
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);

        // Any alert still open is hidden when the dialog goes away.
        getDialog().setOnDismissListener(dialog -> mLayerHelper.hideAlert());

        // Each reported device angle is passed to the camera view through rotateCamera; the
        // listener is disabled again in onDetach.
        mOrientationListener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                rotateCamera(orientation);
            }
        };
        mOrientationListener.enable();
    }

    @Override
    public void initData() {
        // The presenter gets the index stored by newInstance and must be attached before the
        // notify calls below use it.
        this.presenter = new SrsCameraPresenter(getArguments().getInt(ARGS_INDEX), true);
        this.presenter.attachView(this);

        // The guide is shown only while the stored flag is false; setting it to true afterwards
        // means it appears just once.
        boolean show = !FTSharedPrefManager.getInstance().getKDPreferenceGuideInfo().getGuideOpenVideoPrj();
        startVideoPrjLl.setVisibility(show ? View.VISIBLE : View.GONE);

        presenter.notifyPcShowVideoProjection();

        FTSharedPrefManager.getInstance().getKDPreferenceGuideInfo().setGuideOpenVideoPrj(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_camera_ll:
                switchCamera();
                break;
            case R.id.video_projection_btn:
                switchVideoProjectionWindow();
                break;
            case R.id.publish_btn:
                // A "publish" tag means streaming is under way, so the click stops it; a null or
                // "stop" tag starts a new session, and the progress dialog shown here stays up
                // until onRecordStarted or onDestroyView hides it.
                if ("publish".equals(publishBtn.getTag())) {
                    presenter.doClickStopVideoPrj();
                } else if (publishBtn.getTag() == null || "stop".equals(publishBtn.getTag())) {
                    mLayerHelper.showProgressDialog("");
                    presenter.notifyPcCreateVideoPrjWindow();
                }
                break;
            case R.id.cancel_tv:
                presenter.doCancelVideoProjection();
                break;
            case R.id.start_video_prj_btn:
                startVideoPrjLl.setVisibility(View.GONE);
                // The start guide button calls mPublisher directly, so it relies on hasPermission
                // having already built the publisher.
                mPublisher.startCamera();
                break;
            case R.id.preview_back_ll:
                closeFragmentDialog();
                break;
            // Retake hides the preview and the red dot, then runs hasPermission again, which
            // builds a fresh publisher and restarts the camera.
            case R.id.retake_video_tv:
                mPreviewVideoView.setVisibility(View.GONE);
                mPreviewVideoContainerRl.setVisibility(View.GONE);
                twinkleRedPotIv.setVisibility(View.GONE);
                hasPermission();
                break;
            case R.id.preview_video_projection_btn:
                if (iVideoResult != null) {
                    // Sends the presenter's recorded seconds back with the index before closing.
                    iVideoResult.projectVideo(getArguments().getInt(ARGS_INDEX), presenter.getRecordSeconds());
                }
                closeFragmentDialog();
                break;
            case R.id.preview_video_play_btn:
                startPreviewLocalVideo();
                break;
        }
    }

    /**
     * The tag is only read here; it changes later in onShowVideoProjection or
     * onHideVideoProjection. The first argument to notifyPcPhotoGramToPreOrBack is 1 when hiding
     * and 2 when showing.
     */
    private void switchVideoProjectionWindow() {
        if ("show".equals(videoPrjBtn.getTag())) {
            presenter.notifyPcPhotoGramToPreOrBack(1, 0);
            presenter.notifyPcHideVideoProjection();
        } else {
            presenter.notifyPcPhotoGramToPreOrBack(2, 0);
            presenter.notifyPcShowVideoProjection();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start with request code 105 for both permissions together, and the result
        // arrives in requestPermissionsResult.
        reqPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 105);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.mLayerHelper != null) {
            this.mLayerHelper.hideProgressDialog();
        }
        // Stops streaming, recording and the camera and releases the publisher whenever the view
        // is torn down.
        forceStop();
    }

    @Override
    public void onDetach() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDetach();
    }

    /**
     * The preview and output sizes are both 1280 by 720, and the zoom bar is shown only if the
     * camera view reports zoom support. Its range is 0 to the camera's maximum and it starts at
     * the current zoom.
     */
    @Override
    public void hasPermission() {
        mPublisher = new SrsPublisher(mCameraView);

        mPublisher.setEncodeHandler(new SrsEncodeHandler(this));
        mPublisher.setRtmpHandler(new RtmpHandler(this));
        mPublisher.setRecordHandler(new SrsRecordHandler(this));

        mPublisher.setPreviewResolution(1280, 720);
        mPublisher.setOutputResolution(1280, 720);

        mPublisher.setVideoHDMode();

        mPublisher.startCamera();
        if (!mCameraView.isSupportZoom()) {
            cameraZoomContainer.setVisibility(View.GONE);
        } else {
            cameraZoomContainer.setVisibility(View.VISIBLE);
            cameraZoomSeekBar.setRange(0, mCameraView.getMaxZoom());
            cameraZoomSeekBar.setProgress(mCameraView.getCurrentZoom(), mCameraView.getMaxZoom());
        }
    }

    /**
     * The OrientationEventListener angle is passed through unchanged, including the -1 it reports
     * when the orientation is unknown.
     */
    private void rotateCamera(int orientation) {
        mCameraView.setCameraRotate(orientation);
    }

    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length <= 0) {
            return;
        }

        if (105 == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                hasPermission();
                return;
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showPermissionRationale(Manifest.permission.CAMERA, 100);
                return;
            } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
                return;
            }
        }

        if (100 == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (lacksPermission(Manifest.permission.RECORD_AUDIO)) {
                    reqPermission(Manifest.permission.RECORD_AUDIO, 101);
                } else {
                    hasPermission();
                }
            } else {
                showPermissionRationale(Manifest.permission.CAMERA, 100);
            }
        }
        if (101 == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (lacksPermission(Manifest.permission.CAMERA)) {
                    reqPermission(Manifest.permission.CAMERA, 100);
                } else {
                    hasPermission();
                }
            } else {
                showPermissionRationale(Manifest.permission.RECORD_AUDIO, 101);
            }
        }
    }

    @Override
    public void showPermissionRationale(final String permission, int requestCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The system only allows asking again while this returns true. Otherwise the alert uses
        // the permission_tip_new text, and clickOk opens the settings page instead.
        if (shouldShowRequestPermissionRationale(permission)) {
            showRationale = true;
            if (requestCode == 100) {
                String camera = getString(R.string.camera);
                String toUseCamera = getString(R.string.to_use_camera);
                String granString = String.format(getString(R.string.permission_tip_none), camera, toUseCamera);
                mLayerHelper.showAlert(getString(R.string.get_camera), granString);
                mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
            } else if (requestCode == 101) {
                String microPhone = getString(R.string.microphone);
                String toRecordAudio = getString(R.string.to_record_audio);
                String granString = String.format(getString(R.string.permission_tip_none), microPhone, toRecordAudio);
                mLayerHelper.showAlert(getString(R.string.get_record_audio), granString);
                mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
            }
        } else {
            showRationale = false;
            if (requestCode == 100) {
                String camera = getString(R.string.camera);
                String toUseCamera = getString(R.string.to_use_camera);
                String grantString = String.format(getString(R.string.permission_tip_new), camera, toUseCamera);
                mLayerHelper.showAlert(getString(R.string.get_camera), grantString);
                mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
            } else if (requestCode == 101) {
                String microPhone = getString(R.string.microphone);
                String toRecordAudio = getString(R.string.to_record_audio);
                String granString = String.format(getString(R.string.permission_tip_new), microPhone, toRecordAudio);
                mLayerHelper.showAlert(getString(R.string.get_record_audio), granString);
                mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
                mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
            }
        }
        // The request code goes on the alert as its tag, so clickOk and clickCancel know which
        // permission was involved. The alert cannot be dismissed by Back or by an outside touch.
        mLayerHelper.getAlertDialog().setTag(requestCode);
        mLayerHelper.getAlertDialog().setCancelable(false);
        mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
    }

    @Override
    public void clickCancel(int requestCode) {
        if (TAG_SPACE_NOT_ENOUGH == requestCode) {
            return;
        }
        String tag = requestCode == 100 ? "摄像头" : (requestCode == 101 ? "麦克风" : "");
        l.i(String.format(Locale.getDefault(), "在请求授权%s的对话框,选择“取消”", tag));
        this.closeFragmentDialog();
    }

    @Override
    public void clickOk(String input, int requestCode) {
        if (TAG_SPACE_NOT_ENOUGH == requestCode) {

            return;
        }

        String tag = requestCode == 100 ? "摄像头" : (requestCode == 101 ? "麦克风" : "");
        l.i(String.format(Locale.getDefault(), "在请求授权%s的对话框,选择“确定”,showRationale=%b", tag, showRationale));
        if (showRationale) {
            if (requestCode == 100) {
                reqPermission(Manifest.permission.CAMERA, 100);
            } else if (requestCode == 101) {
                reqPermission(Manifest.permission.RECORD_AUDIO, 101);
            }
        } else {
            jumpToPermissionSetting(this);
            closeFragmentDialog();
        }
    }

    @Override
    public void singleOk(String input, int requestCode) {
        if (TAG_SPACE_NOT_ENOUGH == requestCode) {
            presenter.notifyPcStopVideoPrj();

            if (presenter.hasProjection()) {
                stopRtmpPublish(presenter.getRecordSeconds());
            } else {
                cancelRtmpPublish();
            }

            return;
        }
        String tag = requestCode == 100 ? "摄像头" : (requestCode == 101 ? "麦克风" : "");
        l.i(String.format(Locale.getDefault(), "在请求授权%s的对话框,选择“确定”(唯一选择)", tag));
    }

    @Override
    public void onNetworkWeak() {
        l.i("RTMP连接不稳定，网络连接信号微弱");
    }

    @Override
    public void onNetworkResume() {
        l.i("RTMP连接恢复，网络连接信号微弱");
    }

    @Override
    public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
        handleException(e);
    }

    @Override
    public void onRtmpConnecting(String msg) {
        l.i(String.format(Locale.getDefault(), "RTMP正在连接：%s", msg));
    }

    @Override
    public void onRtmpConnected(String msg) {
        l.i(String.format(Locale.getDefault(), "RTMP已连接：%s", msg));
        // Local recording is started through the presenter only after the RTMP link is up.
        presenter.startPadLocalRecordVideo();
    }

    @Override
    public void onRtmpVideoStreaming() {

    }

    @Override
    public void onRtmpAudioStreaming() {

    }

    @Override
    public void onRtmpStopped() {
        // When the presenter reports low storage, projection is paused and a one-button alert
        // tagged TAG_SPACE_NOT_ENOUGH is shown; its OK button is handled in singleOk.
        l.i("RTMP连接已结束");

        if (presenter.checkSpaceNotEnough()) {
            presenter.notifyPcPauseVideoPrj();

            String message = getString(R.string.video_projection_warning_space_not_enough);
            mLayerHelper.showAlert(message,
                    SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
            mLayerHelper.getAlertDialog().setTag(TAG_SPACE_NOT_ENOUGH);
            mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
        }
    }

    @Override
    public void onRtmpDisconnected() {
        l.i("RTMP连接已断开");
    }

    @Override
    public void onRtmpVideoFpsChanged(double fps) {
    }

    @Override
    public void onRtmpVideoBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpAudioBitrateChanged(double bitrate) {
    }

    @Override
    public void onRtmpSocketException(SocketException e) {
        l.i("onRtmpSocketException exception:" + e.toString());
        // Every encode, RTMP and record exception takes the same route, handleException, which
        // ends in forceStop.
        handleException(e);
    }

    @Override
    public void onRtmpIOException(IOException e) {
        l.i("onRtmpIOException exception:" + e.toString());
        handleException(e);
    }

    @Override
    public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
        l.i("onRtmpIllegalArgumentException exception:" + e.toString());
        handleException(e);
    }

    @Override
    public void onRtmpIllegalStateException(IllegalStateException e) {
        l.i("onRtmpIllegalStateException exception:" + e.toString());
        handleException(e);
    }

    @Override
    public void onRecordPause() {
    }

    @Override
    public void onRecordResume() {
    }

    @Override
    public void onRecordStarted(String msg) {
        l.i(String.format(Locale.getDefault(), "本地视频开始录制并且关闭加载对话框,文件路径：%s", msg));
        // Closes the progress dialog opened by the publish click, once the local file has begun
        // recording.
        mLayerHelper.hideProgressDialog();
    }

    @Override
    public void onRecordFinished(String msg) {
        l.i(String.format(Locale.getDefault(), "本地视频结束录制,文件路径：%s", msg));
    }

    @Override
    public void onRecordIllegalArgumentException(IllegalArgumentException e) {
        l.i("onRecordIllegalArgumentException exception:" + e.toString());
        handleException(e);
    }

    @Override
    public void onRecordIOException(IOException e) {
        l.i("onRecordIOException exception:" + e.toString());
        handleException(e);
    }

    /**
     * Playback only starts if the file at recPath exists. When it ends, playback stops, the play
     * button comes back and the presenter's play timer is stopped, matching the start call above.
     */
    private void startPreviewLocalVideo() {
        if (new File(recPath).exists()) {
            mPreviewVideoView.setVideoPath(recPath);
            mPreviewVideoView.start();
            mPreviewVideoPlayBtn.setVisibility(View.GONE);

            presenter.startPlayVideoTimer();
            mPreviewVideoView.setOnCompletionListener(player -> {
                this.mPreviewVideoView.stopPlayback();
                mPreviewVideoPlayBtn.setVisibility(View.VISIBLE);

                presenter.stopPlayVideoTimer();
            });
        }
    }

    private void switchCamera() {
        if (mPublisher == null) {
            return;
        }
        // Cycles to the next camera id modulo the number of cameras; with two cameras, id 1
        // becomes (1 + 1) % 2 = 0. The zoom from the bar's left value is then applied again,
        // truncated, so 3.7 becomes 3.
        mPublisher.switchCameraFace((mPublisher.getCameraId() + 1) % Camera.getNumberOfCameras());
        if (mCameraView.isSupportZoom()) {
            BigDecimal bigDecimal = new BigDecimal(cameraZoomSeekBar.getRangeSeekBarState()[0].value);
            mCameraView.setZoom(bigDecimal.intValue());
        }
    }

    private String getRtmpUrl() {
        // Keeps only the part of the TCP address before the first ":", so "host:port" yields
        // "host"; an address with no ":" is kept whole. The port and path are fixed.
        String padIpAddress = StringUtils.substringBefore(UserSession.getInstance().getTcpAdd(), ":");
        return "rtmp://" + padIpAddress + ":55100/rtmplive/room";
    }

    /**
     * A fixed file name, so each recording overwrites the last preview.
     */
    public static String getTempVideoPath() {
        return LocalFileStorageManager.getInstance().getPhotoGramVideoPath() + "preview.mp4";
    }

    /**
     * Named with the current millisecond time, so two calls in the same millisecond give the same
     * path.
     */
    public static String generateSaveVideoPath() {
        return LocalFileStorageManager.getInstance().getCameraImgFilePath() + "MOVIE_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * The reminder is shown only when no stream is being published; the same check in
     * onHideVideoProjection hides it.
     */
    @Override
    public void onShowVideoProjection() {
        videoPrjBtn.setTag("show");
        setButtonDrawableTop(videoPrjBtn, R.drawable.project_bt_project_second_selector);
        if (publishBtn.getTag() == null || "stop".equals(publishBtn.getTag())) {
            remindTv.setText(R.string.video_op_remind);
            remindTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHideVideoProjection() {
        videoPrjBtn.setTag("hide");
        setButtonDrawableTop(videoPrjBtn, R.drawable.project_bt_project_selector);
        if (publishBtn.getTag() == null || "stop".equals(publishBtn.getTag())) {
            remindTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void startRtmpPublish() {
        rtmpUrl = getRtmpUrl();
        videoLengthTv.setText("00:00");
        // The stream is started before the camera, and the "publish" tag makes the next publish
        // click stop the session.
        mPublisher.startPublish(rtmpUrl);
        mPublisher.startCamera();

        publishBtn.setTag("publish");
        remindTv.setVisibility(View.GONE);
        publishBtn.setImageResource(R.drawable.project_video_bt_off_selector);
    }

    @Override
    public void cancelRtmpPublish() {
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.stopRecord();
        }
        publishBtn.setTag("stop");

        presenter.notifyPcHideVideoProjection();
        if (iVideoResult != null) {
            iVideoResult.onVideoCanceled(getArguments().getInt(ARGS_INDEX));
        }
        this.closeFragmentDialog();
    }

    @Override
    public void stopRtmpPublish(int recordSeconds) {
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.stopRecord();
        }
        publishBtn.setTag("stop");

        if (iVideoResult != null) {
            iVideoResult.onVideoFinished(getArguments().getInt(ARGS_INDEX), recordSeconds);
        }

        this.closeFragmentDialog();
    }

    @Override
    public void startRecordVideo() {
        // The video directory is handed to FileUtil.deleteDirectory before the fixed preview path
        // is set, and the log reports whether startRecord returned true.
        FileUtil.deleteDirectory(LocalFileStorageManager.getInstance().getPhotoGramVideoPath());
        this.recPath = getTempVideoPath();
        boolean ret = mPublisher.startRecord(this.recPath);
        l.i(String.format(Locale.getDefault(), "启动本地视频录制%s", ret ? "成功" : "失败"));
    }

    @Override
    public void prepareLocalPlayVideo(int recordSeconds) {
        if (mPublisher != null) {
            mPublisher.stopPublish();
            mPublisher.stopRecord();
            mPublisher.stopCamera();
        }

        publishBtn.setImageResource(R.drawable.project_video_bt_play_selector);
        publishBtn.setTag("stop");
        this.updateRecordDuration(0);

        this.updatePreviewDuration(this.tryGetDuration());
        mPreviewVideoContainerRl.setVisibility(View.VISIBLE);
        mPreviewVideoView.setVisibility(View.VISIBLE);
        if (new File(recPath).exists()) {
            mPreviewVideoView.setVideoPath(recPath);
        }
    }

    @Override
    public void updateRecordDuration(int recordSeconds) {
        Log.d("srsCameraDuration", recordSeconds + "");
        // Only 0 to 600 seconds update the label. The max-length reminder appears at exactly 540,
        // which is 60 seconds before that limit, and 0 hides it.
        if (recordSeconds >= 0 && recordSeconds <= 600) {
            String recordDuration = TimeHelper.convertSecondsToStr(recordSeconds);
            videoLengthTv.setText(recordDuration);
        }

        if (recordSeconds == 540) {
            remindTv.setText(R.string.video_max_length);
            remindTv.setVisibility(View.VISIBLE);
        } else if (recordSeconds == 0) {
            remindTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePreviewDuration(int recordSeconds) {
        String recordDuration = TimeHelper.convertSecondsToStr(recordSeconds);
        mPreviewVideoLengthTv.setText(recordDuration);
    }

    @Override
    public void twinkleRedPot() {
        // Toggles between GONE and VISIBLE on each call; a view left INVISIBLE would stay that
        // way.
        if (twinkleRedPotIv.getVisibility() == View.GONE) {
            twinkleRedPotIv.setVisibility(View.VISIBLE);
        } else if (twinkleRedPotIv.getVisibility() == View.VISIBLE) {
            twinkleRedPotIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void twinkleProjection(int toggle) {
        // Odd counts show the first icon and even counts the second, so 3 gives
        // project_bt_project_selector. In Java, -3 % 2 is -1, so negative odd counts fall to the
        // else branch.
        if (toggle % 2 == 1) {
            setButtonDrawableTop(videoPrjBtn, R.drawable.project_bt_project_selector);
        } else {
            setButtonDrawableTop(videoPrjBtn, R.drawable.project_bt_project_second_selector);
        }
    }

    @Override
    public void showLoadingWhenPCNotStarted() {
        mLayerHelper.showProgressDialog("");
    }

    @Override
    public void stopRtmpPublishWhenSpaceNotEnough() {
        // The play icon is set before forceStop, which also resets the tag to "stop".
        publishBtn.setImageResource(R.drawable.project_video_bt_play_selector);
        forceStop();
    }

    @Override
    public void onLocalLocked() {
        this.closeFragmentDialog();
    }

    /**
     * Returns 0 if the file cannot be opened or prepared. The MediaPlayer is only used to probe
     * the length and is released in finally on both paths.
     */
    private int tryGetDuration() {
        int duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(recPath);
            mp.prepare();

            // milliseconds to whole seconds, rounded half up
            duration = new BigDecimal(BigDecimalUtils.div(mp.getDuration(), 1000.0)).setScale(
                    0, BigDecimal.ROUND_HALF_UP).intValue();

            l.i(String.format(Locale.getDefault(), "读取本地保存的视频时长为%d秒,地址为%s", duration, recPath));
        } catch (IOException e) {
            l.e("读取本地保存的视频时长失败,地址为" + recPath);
        } finally {
            mp.release();
        }

        return duration;
    }

    /**
     * The exception is only logged by the callers; all of them end the same way, with a full stop.
     */
    private void handleException(Exception e) {
        forceStop();
    }

    /**
     * Any exception from stopping is swallowed so teardown keeps going. Setting mPublisher to null
     * makes the later null-checked calls skip it, and the "stop" tag lets the next publish click
     * begin a new session.
     */
    private void forceStop() {
        try {
            if (mPublisher != null) {
                mPublisher.stopPublish();
                mPublisher.stopRecord();
                mPublisher.stopCamera();
                mPublisher = null;
            }

            publishBtn.setTag("stop");
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        // Only changes made by the user are applied; the left value is truncated toward zero, so
        // 2.9 becomes zoom 2.
        if (isFromUser) {
            if (mCameraView.isSupportZoom()) {
                mCameraView.setZoom(BigDecimal.valueOf(leftValue).intValue());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set first from its minimum
     * size; a null drawable clears the top image.
     */
    private void setButtonDrawableTop(Button button, int drawableId) {
        Drawable drawable = getActivity().getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                    .getMinimumHeight());
        }
        button.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Can be left null; each place that reports a result checks it first.
     */
    public void setIVideoResult(IVideoResult iVideoResult) {
        this.iVideoResult = iVideoResult;
    }
}
