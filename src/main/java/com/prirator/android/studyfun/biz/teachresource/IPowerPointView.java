/*
 * PowerPoint view contract: draws the current page image, opens the thumbnail dialog for a given
 * page and total, and toggles its button.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IPowerPointView extends IBaseTeachSourceView {
    void showPPtCurrentPage(StudyfunMessageProto.ImageInfo totalImage, int currPage);

    void showPPtThumbnailDialog(int currPage, int totalPage);

    void showThumbnailBtnEnable(boolean isEnable);
}
