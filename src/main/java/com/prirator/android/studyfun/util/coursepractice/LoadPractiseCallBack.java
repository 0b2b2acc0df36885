/*
 * Callback contract for practice file loads: success with a local path, failure, or a download in
 * progress.
 */
package com.prirator.android.studyfun.util.coursepractice;

public interface LoadPractiseCallBack {

    void dealPractiseDetailSuccess(String fileId,String practiseFilePath);

    void dealPractiseDetailError(String fileId);

    void dealPractiseDownloading(String fileId);

}
