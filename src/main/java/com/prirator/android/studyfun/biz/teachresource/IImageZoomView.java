/*
 * Image view with two display paths: a relative path with zoom info from sync data, or a pushed
 * image with an angle and scale.
 */
package com.prirator.android.studyfun.biz.teachresource;

import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;

public interface IImageZoomView  extends IBaseTeachSourceView {
    void showImageZoomView(String relativePath, StudyfunMessageProto.ImageZoomInfo imageZoomInfo);

    void showImageZoomView(StudyfunMessageProto.PushImage imageInfo,int angle,float scale);
}
