/*
 * View contract for the photo presenters: it shows a projected photo and hides progress.
 */
package com.prirator.android.studyfun.biz.classwork;

import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.biz.base.IMvpView;

public interface IAnswerPhotoView extends IMvpView {


    void showPhotoProjection(int projection, int size, ProjectionPhoto projectionPhoto);

    /**
     * Called by compressPicBeforePost before anything is sent to the PC.
     */
    void onHideProgress();
}
