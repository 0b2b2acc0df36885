/*
 * Integer status codes for a practice file's download state, kept in a map by file id.
 */
package com.prirator.android.studyfun.util.coursepractice;

public class LoadState {
    public static final int STATUS_DEFALULT = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_NORMAL = 2;
    public static final int STATUS_ERROR = 3;
}
