/*
 * View contract that displays the screenshot image info pushed for a document resource.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IDocumentView extends IBaseTeachSourceView {
    void showDocumentScreenshot(StudyfunMessageProto.ImageInfo t_imageInfo);

}
