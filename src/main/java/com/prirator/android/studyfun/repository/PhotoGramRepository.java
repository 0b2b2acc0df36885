/*
 * Keeps an ordered list of projection pages in memory, where photo pages have page type 1 and
 * video pages have page type 2, together with a current page index, and mirrors both to a per-user
 * key-value disk cache. Each add method appends a page whose pageNo is the list size before the
 * append, then rewrites the cached JSON. The photo upload path starts in ansyUploadPicToPic, which
 * posts the file over HTTP and then hands the server's image name to notifyPcProjectionResult,
 * which sends it as a protobuf message through the SDK service. Every failure goes through
 * processUploadFailed. The outcome, status 1 for failure or 2 for success, is written to the
 * photo, persisted and posted as an UploadEvent. The upload map, keyed by photo tag, stops the
 * same photo from being uploaded twice at once until an outcome releases its tag.
 */
package com.prirator.android.studyfun.repository;

import android.os.RemoteException;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.NetworkUtil;
import com.prirator.android.app.commonlibs.util.json.GsonHelper;
import com.prirator.android.app.commonlibs.util.request.http.OkHttpUtil;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.bean.photogram.ProjectionPage;
import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;
import com.prirator.android.studyfun.bean.photogram.ProjectionVideo;
import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;
import com.prirator.android.studyfun.constant.PlayStatusEnum;
import com.prirator.android.studyfun.constant.event.UploadEvent;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.TimeHelper;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.android.studyfun.view.photogram.UploadPicCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class PhotoGramRepository extends BaseRepository {

    /**
     * Pages in display order, where a page's position is its index. This object is handed out
     * directly by getProjectList, so callers that change it change the repository's state.
     */
    private List<ProjectionPage> projectList = new ArrayList<>();

    /**
     * Current page position, restored from the cache at construction. It is not checked against
     * the list size; getCurrentProjectPage returns null when it is out of range.
     */
    private int pageIndex = 0;


    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile PhotoGramRepository mInstance = null;

    /**
     * Loads the cached page JSON and page index for userName. Each read is guarded separately, so
     * a broken index entry does not prevent the pages from loading.
     */
    private PhotoGramRepository(String userName) {
        String cachedInfoStr = "";
        try {
            cachedInfoStr = KeyValueDiskCache.getValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_INFO, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cachedPageIndexStr = KeyValueDiskCache.getValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_PAGE_INFO, userName);
            if (GeneralUtils.isNotNullOrEmpty(cachedPageIndexStr)) {
                pageIndex = Integer.parseInt(cachedPageIndexStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Integer.parseInt throws before assigning, so this keeps the index at 0 when the
            // cached text is not a number.
            pageIndex = 0;
        }

        if (GeneralUtils.isNotNullOrEmpty(cachedInfoStr)) {
            // A parse that yields null or an empty list leaves projectList empty.
            List<ProjectionPage> temList = GsonHelper.toArray(cachedInfoStr, ProjectionPage.class);
            projectList.clear();
            if (GeneralUtils.isNotNullOrZeroSize(temList)) {
                projectList.addAll(temList);
            }
        } else {
            projectList = new ArrayList<>();
        }

    }

    public List<ProjectionPage> getProjectList() {
        return projectList;
    }

    public void setProjectList(List<ProjectionPage> projectList) {
        this.projectList = projectList;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Memory is updated before the disk write, so a failed write still leaves the new index in use
     * for this session.
     */
    public void savePageIndex(String userName, int pageIndex1) {
        this.pageIndex = pageIndex1;
        try {
            // The index is stored as decimal text, for example 3 becomes "3", which the
            // constructor reads back with parseInt.
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_PAGE_INFO,
                    userName, pageIndex1 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * userName is used only when the instance is first created. Later calls return the same
     * instance, loaded for that first user, until clear() sets mInstance back to null.
     */
    public static PhotoGramRepository getInstance(String userName) {
        if (mInstance == null) {
            synchronized (PhotoGramRepository.class) {
                if (mInstance == null) {
                    mInstance = new PhotoGramRepository(userName);
                }
            }
        }
        return mInstance;
    }

    public void updateProjectListCache(String userName) {
        // An empty list is never written. Emptying projectList in memory therefore leaves the old
        // cache entry in place, which is why clearProjectList removes the entry explicitly.
        if (GeneralUtils.isNullOrZeroSize(projectList)) {
            return;
        }
        try {
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_INFO, userName, GsonHelper.toJson(projectList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both disk entries, the page JSON by removal and the index by writing "0", then the
     * in-memory state. It also empties the upload map, so tags of uploads still in flight no
     * longer block a new upload.
     */
    public void clearProjectList(String userName) {
        try {
            KeyValueDiskCache.removeValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_INFO, userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.PHOTOGRAM_PAGE_INFO,
                    userName, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pageIndex = 0;
        if (GeneralUtils.isNotNullOrZeroSize(projectList)) {
            projectList.clear();
        }

        if (!mUploadMap.isEmpty()) {
            mUploadMap.clear();
        }
    }

    /**
     * Wraps one file in a single-photo page. The tag is the current time in milliseconds, and it
     * later serves as the photo's key in the upload map.
     */
    public ProjectionPage addPhoto(String filePathStr, String userName) {
        ProjectionPhoto photo = new ProjectionPhoto();
        photo.setFilePath(filePathStr);
        photo.setFileNo(0);
        photo.setTag(TimeHelper.getCurMillis());
        ProjectionPage exProjectPage = new ProjectionPage();
        // The page number equals the index the page will have after the add. For example, a list
        // of 2 pages gives pageNo 2.
        exProjectPage.setPageNo(projectList.size());
        exProjectPage.setPhotoCount(1);
        exProjectPage.setPageType(1);
        List<ProjectionPhoto> exList = new ArrayList<>();
        exList.add(photo);
        exProjectPage.setProjectPage(exList);
        this.projectList.add(exProjectPage);
        updateProjectListCache(userName);
        return exProjectPage;
    }

    public ProjectionPage addPhotoList(List<String> photoList, String userName) {
        ProjectionPage exProjectPageTmp = new ProjectionPage();
        exProjectPageTmp.setPageNo(projectList.size());
        // An empty photoList still adds a page, with photo count 0 and no photos.
        exProjectPageTmp.setPhotoCount(photoList.size());
        exProjectPageTmp.setPageType(1);
        List<ProjectionPhoto> tmpList = new ArrayList<>();
        for (int index = 0; index < photoList.size(); index++) {
            String photoPath = photoList.get(index);
            ProjectionPhoto tmpPhoto = new ProjectionPhoto();
            tmpPhoto.setFilePath(photoPath);
            tmpPhoto.setFileNo(index);
            // Spacing the tags by 2 keeps them distinct within one page. For example, with a time
            // of 1000, three photos get tags 1000, 1002 and 1004.
            long tag = 2 * index + TimeHelper.getCurMillis();
            tmpPhoto.setTag(tag);
            tmpList.add(tmpPhoto);
        }
        exProjectPageTmp.setProjectPage(tmpList);

        projectList.add(exProjectPageTmp);
        updateProjectListCache(userName);
        return exProjectPageTmp;
    }

    /**
     * Adds a video page holding only its progress maximum and MD5 text. The MD5 may be empty here
     * and filled later by updateLastVideoMd5HexStr.
     */
    public ProjectionPage addVideo(int maxProgress, String md5HexStr, String userName) {
        ProjectionPage pageData = new ProjectionPage();
        pageData.setPageNo(projectList.size());
        pageData.setPageType(2);
        ProjectionVideo projectionVideo = new ProjectionVideo();
        projectionVideo.setMaxProgress(maxProgress);
        projectionVideo.setMd5HexStr(md5HexStr);

        pageData.setProjectionVideo(projectionVideo);
        projectList.add(pageData);
        updateProjectListCache(userName);
        return pageData;
    }

    /**
     * 更新最后一个视频的文件MD5
     * @param md5HexStr
     * @return true:更新成功
     */
    public boolean updateLastVideoMd5HexStr(String md5HexStr, String userName) {
        if (StringUtils.isEmpty(md5HexStr)) {
            return false;
        }
        // This holds the list size, so the last page is at lastIndex - 1. An empty list returns
        // false.
        int lastIndex = getProjectList().size();
        if (lastIndex < 1) {
            return false;
        }
        ProjectionPage pageData = getProjectList().get(lastIndex - 1);
        if (pageData == null) {
            return false;
        }

        if (pageData.getPageType() != 2) {
            return false;
        }

        ProjectionVideo projectionVideo = pageData.getProjectionVideo();
        if (projectionVideo == null) {
            return false;
        }

        if (StringUtils.isNotEmpty(projectionVideo.getMd5HexStr())) {
            //已经不为空了,不做处理
            return false;
        }
        projectionVideo.setMd5HexStr(md5HexStr);
        updateProjectListCache(userName);
        return true;
    }

    /**
     * 更新最后一个视频自动播放
     * @return true:更新成功
     */
    public boolean updateLastVideoAutoPlay() {
        int lastIndex = getProjectList().size();
        if (lastIndex < 1) {
            return false;
        }
        ProjectionPage pageData = getProjectList().get(lastIndex - 1);
        if (pageData == null) {
            return false;
        }

        if (pageData.getPageType() != 2) {
            return false;
        }

        ProjectionVideo projectionVideo = pageData.getProjectionVideo();
        if (projectionVideo == null) {
            return false;
        }

        // A video that is playing or paused keeps its status; only other states are switched to
        // auto play.
        if (projectionVideo.getPlayStatus() == PlayStatusEnum.PLAYING.getValue()
                || projectionVideo.getPlayStatus() == PlayStatusEnum.PAUSE.getValue()) {
            return false;
        }

        // Unlike the other updates, this change is not written to the disk cache.
        projectionVideo.setPlayStatus(PlayStatusEnum.PAD_AUTO_PLAY.getValue());
        return true;
    }

    /**
     * 选择更新视频播放状态
     * @param playStatus
     * @return true:更新成功
     */
    public boolean updateVideoMediaPlayStatusSelective(int index, int playStatus,
                                                       int volume, int maxVolume, int progress,
                                                       int maxProgress, String userName) {
        // Only the last page is special-cased elsewhere; here any page index is accepted if it is
        // below the size and points at a video page.
        if (GeneralUtils.isNullOrZeroSize(this.projectList)) {
            return false;
        }

        if (index >= this.projectList.size()) {
            return false;
        }
        ProjectionPage pageData = this.projectList.get(index);
        if (pageData == null) {
            return false;
        }

        if (pageData.getPageType() != 2) {
            return false;
        }

        ProjectionVideo projectionVideo = pageData.getProjectionVideo();
        if (projectionVideo == null) {
            return false;
        }

        // A negative argument means leave that field unchanged. For example, playStatus -1 with
        // progress 40 updates only the progress.
        if (playStatus >= 0) {
            projectionVideo.setPlayStatus(playStatus);
        }

        if (maxProgress >= 0) {
            projectionVideo.setMaxProgress(maxProgress);
        }

        if (progress >= 0) {
            projectionVideo.setProgress(progress);
        }

        if (volume >= 0) {
            projectionVideo.setVolume(volume);
        }

        if (maxVolume >= 0) {
            projectionVideo.setMaxVolume(maxVolume);
        }
        updateProjectListCache(userName);
        return true;
    }

    /**
     * Sums the stored photoCount of every page, video pages included.
     */
    public int getAllPhotoCount() {
        int count = 0;
        for (ProjectionPage tmp : projectList) {
            count += tmp.getPhotoCount();
        }
        return count;
    }

    /**
     * Copies only the rotation from info. Out-of-range page or photo indexes, and non-photo pages,
     * are ignored. The cache is written under the session teacher's user name.
     */
    public void updateProjectPhotoRotateByInfo(int pageIndex, int photoIndex, ProjectionPhoto info) {
        if (pageIndex >= projectList.size()) {
            return;
        }
        ProjectionPage pageData = projectList.get(pageIndex);
        if (pageData == null || !pageData.isPhoto()) {
            return;
        }
        List<ProjectionPhoto> projectPage = pageData.getProjectPage();
        if (photoIndex >= projectPage.size()) {
            return;
        }

        projectPage.get(photoIndex).setRotation(info.getRotation());
        updateProjectListCache(UserSession.getInstance().getTeacherInfo().getUserName());
    }

    /**
     * Returns null when the saved index is not below the list size, for example after
     * clearProjectList or while the list is still empty.
     */
    public ProjectionPage getCurrentProjectPage() {
        if (getPageIndex() >= projectList.size()) {
            return null;
        }

        return projectList.get(getPageIndex());
    }

    @Override
    public void clear() {
        mUploadMap.clear();
        projectList.clear();
        mInstance = null;
    }

    /*************************************
     * ---------- 上传业务代码start----------
     *************************************/

    private Map<Long, Boolean> mUploadMap = new ConcurrentHashMap<>();

    /**
     * Keys are tags of photos whose upload is in progress. The stored value is always false, so
     * only key presence matters.
     */
    private boolean inUploadMap(long tag) {
        return mUploadMap.containsKey(tag);
    }

    private void addTag(long tag) {
        mUploadMap.put(tag, false);
    }

    private void deleteTag(long tag) {
        mUploadMap.remove(tag);
    }

    /**
     * Marks the photo as failed with status 1, persists it, and frees its tag so a later call can
     * retry. It then posts an UploadEvent with status 1 for the page and photo position.
     */
    private void processUploadFailed(ProjectionPhoto fileInfo, String userName, int pageIndex, int photoIndex) {
        fileInfo.setmUploadStatus(1);
        updateProjectListCache(userName);
        deleteTag(fileInfo.getTag());
        EventBus.getDefault().post(new UploadEvent(pageIndex, photoIndex, 1));
    }
    
    /**
     * Requires Wi-Fi and an existing file; otherwise the photo is marked failed right away. A
     * photo whose tag is already in the map returns silently, with no event.
     */
    public void ansyUploadPicToPic(int photoCountInPage, int pageIndex, int indexInPage, ProjectionPhoto projectionPhoto, UploadPicCallBack back) {
        l.i("ansyUploadPicToPic start . pageIndex:" + pageIndex + ", photoCountInPage:" + photoCountInPage + ", indexInPage:" + indexInPage);
        final String userName = UserSession.getInstance().getTeacherInfo().getUserName();
        String url = UserSession.getInstance().getHttpAdd() + "/api/upload";

        if (!NetworkUtil.isWifiConnected()) {
            processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
            l.i("ansyUploadPicToPic  onNetNull . ");
            return;
        }

        File file = new File(projectionPhoto.getFilePath());
        if (!file.exists()) {
            processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
            l.i("ansyUploadPicToPic  fileNotExist . ");
            return;
        }
        long tag = projectionPhoto.getTag();
        if (inUploadMap(tag)) {
            l.i("ansyUploadPicToPic   has inMap tag:" + tag);
            return;
        }
        // The tag is registered before the request starts. It stays in the map until
        // processUploadFailed or the success receipt removes it.
        addTag(tag);

        // The file is sent under the form field "file1". The callbacks run on OkHttp's threads,
        // not the caller's.
        OkHttpUtil.getInstance().requestAsyncPostFileByTag(url, file, "file1", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // The response body text is taken as the server-side image name and is
                    // forwarded to the PC notification.
                    String imageName = response.body().string();
                    l.i("ansyUploadPicToPic isSuccessful . pageIndex:" + pageIndex + ", photoCountInPage:" + photoCountInPage + ", indexInPage:" + indexInPage + ", imageName:" + imageName);
                    notifyPcProjectionResult(userName, photoCountInPage, pageIndex, indexInPage, imageName, projectionPhoto);
                } else {
                    // An unsuccessful response is closed here because its body is never read.
                    response.close();
                    uploadFail();
                }
            }

            private void uploadFail() {
                processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
                l.i("ansyUploadPicToPic uploadFail . pageIndex:" + pageIndex + ", photoCountInPage:" + photoCountInPage + ", indexInPage:" + indexInPage);
            }
        });
    }
    
    /**
     * Only a receipt from the SDK service marks the photo uploaded; a background app state, a
     * timeout or a thrown exception all mark it failed.
     */
    void notifyPcProjectionResult(final String userName, final int photoCountInPage, final int pageIndex, final int indexInPage, final String imageName, final ProjectionPhoto projectionPhoto) {
        if (SFApplication.mIsInBackGround) {
            l.i("notifyPcProjectionResult receiveReceipt .but mIsInBackGround. so failed");
            processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
            return;
        }
        // Page and image positions are sent one-based. For example, pageIndex 0 and indexInPage 2
        // are sent as page 1, image 3.
        StudyfunMessageProto.uploadSuccess uploadSuccess = StudyfunMessageProto.uploadSuccess.newBuilder()
                                                    .setPageNo(pageIndex + 1)
                                                    .setImageNum(photoCountInPage)
                                                    .setImageIndex(indexInPage + 1)
                                                    .setImage(imageName)
                                                    .setImageDesc("")
                                                    .setProjectionType(10).build();
        try {
            SFApplication.sdkService.requestWithCallback(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT.getValue(), uploadSuccess.toByteArray(), new IReqCallback.Stub() {
                @Override
                public void receiveReceipt() throws RemoteException {
                    l.i("notifyPcProjectionResult receiveReceipt . pageIndex:" + pageIndex + ", photoCountInPage:" + photoCountInPage + ", indexInPage:" + indexInPage + ", imageName:" + imageName);
                    // Status 2 marks success. The image name is stored so the persisted page keeps
                    // the server name, and the tag is released after the cache write.
                    projectionPhoto.setmUploadStatus(2);
                    projectionPhoto.setImageName(imageName);
                    updateProjectListCache(userName);
                    deleteTag(projectionPhoto.getTag());
                    EventBus.getDefault().post(new UploadEvent(pageIndex, indexInPage, 2));
                }

                @Override
                public void timeout() throws RemoteException {
                    l.i("notifyPcProjectionResult timeout . pageIndex:" + pageIndex + ", photoCountInPage:" + photoCountInPage + ", indexInPage:" + indexInPage);
                    processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
                }
            });
        } catch (Exception e) {
            // An exception from requestWithCallback, such as a RemoteException, is handled like a
            // timeout.
            e.printStackTrace();
            processUploadFailed(projectionPhoto, userName, pageIndex, indexInPage);
        }

    }

    /*************************************
     * ---------- 上传业务代码end ----------
     *************************************/

}
