/*
 * Presenter for the pad's photo and video projection screen: it turns the user's actions into
 * requests to the PC, sent through SFApplication.sdkService as StudyfunMessageProto payloads, and
 * it pushes page state back to the attached IPhotoGramView. Pages, the current page index and
 * video play state are held in a PhotoGramRepository for the logged-in teacher, which both the
 * request code and the EventBus handlers read. Those handlers (UploadEvent, Event,
 * LocalRotateEvent, SFCMD) run on the main thread and refresh the view from that repository. Video
 * start and pause requests take a ChainedMainThreadCallback; this class adds processors to it so
 * the cached play state changes only after the PC answers. Page and image indexes are 0-based
 * locally and are sent to the PC with one added.
 */
package com.prirator.android.studyfun.biz.photogram;

import android.os.RemoteException;
import android.util.DisplayMetrics;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.bean.photogram.ProjectionVideo;
import com.prirator.android.studyfun.biz.base.BasePresenter;
import com.prirator.android.studyfun.constant.Constants;
import com.prirator.android.studyfun.constant.Event;
import com.prirator.android.studyfun.constant.PlayStatusEnum;
import com.prirator.android.studyfun.constant.ResourceType;
import com.prirator.android.studyfun.constant.event.LocalRotateEvent;
import com.prirator.android.studyfun.constant.event.UploadEvent;
import com.prirator.android.studyfun.repository.PhotoGramRepository;
import com.prirator.android.studyfun.repository.SyncDataRepository;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.AMainThreadReqCallback;
import com.prirator.android.studyfun.sdkservice.ChainedMainThreadCallback;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.BigDecimalUtils;
import com.prirator.android.studyfun.util.DensityUtil;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.util.compress.CompressImgAsyTask;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoGramPresenter extends BasePresenter<IPhotoGramView> {

    /**
     * Field initializers run after the BasePresenter constructor, so mUserSession must already
     * hold teacher info when this presenter is built. The repository is resolved once by user name
     * and reused by most methods.
     */
    private PhotoGramRepository sfDataManager = PhotoGramRepository.getInstance(mUserSession.getTeacherInfo().getUserName());

    public PhotoGramPresenter(boolean openEventBus) {
        super(openEventBus);
    }

    /**
     * Hands back the repository's list as it is returned, so the caller sees the same pages the
     * event handlers refresh from.
     */
    public List<ProjectionPage> getProjectList() {
        return sfDataManager.getProjectList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadEvent uploadEvent) {
        // Upload results can arrive after the view is detached; they are dropped in that case
        // rather than stored.
        if (mvpView == null) return;
        mvpView.onUploadResult(uploadEvent.getPageIndex(), uploadEvent.getPhotoIndex(), uploadEvent.getResult());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event msg) {
        if (mvpView == null) return;
        // Only these four events are handled and any other Event value is ignored.
        // DIRECT_VIDEO_PRJ_PSP both reloads the list and ends the progress indicator, while
        // START_PLAY_PROJ_VIDEO_RSP only ends it.
        switch (msg) {
            case REFRESH_PHOTO_GRAM_LIST:
                mvpView.onRefreshPhotoGram(sfDataManager.getProjectList());
                break;
            case DIRECT_VIDEO_PRJ_PSP:
                mvpView.onRefreshPhotoGram(sfDataManager.getProjectList());
                mvpView.onHideProgress();
                break;
            case START_PLAY_PROJ_VIDEO_RSP:
                mvpView.onHideProgress();
                break;
            case STOP_PROJ_VIDEO_RSP:
                mvpView.onRefreshPhotoGram(sfDataManager.getProjectList());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final LocalRotateEvent event) {
        if (mvpView == null) return;
        // Page and image numbers are sent 1-based, so local page 0, photo 2 goes out as page 1,
        // image 3. The angle is read from the photo's current rotation, so the local rotation must
        // already be applied before this event is posted. The projection type comes from the
        // shared static Constants.selectWhat.
        StudyfunMessageProto.rotateImage curImage = StudyfunMessageProto.rotateImage.newBuilder()
            .setPageNo(event.getmPageIndex() + 1)
            .setAngle(event.getmProjectionPhoto().getRotation())
            .setImageIndex(event.getmPhotoIndexInPage() + 1)
            .setProjectionType(Constants.selectWhat)
            .build();
        try {
            // The view is refreshed only after the PC's receipt comes back; a failure to send is
            // printed and the UI stays as it was.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_ROTATE.getValue(), curImage.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    //旋转请求收到回执之后刷新ui
                    if (mvpView != null) {
                        mvpView.onRefreshAfterRotateChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(SFCMD sfcmd) {
        // Only P_P_MEDIA_PLAY_STATUS is handled. It is ignored when there is no current page or
        // the current page is not a video, and otherwise the whole list is handed to the view with
        // the current index.
        switch (sfcmd) {
            case P_P_MEDIA_PLAY_STATUS:
                ProjectionPage page = sfDataManager.getCurrentProjectPage();
                if (page == null || !page.isVideo()) {
                    break;
                }
                if (mvpView != null) {
                    //还是全部刷新
                    mvpView.changeMediaPlayStatus(sfDataManager.getPageIndex(), sfDataManager.getProjectList());
                }
                break;
        }
    }

    /**
     * Computes one full photo area and a half-size cell, both forced to 4:3. Worked example at
     * density 1 with a 50 px status bar on a 1920x1200 screen: needWidth 1820, needHeight 1086,
     * halfHeight 538, halfWidth 905. The ratio is about 1.68, above 1.333, so halfWidth becomes
     * 717 and needWidth becomes 1448.
     */
    public void initPhotoViewSize() {
        DisplayMetrics dm = SFApplication.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int needWidth = screenWidth - DensityUtil.dip2px(100);
        int needHeight = screenHeight - DensityUtil.getStateBarHeight(mAppCxt) - DensityUtil.dip2px(64);
        // The 10 dp is subtracted once before halving, so two half cells plus that gap fill the
        // available length.
        int halfHeight = (needHeight - DensityUtil.dip2px(10)) / 2;
        int halfWidth = (needWidth - DensityUtil.dip2px(10)) / 2;
        float realRatio = (float) (halfWidth) / halfHeight;
        // 按 4:3 的比例调整尺寸
        if (realRatio > 1.333F) {
            halfWidth = halfHeight * 4 / 3;
            needWidth = needHeight * 4 / 3;
        } else {
            halfHeight = halfWidth * 3 / 4;
            needHeight = needWidth * 3 / 4;
        }
        // Arguments go height first, then width; mvpView is not checked here, so this must only be
        // called while the view is attached.
        mvpView.setWidthAndHeight(halfHeight, halfWidth, needHeight, needWidth);
    }

    public void initData() {
        // The view is touched only when the sync repository has a top document-camera window;
        // otherwise this method does nothing. It then shows the stored pages and saved page index.
        if (SyncDataRepository.getInstance().getTopWinBaseItem(StudyfunNewSyncProto.WinType.WINTYPE_DOCUMENTCAMERA) != null) {
            mvpView.onShowProgress("");
            List<ProjectionPage> projectList = PhotoGramRepository.getInstance(mUserSession.getTeacherInfo().getUserName()).getProjectList();
            int pageIndex = PhotoGramRepository.getInstance(mUserSession.getTeacherInfo().getUserName()).getPageIndex();
            mvpView.showCheckSyncDataIfExist(projectList, pageIndex);
            mvpView.onHideProgress();
        }
    }

    public void initDataOfPhotoGramOfClasswork(ArrayList<String> photoPathList, ArrayList<Integer> photoIndexList) {
        // Returns before showing progress when GeneralUtils.isNotNullOrZeroSize rejects the path
        // list, so an empty selection leaves the view untouched.
        if (!GeneralUtils.isNotNullOrZeroSize(photoPathList)) {
            return;
        }
        mvpView.onShowProgress("");
        List<ProjectionPage> projectList = new ArrayList<>();
        {// 所有照片放在同一页
            List<ProjectionPhoto> photoList = new ArrayList<>();
            // photoIndexList is read at the same position as photoPathList, so it must be at least
            // as long as the path list.
            for (int i = 0; i < photoPathList.size(); i ++) {
                // The URL is httpAdd + "/static/" + user name + "/upload/" + path.
                // notifyPcOpenSinglePhoto splits on this same prefix to recover the path, so the
                // two must stay in step. Rotation starts at 0.
                ProjectionPhoto temp = new ProjectionPhoto(photoIndexList.get(i), UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName() + "/upload/" + photoPathList.get(i), 0);
                temp.setmUploadStatus(2);
                photoList.add(temp);
            }
            // All photos go into one page numbered 0, with the photo count as its size; the view
            // is then told page 0 is current.
            projectList.add(new ProjectionPage(0, photoPathList.size(), photoList));
        }
        mvpView.showCheckSyncDataIfExist(projectList, 0);
        mvpView.onHideProgress();
    }

    public void saveCurrentPageIndex(int index) {
        // The index is stored per teacher user name, the same key used to resolve the repository.
        sfDataManager.savePageIndex(mUserSession.getTeacherInfo().getUserName(), index);
    }


    /**
     * 通知pc打开实物投影
     */
    public void notifyOpenPhotoGram() {
        try {
            l.i("pad->pc 400 打开实物投影");
            // The payload is empty, and the receipt is only logged. Only RemoteException is caught
            // here.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_PHOTOGRAM.getValue(), new byte[0], new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 400 收到回执");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 425 视频直接投影到pc
     *
     * @param videoDuration 视频时长
     * @param pageToPrj
     */
    public void notifyPcVideoPrjDirect( int pageToPrj, int videoDuration) {
        try {
            // The duration is converted through BigDecimalUtils.convertsToInt, while pageToPrj is
            // sent as given with no 1 added, so the caller supplies the numbering the PC expects.
            StudyfunMessageProto.ProjectionDuration info = StudyfunMessageProto.ProjectionDuration.newBuilder()
                    .setVideoDuration(BigDecimalUtils.convertsToInt(videoDuration))
                    .setIndex(pageToPrj)
                    .build();
            l.i(String.format(Locale.getDefault(), "pad->pc 425 直接投影,时长%d,页码%d", info.getVideoDuration(), info.getIndex()));
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_VIDEO_PROJECTION_DIRECT.getValue(), info.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 425 收到回执");
                }
            });
        } catch (Exception e) {
            l.e("pad->pc 425 失败：", e);
        }
    }

    public void notifyOpenPhotoGramForTempWork() {
        try {
            // Empty payload, and the receipt handler does nothing.
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLASSWORK_OPEN.getValue(), new byte[0], new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyOpenPhotoGramForCoursePractice() {
        try {
            // Same as the class-work open request but with the course-practice command; the
            // receipt is ignored.
            SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_COURSEPRACTICE_OPEN.getValue(), new byte[0], new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {

                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param photoGramType 1 随堂作业投影，2 课堂练习投影
     */
    public void notifyClosePhotoGram(int photoGramType) {
        // Type 2 sends the course-practice close and type 1 sends the class-work close. Any other
        // value sends nothing. The payload here is null rather than an empty array.
        if (photoGramType == 2) {
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_COURSEPRACTICE_CLOSE.getValue(), null, new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (photoGramType == 1) {
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.SFCMD_SEND_CLOSE_ClASSWORK_PROJECTION.getValue(), null, new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void compressPicBeforePost(List<String> photoList) {
        // Compression runs asynchronously. The listener hides progress and posts the compressed
        // paths only if a view is still attached; otherwise the results are dropped and nothing is
        // posted.
        final CompressImgAsyTask compressImgAsyTask = new CompressImgAsyTask(photoList);
        compressImgAsyTask.setCompressListener(compressedPhotoList -> {
            if (mvpView != null) {
                mvpView.onHideProgress();
                postPictureToPcWithOutCheckNet(compressedPhotoList);
            }

        });
        // The argument given to execute is an empty string; the paths were already supplied
        // through the constructor.
        compressImgAsyTask.execute("");
    }

    public void postPictureToPcWithOutCheckNet(List<String> compressedPhotoList) {
        // 先调用打开实物投影
        notifyOpenPhotoGram();
        // The repository creates the new page from the compressed paths; its page number is what
        // the count message reports.
        ProjectionPage page = sfDataManager.addPhotoList(compressedPhotoList, mUserSession.getTeacherInfo().getUserName());

        // Indexed by photo count minus one: 1 photo picks "0", 4 photos pick "0000". The list must
        // therefore hold one to four paths, since any other size falls outside the array.
        String[] text = {"0", "00", "000", "0000"};
        StudyfunMessageProto.notifyCameraNum cr = StudyfunMessageProto.notifyCameraNum.newBuilder()
                .setPageNo(page.getPageNo() + 1)//pcPageNo从1开始, 本地pageNo从0开始
                .setImageNum(compressedPhotoList.size())
                .setProjectionType(10)
                .setIsShowPix(text[compressedPhotoList.size() - 1])
                .build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_COUNT.getValue(), cr.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The view is refreshed right after dispatch, from the repository page just added, without
        // waiting for any receipt.
        mvpView.onRefreshPhotoGram(sfDataManager.getProjectList());
    }

    public void notifyPcPhotoGramToPreOrBack(int isTakingPictureStatus, int imagesTotal) {
        try {
            StudyfunMessageProto.isTakingPictureStatus info = StudyfunMessageProto.isTakingPictureStatus.newBuilder()
                    .setIsTakingPicture(isTakingPictureStatus)
                    .setWindowType(10)
                    .setImageNumTotal(imagesTotal)
                    .build();
            // The log labels isTakingPicture 1 and 2 differently and prints nothing for other
            // values; the window type is always 10.
            l.i(String.format(Locale.getDefault(), "pad->pc 407 调整实物投影%s,isTakingPicture=%d,windowType=%d,imageNumTotal=%d", info.getIsTakingPicture() == 1 ? "置后" : (info.getIsTakingPicture() == 2 ? "置前" : ""), info.getIsTakingPicture(), info.getWindowType(), info.getImageNumTotal()));
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND.getValue(), info.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 407 收到回执");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void notifyPcChangePage(int pageIndex) {
        // pageIndex is 0-based locally, so index 0 is sent as pageNo 1.
        StudyfunMessageProto.JumpPage info = StudyfunMessageProto.JumpPage.newBuilder()
                .setPageNo(pageIndex + 1)
                .setWindowType(10)
                .build();
        try {
            l.i(String.format(Locale.getDefault(), "pad->pc 404 切换页面,pageNo=%d,windowType=%d", info.getPageNo(), info.getWindowType()));
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_OPEN_PHOTOGRAM_PAGE_INDEX.getValue(), info.toByteArray(), new AMainThreadReqCallback() {
                @Override
                public void receiveReceiptOnMainThread() {
                    l.i("pad->pc 404 收到回执");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知pc打开单张照片
     *
     * @param photo 要打开的照片
     */
    public void notifyPcOpenSinglePhoto(int imageNum, int pageIndex, int imageIndex, ProjectionPhoto photo, int photogramType) {
        // Maps the type to the projection type sent: 2 gives 17, 1 gives 18, and anything else
        // gives 10. Only 0, 1 and 2 reach a send below, so any other type sends nothing.
        int projectionType = photogramType == 2 ? 17 : (photogramType == 1 ? 18 : 10);
        if (photogramType == 2) {
            // Splitting on the upload URL prefix leaves the relative path in cs[1]. The photo's
            // path must contain that prefix, as built in initDataOfPhotoGramOfClasswork, or cs has
            // no second element.
            String[] cs = photo.getFilePath().split(UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName() + "/upload/");
            StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder()
                    .setPageNo(0)
                    .setImageNum(imageNum)
                    .setImageIndex(imageIndex + 1)
                    .setImage(cs[1])
                    .setImageDesc("")
                    .setProjectionType(projectionType)
                    .build();
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(), uploadSuccess.toByteArray(), new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (photogramType == 1) {
            String[] cs = photo.getFilePath().split(UserSession.getInstance().getHttpAdd() + "/static/" + UserSession.getInstance().getTeacherInfo().getUserName() + "/upload/");
            StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder()
                    .setPageNo(0)
                    .setImageNum(imageNum)
                    .setImageIndex(imageIndex + 1)
                    .setImage(cs[1])
                    .setImageDesc("")
                    .setProjectionType(18)
                    .build();
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(), uploadSuccess.toByteArray(), new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (photogramType == 0) {
            // Type 0 sends the photo's image name directly instead of a path cut from a URL.
            StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder()
                    .setPageNo(0)
                    .setImageNum(imageNum)
                    .setImageIndex(imageIndex + 1)
                    .setImage(photo.getImageName())
                    .setImageDesc("")
                    .setProjectionType(projectionType)
                    .build();
            try {
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(), uploadSuccess.toByteArray(), new AMainThreadReqCallback() {
                    @Override
                    public void receiveReceiptOnMainThread() {

                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知PC播放视频
     *
     * @param page
     */
    public void notifyPcPlayVideo(ChainedMainThreadCallback callback, ProjectionPage page) {
        // Sends nothing unless the page type is 2, it has a video, and that video has a non-blank
        // MD5. In those cases callback is never invoked by this method.
        if (page.getPageType() != 2) {
            return;
        }
        ProjectionVideo videoInfo = page.getProjectionVideo();
        if (videoInfo == null) {
            return;
        }
        if (StringUtils.isBlank(videoInfo.getMd5HexStr())) {
            return;
        }
        // Index -1 is sent together with the MD5 and the video's maximum progress as its duration.
        StudyfunMessageProto.ProjectionVideoFileInfo info = StudyfunMessageProto.ProjectionVideoFileInfo.newBuilder()
                .setIndex(-1)
                .setMd5HexStr(videoInfo.getMd5HexStr())
                .setVideoDuration(videoInfo.getMaxProgress())
                .build();
        l.i(String.format(Locale.getDefault(), "pad->pc 427 开始播放视频, md5HexStr=%s, maxProgress=%d", videoInfo.getMd5HexStr(), videoInfo.getMaxProgress()));
        try {
            // The processor only logs the receipt; whatever returning false means is decided
            // inside ChainedMainThreadCallback.
            callback.addProcessor(() -> {
                l.i("pad->pc 427 收到回执");
                return false;
            });
            // Once the status changes, the cache is updated only when the new status is a
            // PlayStatusEnum. It uses the repository's page index at that moment, not the page
            // passed in, so changing pages before the receipt updates the newer page.
            callback.addPostProcessor((oldStatus, newStatus) -> {
                if (newStatus instanceof PlayStatusEnum) {
                    int pageNoInX = sfDataManager.getPageIndex();
                    String userName = mUserSession.getTeacherInfo().getUserName();
                    if (sfDataManager.updateVideoMediaPlayStatusSelective(
                            sfDataManager.getPageIndex(), ((PlayStatusEnum) newStatus).getValue(),
                            -1, -1, -1, -1, userName)) {
                        l.i(String.format(Locale.getDefault(), "修改第%d页(1-based)播放状态由" + oldStatus + "到" + newStatus, pageNoInX + 1));
                    }
                }
            });
            // The processors are attached before sending. If the send throws RemoteException they
            // stay on the callback but no receipt will run them.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_START_PLAY_VIDEO.getValue(), info.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知PC暂停播放视频
     *
     * @param page
     */

    public void notifyPcPauseVideo(ChainedMainThreadCallback callback, ProjectionPage page) {
        // Same guards as play, plus the cached status must be PLAYING, so a paused or stopped
        // video sends no pause request.
        if (page.getPageType() != 2) {
            return;
        }
        ProjectionVideo videoInfo = page.getProjectionVideo();
        if (videoInfo == null) {
            return;
        }
        if (StringUtils.isBlank(videoInfo.getMd5HexStr())) {
            return;
        }
        if (videoInfo.getPlayStatus() != PlayStatusEnum.PLAYING.getValue()) {
            return;
        }
        StudyfunMessageProto.ProjectionVideoFileInfo info = StudyfunMessageProto.ProjectionVideoFileInfo.newBuilder()
                .setIndex(-1)
                .setMd5HexStr(videoInfo.getMd5HexStr())
                .setVideoDuration(videoInfo.getMaxProgress())
                .build();
        l.i(String.format(Locale.getDefault(), "pad->pc 429 暂停播放视频, md5HexStr=%s", videoInfo.getMd5HexStr()));
        try {
            callback.addProcessor(() -> {
                l.i("pad->pc 429 收到回执");
                return false;
            });
            // Mirrors the play post-processor: the cached status of whatever page is current when
            // the status changes is set to the new PlayStatusEnum value.
            callback.addPostProcessor((oldStatus, newStatus) -> {
                if (newStatus instanceof PlayStatusEnum) {
                    int pageNoInX = sfDataManager.getPageIndex();
                    String userName = mUserSession.getTeacherInfo().getUserName();
                    if (sfDataManager.updateVideoMediaPlayStatusSelective(
                            sfDataManager.getPageIndex(), ((PlayStatusEnum) newStatus).getValue(),
                            -1, -1, -1, -1, userName)) {
                        l.i(String.format(Locale.getDefault(), "修改第%d页(1-based)播放状态由" + oldStatus + "到" + newStatus, pageNoInX + 1));
                    }
                }
            });
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO.getValue(), info.toByteArray(), callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始收到PC推送回来的播放状态信息
     */
    public void notifyPcStartPushMediaPlayStatus() {
        try {
            l.i("pad->pc 7002 开始推送媒体播放信息");
            // The payload is the int -1 encoded through ByteUtils.int2byte. Unlike the
            // AMainThreadReqCallback requests, this callback also reports timeouts, but both
            // outcomes are only logged.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS.getValue(), ByteUtils.int2byte(-1), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("pad->pc 7002 成功");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("pad->pc 7002 失败：超时");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止收到由PC推送回来的播放状态信息
     */
    public void notifyPcStopPushMediaPlayStatus() {
        try {
            l.i("pad->pc 7003 停止推送媒体播放信息");
            // Same -1 payload as the start-push request; stopping changes no local state.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_STOP_PUSH_MEDIA_PLAY_STATUS.getValue(), ByteUtils.int2byte(-1), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("pad->pc 7003 成功");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("pad->pc 7003 失败：超时");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整播放进度
     */
    public void notifyPcMediaPlayStatus(int resId, int currentProgress, int totalProgress) {
        // The resId argument is not used. The flags mark progress as changed and volume as
        // unchanged, so only the progress fields carry new values.
        StudyfunMessageProto.MediaPlayStatus info = StudyfunMessageProto.MediaPlayStatus.newBuilder()
                .setResId(-1) // 暂时通知所有媒体状态
                .setResType(ResourceType.RESTYPE_DOCUMENTCAMERA.getValue())
                .setProgressChanged(1)
                .setCurrentProgress(currentProgress)
                .setTotalProgress(totalProgress)
                .setVolumeChanged(0)
                .build();

        try {
            // The logged resId is the value read back from the message, so it always prints -1.
            l.i(String.format(Locale.getDefault(), "pad->pc 7004 改变媒体播放进度,resId=%d,progress=%d,totalProgress=%d", info.getResId(), currentProgress, totalProgress));
            SFApplication.sdkService.requestWithCallback(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), info.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("pad->pc 7004 成功");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("pad->pc 7004 失败：超时");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调整播放音量
     */
    public void notifyPcMediaVolumeStatus(int resId, int currentVolume, int totalVolume) {
        // Mirror of the progress message with the flags swapped: volume changed, progress
        // unchanged.
        StudyfunMessageProto.MediaPlayStatus info = StudyfunMessageProto.MediaPlayStatus.newBuilder()
                .setResId(-1) // 暂时通知所有媒体状态
                .setResType(ResourceType.RESTYPE_DOCUMENTCAMERA.getValue())
                .setProgressChanged(0)
                .setVolumeChanged(1)
                .setCurrentVolume(currentVolume)
                .setTotalVolume(totalVolume)
                .build();

        try {
            l.i(String.format(Locale.getDefault(), "pad->pc 7004 改变媒体音量,resId=%d,progress=%d,totalProgress=%d", info.getResId(), currentVolume, totalVolume));
            SFApplication.sdkService.requestWithCallback(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), info.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("pad->pc 7004 成功");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("pad->pc 7004 失败：超时");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断当前视频是否在播放，播放的话，发消息和通知
     */
    public void notifyCurrentVideoStopNow() {
        // The page index is captured now, so the receipt updates this page even if the user
        // switches pages before it arrives.
        final int pageIndex = sfDataManager.getPageIndex();

        ChainedMainThreadCallback callback = new ChainedMainThreadCallback();
        // On receipt the cached status is set to STOP, and the fifth argument 0 is the progress
        // reset named in the log. The view then reloads that page's media controls.
        callback.addProcessor(() -> {
            String userName = mUserSession.getTeacherInfo().getUserName();
            boolean isSuccess = sfDataManager.updateVideoMediaPlayStatusSelective(
                    pageIndex, PlayStatusEnum.STOP.getValue(),
                    -1, -1, 0, -1, userName);
            l.i(String.format(Locale.getDefault(), "修改第%d页(1-based)的视频缓存播放状态为停止，播放进度为0 %s",
                    pageIndex + 1, isSuccess ? "成功" : "失败"));
            if (mvpView != null) {
                mvpView.onHideProgress();
                // Reads the page by the captured index, so the list must still contain that index
                // when the receipt arrives.
                ProjectionPage page = sfDataManager.getProjectList().get(pageIndex);
                mvpView.reloadMediaStatus(pageIndex, page);
            }
            return false;
        });
        // Progress is shown only when a pause was actually sent. When nothing is playing, this
        // processor never runs and the cache stays unchanged.
        if (notifyPcPauseCurrentVideo(callback)) {
            if (mvpView != null) {
                mvpView.onShowProgress("");
            }
        }
    }

    /**
     * 暂停当前视频，收到回执后修改本地缓存状态
     */
    public void notifyCurrentVideoPauseNow() {
        final int pageIndex = sfDataManager.getPageIndex();
        ChainedMainThreadCallback callback = new ChainedMainThreadCallback();
        // Same flow as the stop variant but records PAUSE and leaves the progress argument at -1,
        // so the play position is kept.
        callback.addProcessor(() -> {
            String userName = mUserSession.getTeacherInfo().getUserName();
            boolean isSuccess = sfDataManager.updateVideoMediaPlayStatusSelective(
                    pageIndex, PlayStatusEnum.PAUSE.getValue(),
                    -1, -1, -1, -1, userName);
            l.i(String.format(Locale.getDefault(), "修改第%d页(1-based)的视频缓存播放状态为暂停 %s",
                    pageIndex + 1, isSuccess ? "成功" : "失败"));
            if (mvpView != null) {
                mvpView.onHideProgress();
                ProjectionPage page = sfDataManager.getProjectList().get(pageIndex);
                mvpView.reloadMediaStatus(pageIndex, page);
            }
            return false;
        });
        // As with stop, progress is shown only after a request is handed to the service, so the
        // receipt handler is what hides it.
        if (notifyPcPauseCurrentVideo(callback)) {
            if (mvpView != null) {
                mvpView.onShowProgress("");
            }
        }
    }

    /**
     * 暂停 pc端当前播放的视频
     */
    private boolean notifyPcPauseCurrentVideo(ChainedMainThreadCallback callback) {
        {
            // Returns false and sends nothing unless the current page is type 2, has a video with
            // a non-blank MD5, and is cached as PLAYING. It returns true only when the request
            // was handed to the service without an error.
            ProjectionPage page = sfDataManager.getCurrentProjectPage();
            // Reads the repository's current page rather than a page from the caller, so the
            // callers' captured index and this page agree only if the page has not changed in
            // between.
            if (page == null || page.getPageType() != 2) {
                return false;
            }
            ProjectionVideo videoInfo = page.getProjectionVideo();
            if (videoInfo == null) {
                return false;
            }
            if (StringUtils.isBlank(videoInfo.getMd5HexStr())) {
                return false;
            }
            if (videoInfo.getPlayStatus() != PlayStatusEnum.PLAYING.getValue()) {
                return false;
            }
            StudyfunMessageProto.ProjectionVideoFileInfo info = StudyfunMessageProto.ProjectionVideoFileInfo.newBuilder()
                    .setIndex(-1)
                    .setMd5HexStr(videoInfo.getMd5HexStr())
                    .setVideoDuration(videoInfo.getMaxProgress())
                    .build();
            l.i(String.format(Locale.getDefault(), "pad->pc 429 暂停播放视频, md5HexStr=%s", videoInfo.getMd5HexStr()));
            try {
                // This logging processor is added after the caller's processors, so it comes last
                // on the callback.
                callback.addProcessor(() -> {
                    l.i("pad->pc 429 成功");
                    return false;
                });
                SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_PAUSE_PLAY_VIDEO.getValue(), info.toByteArray(), callback);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    @Override
    public void detachView() {
        // The base class is detached first; the log line includes this presenter's toString.
        super.detachView();
        l.i(toString() + "detachView");
    }

    public void notifyPcClosePhotoGram() {
        l.i("pc-pad 402 关闭实物投影");
        try {
            // Close request with an empty payload; success and timeout are only logged and change
            // no local state.
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_PROJECTION_CLOSE.getValue(), new byte[0], new IReqCallback.Stub() {

                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("pad->pc 402 成功");
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("pad->pc 402 失败：超时");
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
