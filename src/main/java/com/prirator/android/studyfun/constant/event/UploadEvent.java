/*
 * A serializable record of an upload outcome: a page index, a photo index within that page, and an
 * integer result code, all with plain getters and setters.
 */
package com.prirator.android.studyfun.constant.event;

import java.io.Serializable;

public class UploadEvent implements Serializable {

    private int pageIndex;

    private int photoIndex;

    private int result;

    /**
     * Leaves all three ints at 0 until the setters run, so a result of 0 cannot be told apart from
     * a result that was never set.
     */
    public UploadEvent() {
    }

    public UploadEvent(int pageIndex, int photoIndex, int result) {
        this.pageIndex = pageIndex;
        this.photoIndex = photoIndex;
        this.result = result;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public void setPhotoIndex(int photoIndex) {
        this.photoIndex = photoIndex;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
