/*
 * Runs a full-screen camera dialog that takes photos, saves them and hands their paths to a host
 * through ItakePhotoCallback. Each time it starts, it requests camera permission with request code
 * 100. Once permission is granted, hasPermission starts an orientation listener for
 * WisdomCameraSurfaceView and initialises the camera. A shot goes from onClick to takePhoto, then
 * takePicFinish, then savePhotoAfterTake, which adds the saved path to mFilePahList and switches
 * to the preview layout. A denied permission or a failed camera init shows an alert, and its OK
 * button either asks for permission again or opens the system settings.
 */
package com.prirator.android.studyfun.activity.camera;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prirator.android.app.commonlibs.util.ActivityUtil;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.base.BasePermissionDialogFragment;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.biz.camera.CameraPresenter;
import com.prirator.android.studyfun.biz.camera.ICameraView;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraFragment extends BasePermissionDialogFragment<CameraPresenter>
        implements View.OnClickListener, SFAlertDialog.SFAlertDialogListener, ICameraView,
        WisdomCameraSurfaceView.CameraInitCallBack {

    LinearLayout mCameraC;

    LinearLayout mCameraViewLl;

    WisdomCameraSurfaceView mPhotoView;

    RelativeLayout mTakePhotoBarRl;

    LinearLayout mCameraResultBarLl;

    Button mCameraBtn;

    TextView mCameraCancel;

    RelativeLayout mCameraResultC;
    Button mCameraRetry;
    Button mCameraFinish;

    Button mPhotoListbtn;

    LinearLayout mSwitchCameraLl;

    ImageView mPreIv;

    ImageView mGuideIv;

    /**
     * Set to false in initViews.
     */
    private boolean needReLayout = true;

    /**
     * Records which alert text showPermissionRationale last chose, so clickOk knows whether asking
     * for permission again can still bring up the system prompt.
     */
    private boolean showRationale = false;

    /**
     * Becomes true on the window's first global layout pass. initFail reads it to decide whether
     * the alert can be shown now or must wait for layout.
     */
    private boolean mActivityIsStart = false;  // fragment是否已经开始刷新

    /**
     * Guards against starting a second shot while a save is still running. Cleared in onClick and
     * set again by either save callback.
     */
    boolean enable = true;

    /**
     * Paths of the photos saved in this session. Cleared on retry, finish, album and initViews.
     */
    List<String> mFilePahList = new ArrayList<>();

    /**
     * Lets the host receive the captured paths or hand off to an album picker. Either call is
     * followed by closing the dialog.
     */
    public interface ItakePhotoCallback {
        void photoResult(List<String> filePaths);

        void openAlbum();
    }

    private OrientationEventListener mOrientationListener;

    private ItakePhotoCallback mCallBack;

    private String mAction = "";

    public void setmCallBack(ItakePhotoCallback mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * The action is stored under "open_camera_action", and initData reads it back with "" as the
     * default. initData calls getArguments() without a null check, so the fragment should be
     * created here.
     */
    public static CameraFragment newInstance(String action) {
        Bundle arg = new Bundle();
        CameraFragment fragment = new CameraFragment();
        arg.putString("open_camera_action", action);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public String getName() {
        return "相机";
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews(Context context, View contaierView, Bundle savedInstanceState) {
        // 拍照
        mPhotoView = (WisdomCameraSurfaceView) contaierView.findViewById(R.id.camera_view);
        // This listener is never removed, so it fires on every layout; it only ever sets the flag
        // to true.
        getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> mActivityIsStart = true);
        mPhotoView.setInitCallBack(this);
        mCameraC = contaierView.findViewById(R.id.camera_take_rl);
        mCameraViewLl = (LinearLayout) contaierView.findViewById(R.id.camera_view_ll);
        mTakePhotoBarRl = contaierView.findViewById(R.id.take_photo_container);
        mCameraCancel = (TextView) contaierView.findViewById(R.id.take_photo_cancel);
        mCameraBtn = contaierView.findViewById(R.id.take_photo);
        mCameraResultC = contaierView.findViewById(R.id.photo_preview_rl);
        mCameraRetry = contaierView.findViewById(R.id.take_photo_retry);
        mCameraRetry.setTypeface(Typeface.SERIF);
        mCameraFinish = contaierView.findViewById(R.id.take_photo_finish);
        mCameraFinish.setTypeface(Typeface.SERIF);
        mPhotoListbtn = contaierView.findViewById(R.id.photo_list);
        mPhotoListbtn.setTypeface(Typeface.SERIF);
        mSwitchCameraLl = (LinearLayout) contaierView.findViewById(R.id.switch_camera_ll);
        mPreIv = (ImageView) contaierView.findViewById(R.id.photo_preview);
        mCameraResultBarLl = contaierView.findViewById(R.id.take_photo_result);
        mGuideIv = contaierView.findViewById(R.id.projection_guide_iv);

        mCameraCancel.setOnClickListener(this);
        mCameraBtn.setOnClickListener(this);
        mCameraRetry.setOnClickListener(this);
        mCameraFinish.setOnClickListener(this);
        mPhotoListbtn.setOnClickListener(this);
        mSwitchCameraLl.setOnClickListener(this);
        needReLayout = false;
        //每次打开相机都重新开始
        mFilePahList.clear();
    }

    @Override
    public void initListeners() {
        //屏蔽按返回键的事件
        getDialog().setOnKeyListener((dialog, keyCode, event) -> true);
        // Dismissing the camera also hides any permission alert left open by mLayerHelper.
        getDialog().setOnDismissListener(dialog -> mLayerHelper.hideAlert());

    }

    @Override
    public void initData() {
        presenter = new CameraPresenter(true);
        presenter.attachView(this);
        mAction = getArguments().getString("open_camera_action", "");
        // Needs the views found in initViews; run before them, the layout params calls would hit
        // null fields.
        checkCameraAndBarSize();
    }

    /**
     * Sizes the capture area to 4:3 using the full screen height, and gives the remaining width to
     * the button bar. Example: a screen 1920 wide and 1080 high gives cameraWidth 1080/3*4 = 1440
     * and barWidth 480. The preview image and result bar get the same two widths, so the result
     * layout matches the capture layout. The casts require these views' parents to be a
     * LinearLayout and a RelativeLayout respectively.
     */
    private void checkCameraAndBarSize() {
        int getYScreenpx = DensityUtil.getYScreenpx(SFApplication.getContext());
        int getXScreenpx = DensityUtil.getXScreenpx(SFApplication.getContext());
        int cameraWidth = (int) (getYScreenpx / 3.0f * 4.0f);
        int barWidth = getXScreenpx - cameraWidth;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mCameraViewLl.getLayoutParams();
        params.width = cameraWidth;
        mCameraViewLl.setLayoutParams(params);

        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) mTakePhotoBarRl.getLayoutParams();
        barParams.width = barWidth;
        mTakePhotoBarRl.setLayoutParams(barParams);

        RelativeLayout.LayoutParams prevParams = (RelativeLayout.LayoutParams) mPreIv.getLayoutParams();
        prevParams.width = cameraWidth;
        mPreIv.setLayoutParams(prevParams);

        RelativeLayout.LayoutParams prevBarParams = (RelativeLayout.LayoutParams) mCameraResultBarLl.getLayoutParams();
        prevBarParams.width = barWidth;
        mCameraResultBarLl.setLayoutParams(prevBarParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Code 100 is the value requestPermissionsResult checks for before calling hasPermission.
        reqPermission(Manifest.permission.CAMERA, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_list:
                openAlbum();
                break;
            case R.id.switch_camera_ll:
                mPhotoView.switchCameraModeResult();
                break;
            case R.id.take_photo:
                // Ignores rapid repeated taps before the enable flag is checked.
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                if (!enable) {
                    return;
                }
                // blocks further shots until the save callback re-enables it
                enable = false;
                // Hidden again in writeSuccess or writeFail.
                mLayerHelper.showProgressDialog(R.string.pic_save);
                mPhotoView.takePhoto();
                break;
            case R.id.take_photo_cancel:
                closeFragmentDialog();
                break;
            case R.id.take_photo_finish:
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                // Delivers all photos taken since the last clear and closes the dialog.
                directProjectPhoto();
                break;
            case R.id.take_photo_retry:
                if (ActivityUtil.isFastClick()) {
                    return;
                }
                // Only the in-memory list is cleared. Files already saved and their media entries
                // stay where they are.
                mFilePahList.clear();

                mLayerHelper.hideProgressDialog();
                mCameraResultC.setVisibility(View.GONE);
                mCameraC.setVisibility(View.VISIBLE);
                mPhotoView.cameraPreview();
                break;
            default:
                break;
        }
    }

    /**
     * A camera init failure is treated as a permission problem. Before the first layout pass the
     * alert is deferred, and the listener removes itself so the alert appears once.
     */
    @Override
    public void initFail() {
        if (!mActivityIsStart) {
            final View decorView = getDialog().getWindow().getDecorView();
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showPermissionRationale(Manifest.permission.CAMERA, 100);
                }
            });
        } else {
            showPermissionRationale(Manifest.permission.CAMERA, 100);
        }
    }

    @Override
    public void takePicFinish() {
        // The camera callback can arrive after the host activity has gone away, and then nothing
        // is saved.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        savePhotoAfterTake();
    }

    @Override
    public void singleOk(String permission, int requestCode) {

    }

    @Override
    public void clickCancel(int requestCode) {
        // Cancelling the permission alert closes the camera instead of running without permission.
        closeFragmentDialog();
    }

    @Override
    public void clickOk(String permission, int requestCode) {
        // With rationale allowed, the system prompt can still appear, so permission is requested
        // again. Otherwise the user is sent to the app's settings page and the camera closes.
        if (showRationale) {
            reqPermission(Manifest.permission.CAMERA, 100);
        } else {
            jumpToPermissionSetting(this);
            closeFragmentDialog();
        }
    }

    @Override
    public void onDetach() {
        // Stops sensor callbacks that would otherwise keep calling into mPhotoView after the
        // fragment leaves its activity.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        super.onDetach();
    }

    @Override
    public void hasPermission() {
        // onStart requests permission on every start, so an earlier listener is disabled first
        // rather than stacking listeners.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                l.i("onOrientationChanged:" + orientation);
                // Passes the raw sensor angle, which is 0 to 359 degrees or ORIENTATION_UNKNOWN
                // (-1) when the device lies flat.
                mPhotoView.setCameraRotate(orientation);
            }
        };
        mOrientationListener.enable();
        // Started after the listener so rotation updates are already flowing. A failure comes back
        // through initFail.
        mPhotoView.cameraInit();
    }

    @Override
    public void showPermissionRationale(String permission, int requestCode) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The two branches differ only in the tip text and the showRationale flag that clickOk
        // reads.
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            showRationale = true;
            String tip = String.format(getString(R.string.permission_tip_none),
                    getString(R.string.camera), getString(R.string.to_use_camera));
            mLayerHelper.showAlert(getString(R.string.get_camera), tip);
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
        } else {
            showRationale = false;
            String tip = String.format(getString(R.string.permission_tip_new),
                    getString(R.string.camera), getString(R.string.to_use_camera));
            mLayerHelper.showAlert(getString(R.string.get_camera), tip);
            mLayerHelper.getAlertDialog().setCancelText(getString(R.string.cancel));
            mLayerHelper.getAlertDialog().setOKText(getString(R.string.sure));
        }
        mLayerHelper.getAlertDialog().setTag(requestCode);
        // Not cancelable by back or an outside touch, so the user must choose OK or Cancel, and
        // both lead to clickOk or clickCancel.
        mLayerHelper.getAlertDialog().setCancelable(false);
        mLayerHelper.getAlertDialog().setCanceledOnTouchOutside(false);
        mLayerHelper.getAlertDialog().setSFAlertDialogListener(this);
    }

    @Override
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // An empty grantResults, as when the request is interrupted, throws at index 0. The
            // catch below then handles it like a denial.
            if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                hasPermission();
            } else {
                showPermissionRationale(Manifest.permission.CAMERA, 100);
            }
        } catch (Exception e) {
            l.e("error", e);
            showPermissionRationale(Manifest.permission.CAMERA, 100);
        }
    }

    /**
     * Callbacks may arrive off the main thread. The path is recorded and registered with the media
     * store on that thread, and only the UI changes are posted with runOnUiThread, which is why
     * the activity is checked again inside the post.
     */
    private void savePhotoAfterTake() {
        mPhotoView.savePhoto(new WisdomCameraSurfaceView.CameraWriteCallback() {
            @Override
            public void writeSuccess(final String path) {
                mFilePahList.add(path);
                insertPhotoIntoSystemDB(path);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate();
                    // Uses the application context so the load is not tied to this fragment's
                    // lifecycle.
                    Glide.with(SFApplication.getContext()).load(path).apply(options).into(mPreIv);
                    mLayerHelper.hideProgressDialog();
                    mCameraC.setVisibility(View.GONE);
                    mCameraResultC.setVisibility(View.VISIBLE);
                    // The projection guide is shown after the first successful photo only, and the
                    // record is marked so later shots skip it.
                    FTSharedPrefGuide guileBean = FTSharedPrefManager.getInstance().getKDPreferenceGuideInfo();
                    if (!guileBean.getProjectGuideRecord()) {
                        mGuideIv.setVisibility(View.VISIBLE);
                        guileBean.setProjectGuideRecord(true);
                    }
                    // Re-enabled only once the result layout is visible, so the shutter stays
                    // locked while saving.
                    enable = true;
                });
            }

            @Override
            public void writeFail() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    try {
                        // Re-enables the shutter and returns to live preview so the user can try
                        // again.
                        enable = true;
                        mLayerHelper.hideProgressDialog();
                        mPhotoView.cameraPreview();
                        mCameraC.setVisibility(View.VISIBLE);
                        mCameraResultC.setVisibility(View.GONE);
                    } catch (Exception e) {
                        l.e("writeFail", e);
                    }
                });
            }
        });
    }

    /**
     * 图片插入系统相册
     *
     * @param path 图片路径
     */
    final void insertPhotoIntoSystemDB(String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        SFApplication.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * The callback receives the live list, which is cleared right after. A host that keeps the
     * list must copy it inside photoResult.
     */
    private void directProjectPhoto() {
        if (mCallBack != null) {
            mCallBack.photoResult(mFilePahList);
        }
        closeFragmentDialog();
        mFilePahList.clear();
    }

    /**
     * Switching to the album drops any photos taken in this session from the list.
     */
    private void openAlbum() {
        if (mCallBack != null) {
            mCallBack.openAlbum();
        }
        closeFragmentDialog();
        mFilePahList.clear();
    }

    @Override
    public void onLocalLocked() {
        closeFragmentDialog();
    }

}
