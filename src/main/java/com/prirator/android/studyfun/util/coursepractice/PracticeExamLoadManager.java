/*
 * Keeps one manager that decides whether a practice HTML file can be served from disk or must be
 * downloaded. loadWebFileByFileId combines two facts: whether the file exists, and the id's status
 * in mStatusMap. It then reports through the callback or starts a download. A successful download
 * removes the status entry, and a failed one stores STATUS_ERROR. These entries steer the next
 * load of the same id.
 */
package com.prirator.android.studyfun.util.coursepractice;

import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.app.commonlibs.util.request.file.IFileRequestResult;
import com.prirator.android.app.commonlibs.util.request.file.OkFileUtil;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.util.UserSession;

import java.io.File;
import java.util.HashMap;

public class PracticeExamLoadManager {

    /**
     * Created lazily on first access. release() sets this to null so the next getInstance builds a
     * fresh manager.
     */
    private static PracticeExamLoadManager INSTANCE;

    private HashMap<String, Integer> mStatusMap = new HashMap<>();

    private String mDirPath = "";

    private PracticeExamLoadManager() {

        // Drops the last character of the storage path before use. For example, "cache/practice/"
        // becomes "cache/practice", and the id "/p1" then resolves to "cache/practice/p1". An
        // empty path would make substring throw.
        String practicePath = LocalFileStorageManager.getInstance().
                getCoursePracticeHtmlPath();

        mDirPath = practicePath.substring(0,practicePath.length()-1);

    }

    public static PracticeExamLoadManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PracticeExamLoadManager();
        }
        return INSTANCE;
    }

    final String getFilePath(String practiceId) {
        return mDirPath + practiceId;
    }

    private boolean isFileExist(String practiceId) {
        String filePath = getFilePath(practiceId);
        File tFile = new File(filePath);
        return tFile.exists();
    }

    /**
     * An id with no entry counts as STATUS_DEFALULT, which is also what removing an entry
     * restores.
     */
    private int getStatusById(String practiceId) {
        if (mStatusMap.containsKey(practiceId)) {
            return mStatusMap.get(practiceId);
        }
        return LoadState.STATUS_DEFALULT;
    }

    final void removeStatusById(String practiceId) {
        if (mStatusMap.containsKey(practiceId)) {
            mStatusMap.remove(practiceId);
        }
    }

    final int updateStausById(String practiceId, int status) {
        mStatusMap.put(practiceId, status);
        return status;
    }

    public void release() {
        mStatusMap.clear();
        INSTANCE = null;
    }

    public void loadWebFileByFileId(String practiceId,
            final LoadPractiseCallBack callback) {

        int status = getStatusById(practiceId);

        boolean isFileEixst = isFileExist(practiceId);

        // Status values outside the four known codes match no switch case, so no callback is made.
        if (isFileEixst) {

            checkStatusMapWhenLocalExists(practiceId,status,callback);

        } else {
            checkStatusMapWhenFileNotExists(practiceId, status, callback);
        }
    }

    /**
     * 本地文件存在时，根据状态监听回调返回
     */
    private void checkStatusMapWhenLocalExists(String fileId, int status,
            LoadPractiseCallBack callback) {
        switch (status) {
            // A file on disk is served when no download is running or failed.
            case LoadState.STATUS_NORMAL:
            case LoadState.STATUS_DEFALULT:
                callback.dealPractiseDetailSuccess(fileId,getFilePath(fileId));
                break;
            case LoadState.STATUS_DOWNLOADING:
                callback.dealPractiseDownloading(fileId);
                break;
            case LoadState.STATUS_ERROR:
                // A stored error is reported even though a file is on disk.
                callback.dealPractiseDetailError(fileId);
                break;
        }
    }

    /**
     * 本地文件不存在时，根据状态监听回调返回
     */
    private void checkStatusMapWhenFileNotExists(String fileId, int status,
            LoadPractiseCallBack callback) {
        switch (status) {
            // With no file on disk, an unknown id or one that failed before starts a download, so
            // a failure is retried on the next load.
            case LoadState.STATUS_DEFALULT:
            case LoadState.STATUS_ERROR:
                downLoadPractiseDetailById(fileId, callback);
                break;
            case LoadState.STATUS_DOWNLOADING:
                callback.dealPractiseDownloading(fileId);
                break;
            case LoadState.STATUS_NORMAL:
                // 如果对应状态为下载正常，但是文件不存在，则删除掉，以重新下载
                removeStatusById(fileId);
                break;
        }

    }

    /**
     * 下载文件，根据文件下载状态监听返回，在start和success成功时分别开启和关闭下载状态对应map记录
     */
    private synchronized void downLoadPractiseDetailById(final String fileId,
            final LoadPractiseCallBack callback) {
        // Marking the id as downloading first makes other loads for this id report downloading
        // instead of starting a second download.
        updateStausById(fileId, LoadState.STATUS_DOWNLOADING);

        // This callback runs on the caller's thread, while the result callbacks below are posted
        // to SFApplication.mHandler.
        callback.dealPractiseDownloading(fileId);

        // The URL is the session host, a separator, "static", then the id appended directly.
        String downUrl = UserSession.getInstance().getHttpAdd() + File.separator + "static" + fileId;
        OkFileUtil.getInstance().downFileByTag(mDirPath, "", "", downUrl, new IFileRequestResult() {
            @Override
            public void onSuccessful(Object object) {
                // Removing the entry returns the id to the default status. With the file now on
                // disk, later loads report success at once.
                removeStatusById(fileId);
                SFApplication.mHandler.post(() -> {
                    if(null != callback){
                        callback.dealPractiseDetailSuccess(fileId, getFilePath(fileId));
                    }
                });

            }

            @Override
            public void onFailure(String s, int i, Object object) {

                updateStausById(fileId, LoadState.STATUS_ERROR);
                SFApplication.mHandler.post(() -> {
                    if(null != callback){
                        callback.dealPractiseDetailError(fileId);
                    }
                });
            }

            @Override
            public void update(long l, long l1, boolean b) {

            }

            @Override
            public void onCompleted() {

            }
        }, fileId);
    }

}
