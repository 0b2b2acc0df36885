/*
 * Callbacks the recording presenter drives on its view: starting recording and RTMP publishing,
 * ending it by stop, cancel or low storage, updating record and preview times, blinking
 * indicators, and reacting to a lock or to the projection window moving to front or back.
 */
package com.prirator.android.studyfun.biz.camera;

import com.prirator.android.studyfun.biz.base.IMvpView;

public interface ISrsCameraView extends IMvpView {

    void startRecordVideo();

    void showLoadingWhenPCNotStarted();

    void startRtmpPublish();

    void stopRtmpPublish(int recordSeconds);

    void cancelRtmpPublish();

    void stopRtmpPublishWhenSpaceNotEnough();

    void twinkleRedPot();

    void twinkleProjection(int timer);

    void updateRecordDuration(int recordSeconds);

    void updatePreviewDuration(int previewSeconds);

    void prepareLocalPlayVideo(int recordSeconds);

    void onLocalLocked();

    void onShowVideoProjection();

    void onHideVideoProjection();
}
