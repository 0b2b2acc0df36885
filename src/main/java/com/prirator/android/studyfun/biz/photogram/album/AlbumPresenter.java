/*
 * Loads JPEG and PNG image paths from the device media store and drives an album view that
 * switches between all images and the subset stored under the app's own album folder. initData
 * scans inside a task and posts both lists back through the application handler, where they
 * replace the two list fields and the current album is shown. setCurrentAlbum then switches
 * between those cached lists, first clearing every check flag in both. Lock events from the event
 * bus are passed on to the view, and a separate method reports picture-taking status to the
 * connected PC through the SDK service.
 */
package com.prirator.android.studyfun.biz.photogram.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.album.ProjectionImage;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.util.TaskUtil;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumPresenter extends BasePresenter<IAlbumView> {
    //最大相册的选择份数
    public static final int MAX_SELECT_NUM = 4;

    /**
     * Album type values stored in mCurrentAlbum and passed to the view with each list;
     * setCurrentAlbum ignores any other value.
     */
    public static final int DCIM_ALBUM = 1;
    public static final int STUDYFUN_ALBUM = 2;

    /**
     * Both lists hold distinct ProjectionImage objects even for the same path, so a check flag set
     * in one list is not seen in the other.
     */
    private List<ProjectionImage> mAllPicPaths = new ArrayList<>();
    private List<ProjectionImage> mSfPicPaths = new ArrayList<>();

    /**
     * Starts on the all-images album, so the first scan result shows every image unless the album
     * was switched before the result arrived.
     */
    private int mCurrentAlbum= DCIM_ALBUM;

    public AlbumPresenter(boolean requireEventBus) {
        super(requireEventBus);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Events that arrive while no view is attached are dropped.
        if (null == mvpView) {
            return;
        }

        switch (event) {
            case PC_NOTIFY_PAD_LOCK:
            case LOCAL_AUTO_LOCK:
                mvpView.onLocalLocked();
                break;
            default:
                break;
        }
    }

    /**
     * Runs a one-shot scan; calling it again rescans and replaces both lists.
     */
    public void initData() {
        TaskUtil.execute(() -> {
            // 扫描图片
            String[] columns = {
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,// 文件夹名称
                    MediaStore.Images.Media.DATA// 路径
            };
            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = SFApplication.getContext().getContentResolver();
            // Only the JPEG and PNG MIME types match the selection, and rows come back sorted by
            // DATE_ADDED in ascending order.
            Cursor cursor = mContentResolver.query(mImageUri, columns,
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_ADDED);
            // A null cursor ends the task without posting, so the view keeps whatever lists it
            // already had.
            if (null == cursor) {
                return;
            }
            List<ProjectionImage> allPicPaths = new ArrayList<>();
            List<ProjectionImage> sfPicPaths = new ArrayList<>();
            while (cursor.moveToNext()) {
                // 获取图片的路径
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                allPicPaths.add(new ProjectionImage(path));
                // A path joins the app album list when it contains the work directory followed by
                // the album folder name from resources, so files in subfolders of that folder
                // match too.
                if (path.contains(LocalFileStorageManager.getInstance().getAppWorkFilePath() + mAppCxt.getResources().getString(R.string.studyfun_album))) {
                    sfPicPaths.add(new ProjectionImage(path));
                }
                System.out.println("activity = [" + path + "]");
            }
            cursor.close();
            //时间排序
            Collections.reverse(allPicPaths);
            Collections.reverse(sfPicPaths);
            //显示到ui上
            try {
                SFApplication.mHandler.post(() -> {
                    // The fields are replaced together inside the posted runnable, not from the
                    // scanning task, so setCurrentAlbum sees both new lists at once.
                    mAllPicPaths = allPicPaths;
                    mSfPicPaths = sfPicPaths;
                    if (mvpView != null) {
                        mvpView.showPhotos(mCurrentAlbum == STUDYFUN_ALBUM ? mSfPicPaths : mAllPicPaths, mCurrentAlbum);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Reselecting the current album returns before any flags are cleared, so selections survive.
     * Any real switch clears every check flag in both lists before showing the cached list for the
     * new album.
     */
    public void setCurrentAlbum(int albumType) {
        if (mCurrentAlbum == albumType) return;
        //重置所有标准位
        resetAlbumSelectStatus();
        if (albumType == DCIM_ALBUM) {
            mCurrentAlbum = DCIM_ALBUM;
            mvpView.showPhotos(mAllPicPaths, mCurrentAlbum);
        } else if (albumType == STUDYFUN_ALBUM) {
            mCurrentAlbum = STUDYFUN_ALBUM;
            mvpView.showPhotos(mSfPicPaths, mCurrentAlbum);
        }
    }

    private void resetAlbumSelectStatus() {
        if (GeneralUtils.isNotNullOrZeroSize(mAllPicPaths)) {
            for (ProjectionImage projectionImage : mAllPicPaths) {
                projectionImage.setCheck(false);
            }
        }
        if (GeneralUtils.isNotNullOrZeroSize(mSfPicPaths)) {
            for (ProjectionImage projectionImage : mSfPicPaths) {
                projectionImage.setCheck(false);
            }
        }
    }

    /**
     * The status is sent without waiting on anything: the receipt callback is empty, and a
     * RemoteException is only printed.
     */
    public void notifyPcPhotoGramToPreOrBack(int isTakingPciture, int imageNumTotal) {
        try {
            StudyfunMessageProto.isTakingPictureStatus build = StudyfunMessageProto.isTakingPictureStatus.newBuilder().
                    setIsTakingPicture(isTakingPciture).
                    setWindowType(10).
                    setImageNumTotal(imageNumTotal).build();
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(), build.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
