/*
 * View contract for one projected photo: it draws the photo with its page and photo indexes, shows
 * the index and count, and handles locking.
 */
package com.prirator.android.studyfun.biz.photogram;

import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.base.IMvpView;

/**
 * 拍照上传图片详情.
 * <p/>
 */
public interface IPhotoDetailView extends IMvpView {

    void showPhotoProjection(int pageIndex, int photoIndex, ProjectionPhoto projectionPhoto);

    /**
     * 是否只有一个照片，只有一个隐藏左右按钮.
     *
     * @param isShowOnly
     */
    void showOnlyOnePhoto(boolean isShowOnly);

    void showPhotoIndex(int index, int photoCount);
    
    /**
     * PhotoDetailPresenter calls this for both a PC unlock and a local auto lock.
     */
    void onLocalLocked();
}
