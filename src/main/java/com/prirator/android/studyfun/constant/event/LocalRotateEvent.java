/*
 * A serializable holder locating one photo to rotate: how many photos a page holds, which page is
 * being viewed, the photo's index within that page, and the photo itself. Every field has a getter
 * and setter, named with the m prefix kept (for example getmPageIndex).
 */
package com.prirator.android.studyfun.constant.event;

import com.prirator.android.studyfun.bean.photogram.ProjectionPhoto;

import java.io.Serializable;

public class LocalRotateEvent implements Serializable {

    /*
     *  每页的图片数的总数
     */
    private int mPhotoCountInPage;

    /*
     * 当前正在浏览的页
     */
    private int mPageIndex = 0;

    /*
     *  旋转图片 ,当前页的索引
     */
    private int mPhotoIndexInPage;

    /*
     *  同一对象,可以在发送过程中，改变其内容
     */
    private ProjectionPhoto mProjectionPhoto;

    /**
     * With this constructor the page index starts at 0 and the two counts start at 0. The photo
     * starts as null until setmProjectionPhoto is called.
     */
    public LocalRotateEvent() {
    }

    /**
     * The photo is stored as the given reference, so later changes made through that reference
     * show through getmProjectionPhoto.
     */
    public LocalRotateEvent(int mPhotoCountInPage, int mPageIndex, int mPhotoIndexInPage, ProjectionPhoto mProjectionPhoto) {
        this.mPhotoCountInPage = mPhotoCountInPage;
        this.mPageIndex = mPageIndex;
        this.mPhotoIndexInPage = mPhotoIndexInPage;
        this.mProjectionPhoto = mProjectionPhoto;
    }

    public int getmPhotoCountInPage() {
        return mPhotoCountInPage;
    }

    public void setmPhotoCountInPage(int mPhotoCountInPage) {
        this.mPhotoCountInPage = mPhotoCountInPage;
    }

    public int getmPageIndex() {
        return mPageIndex;
    }

    public void setmPageIndex(int mPageIndex) {
        this.mPageIndex = mPageIndex;
    }

    public int getmPhotoIndexInPage() {
        return mPhotoIndexInPage;
    }

    public void setmPhotoIndexInPage(int mPhotoIndexInPage) {
        this.mPhotoIndexInPage = mPhotoIndexInPage;
    }

    public ProjectionPhoto getmProjectionPhoto() {
        return mProjectionPhoto;
    }

    /**
     * Because the field is not transient, serializing this event also serializes the photo, which
     * works only if ProjectionPhoto is itself serializable.
     */
    public void setmProjectionPhoto(ProjectionPhoto mProjectionPhoto) {
        this.mProjectionPhoto = mProjectionPhoto;
    }
}
