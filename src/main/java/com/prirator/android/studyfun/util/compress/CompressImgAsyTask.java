/*
 * Compresses a list of photo files on a background thread into the app's photo folder. It then
 * hands the new paths back on the main thread.
 */
package com.prirator.android.studyfun.util.compress;

import android.os.AsyncTask;

import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.studyfun.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class CompressImgAsyTask extends AsyncTask<String, List<String>, List<String>> {
    private List<String> pathList;
    private CompressImgCallBack compressImgCallBack;

    /**
     * The paths come from here and not from execute() arguments, which doInBackground ignores.
     */
    public CompressImgAsyTask(List<String> path) {
        this.pathList = path;
    }

    public void setCompressListener(CompressImgCallBack callback) {
        this.compressImgCallBack = callback;
    }

    @Override
    protected List<String> doInBackground(String... params) {
        List<String> resultPaths = new ArrayList<>();
        // Each input yields one result, so the output keeps the input's order and size.
        for (String path : pathList) {
            String newPath = BitmapUtils.compressAlbumPhotoToLocalFolder(path, LocalFileStorageManager.getInstance().getPhotoGramPicPath());
            resultPaths.add(newPath);
        }
        return resultPaths;
    }

    @Override
    protected void onPostExecute(List<String> strings) {
        // If no listener has been set by the time the task finishes, the result is dropped.
        if (compressImgCallBack != null) {
            compressImgCallBack.onCompressFinished(strings);
        }
    }

    public interface CompressImgCallBack {
        void onCompressFinished(List<String> resultList);
    }
}
