/*
 * Callback contract with four methods, each given the affected ProjectionPhoto, named for upload
 * success, upload failure, a null network and a missing file.
 */
package com.prirator.android.studyfun.view.photogram;

import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;

public interface UploadPicCallBack {
    void onUploadFileSuccess(ProjectionPhoto photo);
    void onUploadFileFail(ProjectionPhoto photo);
    void onNetNull(ProjectionPhoto photo);
    void fileNotExist(ProjectionPhoto photo);
}
