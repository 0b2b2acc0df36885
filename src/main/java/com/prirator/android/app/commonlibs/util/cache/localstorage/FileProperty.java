package com.prirator.android.app.commonlibs.util.cache.localstorage;

/**
 * Directories under the app's working directory for one kind of file.
 */
public enum FileProperty {
    /**
     * Teachers' head pictures
     */
    HEAD("head"),
    /**
     * Downloaded images (the image loader's disk cache)
     */
    JPG("jpg");

    private final String mDirName;

    FileProperty(String dirName) {
        mDirName = dirName;
    }

    /**
     * @return the directory path, ending with a separator
     */
    public String getPath() {
        return LocalFileStorageManager.getInstance().getAppWorkFilePath() + mDirName + java.io.File.separator;
    }
}
