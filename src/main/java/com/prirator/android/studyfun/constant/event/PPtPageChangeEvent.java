/*
 * Carries a resource id and a page number for a page change, both starting at -1 until they are
 * set.
 */
package com.prirator.android.studyfun.constant.event;

public class PPtPageChangeEvent {

    /**
     * The fields are package-private, and -1 marks a value not yet given when the no-arg
     * constructor is used.
     */
    int mResId = -1;
    int mPageNo = -1;

    public PPtPageChangeEvent() {
    }

    public PPtPageChangeEvent(int mResId, int mPageNo) {
        this.mResId = mResId;
        this.mPageNo = mPageNo;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int mResId) {
        this.mResId = mResId;
    }

    public int getPageNo() {
        return mPageNo;
    }

    public void setPageNo(int mPageNo) {
        this.mPageNo = mPageNo;
    }
}
