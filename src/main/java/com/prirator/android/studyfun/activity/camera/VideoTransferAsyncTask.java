/*
 * Copies a video file to a destination path on a background thread and registers the copy in the
 * system video media store. The files are then reported to a Callback on the main thread. Failures
 * are signalled by leaving srcFile or destFile null, which is what onPostExecute passes on.
 */
package com.prirator.android.studyfun.activity.camera;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.prirator.android.app.commonlibs.util.cache.localstorage.FileUtil;
import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.studyfun.SFApplication;

import java.io.File;

/**
 * 视频拷贝任务
 */

public class VideoTransferAsyncTask extends AsyncTask<String, String, String> {
    private static final L l = new L(VideoTransferAsyncTask.class);
    private File srcFile;
    private File destFile;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback;

    public interface Callback {
        void onFinish(File srcFile, File destFile);
    }

    /**
     * @param params 第一个参数必须为被拷贝的视频文件路径，第二个参数必须为拷贝后的视频文件目标路径
     */
    @Override
    protected String doInBackground(String... params) {
        // With fewer than two params both fields stay null, so the callback receives (null, null).
        if (params.length < 2) {
            return null;
        }
        l.i("==========准备拷贝==========");
        l.i("源文件路径：" + params[0]);
        l.i("目标文件路径：" + params[1]);
        srcFile = new File(params[0]);
        // A missing or zero-length source is treated like a failure, so the callback gets a null
        // srcFile.
        if (!srcFile.exists() || srcFile.length() == 0) {
            l.e("源文件不存在或者文件大小为0:" + params[0]);
            srcFile = null;
            return null;
        }
        try {
            destFile = new File(params[1]);
            // An existing target counts as success without copying or a media store insert, and
            // destFile stays set.
            if (destFile.exists()) {
                l.i("目标文件已经存在");
                return destFile.getPath();
            }
            boolean rst = destFile.createNewFile();
            l.i("目标文件不存在，创建文件" + (rst ? "成功" : "失败"));
            if (!rst) {
                destFile = null;
                return null;
            }
            l.i("准备从源文件拷贝到目标文件...");
            FileUtil.fileChannelCopy(srcFile, destFile);
            l.i("拷贝成功,准备把目标视频插入系统相册...");
            insertVideoIntoSystemDB(destFile.getPath());
            l.i("插入系统相册完成");
        } catch (Exception e) {
            l.e("任务执行发生异常:", e);
            destFile = null;
            return null;
        }
        return destFile.getPath();
    }

    @Override
    protected void onPostExecute(String s) {
        l.i("==========结束拷贝==========");
        if (callback != null) {
            callback.onFinish(srcFile, destFile);
        }
    }

    /**
     * Same columns as the photo insert, with DATE_MODIFIED in seconds and the MIME type always
     * video/mp4.
     */
    private void insertVideoIntoSystemDB(String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.DATA, path);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        SFApplication.getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
