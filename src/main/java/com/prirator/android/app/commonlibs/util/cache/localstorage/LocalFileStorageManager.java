package com.prirator.android.app.commonlibs.util.cache.localstorage;

import android.content.Context;

import com.prirator.android.app.commonlibs.application.BaseApplication;
import com.prirator.android.studyfun.R;

import java.io.File;

/**
 * The app's working directories. Every path ends with a separator, and each getter makes its
 * directory when it is missing.
 */
public class LocalFileStorageManager {

    private static final LocalFileStorageManager INSTANCE = new LocalFileStorageManager();

    private LocalFileStorageManager() {
    }

    public static LocalFileStorageManager getInstance() {
        return INSTANCE;
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath() + File.separator;
    }

    /**
     * The app's external files directory, or its internal one when no external storage is there.
     */
    public String getAppWorkFilePath() {
        Context context = BaseApplication.getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return dir(root.getPath());
    }

    /**
     * The app's album: pictures and recordings taken with the app's camera.
     */
    public String getCameraImgFilePath() {
        return dir(getAppWorkFilePath() + BaseApplication.getContext().getString(R.string.studyfun_album));
    }

    public String getPhotoGramPath() {
        return dir(getAppWorkFilePath() + "photogram");
    }

    public String getPhotoGramPicPath() {
        return dir(getPhotoGramPath() + "pic");
    }

    public String getPhotoGramVideoPath() {
        return dir(getPhotoGramPath() + "video");
    }

    public String getWhiteBoardPath() {
        return dir(getAppWorkFilePath() + "whiteboard");
    }

    public String getCoursePracticeHtmlPath() {
        return dir(getAppWorkFilePath() + "coursepractice");
    }
}
