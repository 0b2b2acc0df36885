/*
 * View contract for the photo upload module. It refreshes the page list, reports upload results
 * per page and photo, and tracks media play state per page. It also sets a page's width, height
 * and scale, offers synced pages with a focused page index, refreshes after data or rotation
 * changes, and shows progress or network errors.
 */
package com.prirator.android.studyfun.biz.photogram;

import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

/**
 * 拍照上传模块.
 * <p/>
 */
public interface IPhotoGramView extends IMvpView {

    /**
     * on refresh photo gram.
     *
     * @param projectionPageList
     */
    void onRefreshPhotoGram(List<ProjectionPage> projectionPageList);

    /**
     * on upload result.
     *
     * @param status
     * @param pageIndex
     * @param photoIndex
     */
    void onUploadResult(int status, int pageIndex, int photoIndex);

    void changeMediaPlayStatus(int pageIndex, List<ProjectionPage> projectionPageList);

    void reloadMediaStatus(int mediaType, ProjectionPage projectionPage);

    void setWidthAndHeight(int pageIndex, int width, int height,int scale);

    void showCheckSyncDataIfExist(List<ProjectionPage> projectionPages, int focusPageIndex);

    void onRefreshAfterDataChanged();

    void onRefreshAfterRotateChanged();

    void onHideProgress();

    void onShowProgress(String message);

    void onNetError(int what);
}
