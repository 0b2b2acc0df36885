/*
 * View contract for the album presenter: it renders a photo list for an album type and reacts to
 * local locking.
 */
package com.prirator.android.studyfun.biz.photogram.album;

import com.prirator.android.studyfun.bean.album.ProjectionImage;
import com.prirator.android.studyfun.biz.base.IMvpView;

import java.util.List;

public interface IAlbumView extends IMvpView {
    void showPhotos(List<ProjectionImage> photoPaths, int currentEditAblum);

    void onLocalLocked();
}
