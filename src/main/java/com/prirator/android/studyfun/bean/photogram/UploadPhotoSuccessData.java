/*
 * Carries the result of one successful photo upload: the page it belongs to, how many images there
 * are, the position of this image and its name. It is Serializable so it can be passed as one
 * object.
 */
package com.prirator.android.studyfun.bean.photogram;

import java.io.Serializable;

public class UploadPhotoSuccessData  implements Serializable {
    /**
     * 页码
     */
    private int pageNo;

    /**
     * 图片总数
     */
    private int imageNum;

    /**
     * 第几张
     */
    private int imageIndex;

    /**
     * 图片名称
     */
    private String imageName;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    /**
     * Leaves the counts at 0 and imageName null until the setters run.
     */
    public UploadPhotoSuccessData() {
    }

    /**
     * Stores the four values as given, with no check that imageIndex lies within imageNum.
     */
    public UploadPhotoSuccessData(int pageNo, int imageNum, int imageIndex, String imageName) {
        this.pageNo = pageNo;
        this.imageNum = imageNum;
        this.imageIndex = imageIndex;
        this.imageName = imageName;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
