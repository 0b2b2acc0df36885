/*
 * Upload task listener that reports progress as a count out of max, then success with the response
 * text, failure or cancellation, each keyed by task id.
 */
package com.prirator.android.app.commonlibs.util.request.file.upload;

public abstract interface TaskCallback {
    public abstract void onProcess(long taskId, long progress, long max);
    public abstract void onSuccessful(long taskId, String responseStr);
    public abstract void onFailure(long taskId, Throwable e);
    public abstract void onCanceled(long taskId);
}
