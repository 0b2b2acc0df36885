/*
 * Shows a full-screen dialog in which the user picks photos from one of two albums and hands their
 * paths to a caller. initData creates AlbumPresenter, attaches this view and starts loading;
 * showPhotos, from IAlbumView, installs a fresh ProjectionPhotoAdapter and resets the counter
 * text. The album popup switches albums through presenter.setCurrentAlbum, and the projection
 * button passes the selected paths to the ISelectResult set by setISelectResult, then closes.
 */
package com.prirator.android.studyfun.activity.photogram.album;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.base.BaseDialogFragment;
import com.prirator.android.studyfun.bean.album.ProjectionImage;
import com.prirator.android.studyfun.biz.photogram.album.AlbumPresenter;
import com.prirator.android.studyfun.biz.photogram.album.IAlbumView;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.view.dialog.SFAlertDialog;
import com.prirator.android.studyfun.view.itemdecoration.GridLayoutManagerSpaceItemDecoration;

import java.util.List;

public class AlbumFragment extends BaseDialogFragment<AlbumPresenter> implements IAlbumView, View.OnClickListener {
    private ImageView mCloseIv;
    private ImageView mAlbumArrowIv;
    private TextView mAlbumNameTv;
    private RecyclerView mAlbumPhotoRv;
    private TextView mChooseNumTv;
    private TextView mResetTv;
    private Button mProjectionBtn;
    private ProjectionPhotoAdapter mProjectionPhotoAdapter;
    private LinearLayout mChooseAlbumLl;
    private int uploadCount = 0;
    /**
     * Holds only the most recent alert, so onDetach can dismiss it; an earlier alert replaced here
     * is no longer tracked.
     */
    private SFAlertDialog sfAlertDialog;
    /**
     * Null until setISelectResult is called; while null the projection button does nothing.
     */
    private ISelectResult mISelectResult;

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void initViews(Context context, View view, Bundle savedInstanceState) {
        mCloseIv = view.findViewById(R.id.close_iv);
        mAlbumArrowIv = view.findViewById(R.id.album_arrow_iv);
        mAlbumNameTv = view.findViewById(R.id.album_name_tv);
        mAlbumPhotoRv = view.findViewById(R.id.album_photo_rv);
        mChooseNumTv = view.findViewById(R.id.choose_num_tv);
        mResetTv = view.findViewById(R.id.reset_tv);
        mProjectionBtn = view.findViewById(R.id.projection_btn);
        mProjectionBtn.setTypeface(Typeface.SERIF);
        mChooseAlbumLl = view.findViewById(R.id.choose_album_ll);

        // Photos are laid out two per row, with 10dp gaps converted to pixels by the decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mAlbumPhotoRv.setLayoutManager(gridLayoutManager);

        mAlbumPhotoRv.addItemDecoration(new GridLayoutManagerSpaceItemDecoration(2, DensityUtil.dip2px(10),
                DensityUtil.dip2px(10), false));
    }

    @Override
    public void initData() {
        // The presenter is created here rather than in initViews, and attachView comes before
        // initData so that any results delivered while loading find this view attached.
        presenter = new AlbumPresenter(true);
        presenter.attachView(this);
        presenter.initData();
    }

    @Override
    public void initListeners() {
        mChooseAlbumLl.setOnClickListener(this);
        mProjectionBtn.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    public String getName() {
        return getString(R.string.album);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                dismissAllowingStateLoss();
                break;
            case R.id.choose_album_ll:
                // The arrow turns to 180 degrees while the album popup is open and back to 0 in
                // the dismiss listener.
                ObjectAnimator.ofFloat(mAlbumArrowIv, View.ROTATION, 0F, 180F).setDuration(200).start();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View inflaterView = inflater.inflate(R.layout.popupwindow_choose_album, null);
                PopupWindow popupWindow = new PopupWindow(inflaterView, DensityUtil.dip2px(204),
                        DensityUtil.dip2px(112), true);

                inflaterView.findViewById(R.id.photo_list_tv).setOnClickListener(v -> {
                    // Album 1 is the camera album and 2 the studyfun album, matching the type
                    // checked in showPhotos.
                    presenter.setCurrentAlbum(1);
                    popupWindow.dismiss();
                });

                inflaterView.findViewById(R.id.studyfun_photo_list_tv).setOnClickListener(v -> {
                    presenter.setCurrentAlbum(2);
                    popupWindow.dismiss();
                });

                popupWindow.setOnDismissListener(() ->
                        ObjectAnimator.ofFloat(mAlbumArrowIv, View.ROTATION, 180F, 0F).setDuration(200).start());

                // The x offset centres the popup under the clicked row: half the row width minus
                // half the popup width. For a 300px row on a density 2 screen, 150 - 408/2 gives
                // -54.
                popupWindow.showAsDropDown(view, view.getMeasuredWidth() / 2 - DensityUtil.dip2px(204) / 2, 0);
                break;
            case R.id.projection_btn:
                // Exits silently before photos are loaded or when no receiver is set.
                if (mISelectResult == null || mProjectionPhotoAdapter == null) {
                    return;
                }
                // An empty selection shows a one-button alert instead of returning an empty list.
                if (GeneralUtils.isNullOrZeroSize(mProjectionPhotoAdapter.getSelectPaths())) {
                    sfAlertDialog = new SFAlertDialog(getContext());
                    sfAlertDialog.showDialog();
                    sfAlertDialog.setDialogTheme(SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
                    sfAlertDialog.setContent(getString(R.string.please_choose_pic));
                } else {
                    // The receiver is called before the dialog is dismissed.
                    mISelectResult.selectResult(mProjectionPhotoAdapter.getSelectPaths());
                    uploadCount = mProjectionPhotoAdapter.getSelectPaths().size();
                    this.dismissAllowingStateLoss();
                }
                break;
            case R.id.reset_tv:
                if (mProjectionPhotoAdapter == null) {
                    break;
                }
                // Clears the selection, the label and the adapter's counter together so the next
                // selection counts from 0.
                mProjectionPhotoAdapter.resetSelect();
                mChooseNumTv.setText(getString(R.string.have_choose_num, 0));
                mProjectionPhotoAdapter.count = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismisses the latest alert so it does not outlive the fragment.
        if (sfAlertDialog != null) {
            sfAlertDialog.dismiss();
        }
    }


    @Override
    public void showPhotos(List<ProjectionImage> images, int type) {
        // Type 1 labels the camera album; any other type labels the studyfun album.
        if (type == 1) {
            mAlbumNameTv.setText(R.string.camera_album);
        } else {
            mAlbumNameTv.setText(R.string.studyfun_album);
        }
        mChooseNumTv.setText(getString(R.string.have_choose_num, 0));
        // A new adapter is made for each album load, so switching albums discards the previous
        // selection; the counter text is reset to 0 to match.
        mProjectionPhotoAdapter = new ProjectionPhotoAdapter(getContext(), images);
        mProjectionPhotoAdapter.setOnItemClickListener(new ProjectionPhotoAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(String imagePath, int count) {
                mChooseNumTv.setText(getString(R.string.have_choose_num, count));
            }

            @Override
            public void onSelectedMaxNum() {
                // The tip text is formatted with the number 4 and shown whenever the adapter
                // reports the selection limit.
                sfAlertDialog = new SFAlertDialog(getContext(), getString(R.string.max_photo_tip, 4),
                        SFAlertDialog.MTDIALOG_THEME.NO_TITLE_ONE);
                sfAlertDialog.showDialog();
            }
        });
        mAlbumPhotoRv.setAdapter(mProjectionPhotoAdapter);
    }

    @Override
    public void onLocalLocked() {
        // Closes this dialog when a local lock is reported.
        closeFragmentDialog();
    }

    /**
     * Receives the list returned by the adapter's getSelectPaths when the user confirms a
     * non-empty selection.
     */
    public interface ISelectResult {
        void selectResult(List<String> results);
    }

    public void setISelectResult(ISelectResult ISelectResult) {
        this.mISelectResult = ISelectResult;
    }
}
