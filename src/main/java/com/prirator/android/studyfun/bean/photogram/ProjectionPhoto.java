/*
 * Describes one photo in the projection flow: where its file is, how it is rotated and numbered,
 * its size, its display scale and position on the editing canvas, and its upload state. The class
 * is Serializable so instances can be passed whole. Each constructor fills a different subset of
 * fields and leaves the rest at Java defaults, except imageShowScale, which starts at 1f.
 */
package com.prirator.android.studyfun.bean.photogram;

import java.io.File;
import java.io.Serializable;

public class ProjectionPhoto implements Serializable {

    /**
     * 所属UserNo
     */
    private int userNo;

    /**
     * 图片路径
     */
    private String filePath;

    /**
     * 图片旋转方向
     */
    private int rotation;

    /**
     * 图片序号
     */
    private int fileNo;

    /**
     * 图片宽度
     */
    private int width;

    /**
     * 图片高度
     */
    private int height;

    /**
     * 图片名
     */
    private String imageName;

    /**
     * 图片展示缩放比例
     */
    private float imageShowScale = 1f;

    /**
     * 图片在编辑背景布上的局部坐标X
     */
    private int rectX;

    /**
     * 图片在编辑背景布上的局部坐标Y
     */
    private int rectY;

    /**
     * 图片上传状态：0 正在上传 1 上传失败 2 上传成功
     */
    private int mUploadStatus;

    /**
     * 标记
     */
    private long tag;

    //     上传状态
    public static final int UPLOADING = 0;
    /**
     * Values stored in mUploadStatus by the full constructor and the setters. UPLOADING is 0,
     * which is also the value every other constructor leaves in place.
     */
    public static final int UPLOAD_FAILED = 1;
    public static final int UPLOAD_SUCCESS = 2;

    /**
     * Leaves every field at zero or null, except imageShowScale at 1f.
     */
    public ProjectionPhoto(){
    }

    /**
     * Sets the scale from the argument, so it is 1f only if the caller passes 1f; width, height,
     * canvas position and tag stay 0.
     */
    public ProjectionPhoto(String filePath, int rotation, int fileNo, String imageName, float imageShowScale){
        this.filePath = filePath;
        this.rotation = rotation;
        this.fileNo = fileNo;
        this.imageName = imageName;
        this.imageShowScale = imageShowScale;
    }

    /**
     * The only constructor that fills every field except userNo.
     */
    public ProjectionPhoto(String filePath, int rotation, int fileNo, long tag, String imageName, float imageShowScale, int width,
           int height, int rectX, int rectY, int uploadStatus){
        this.filePath = filePath;
        this.rotation = rotation;
        this.fileNo = fileNo;
        this.tag = tag;
        this.imageName = imageName;
        this.imageShowScale = imageShowScale;
        this.width = width;
        this.height = height;
        this.rectX = rectX;
        this.rectY = rectY;
        this.mUploadStatus = uploadStatus;
    }

    /**
     * 构造方法
     * @param filePath 拍摄图片路径
     * @param rotation 图片旋转方向
     * @param fileNo fileNo
     */
    public ProjectionPhoto(String filePath, int rotation, int fileNo) {
        this.filePath = filePath;
        this.rotation = rotation;
        this.fileNo = fileNo;
        // Takes the name from the last path segment, so a path of /sdcard/pics/p1.jpg gives
        // p1.jpg; a null filePath makes the File constructor throw NullPointerException.
        this.imageName = new File(filePath).getName();
    }

    /**
     * Unlike the three-argument form, it derives no imageName, leaving it null, and fileNo stays
     * 0.
     */
    public ProjectionPhoto(String filePath, int rotation) {
        this.filePath = filePath;
        this.rotation = rotation;
    }

    /**
     * The only constructor that sets userNo; otherwise it matches the two-argument form.
     */
    public ProjectionPhoto(int userNo, String filePath, int rotation) {
        this.userNo = userNo;
        this.filePath = filePath;
        this.rotation = rotation;
    }

    public int getRectX() {
        return rectX;
    }

    public void setRectX(int rectX) {
        this.rectX = rectX;
    }

    public int getRectY() {
        return rectY;
    }

    public void setRectY(int rectY) {
        this.rectY = rectY;
    }

    /**
     * Reads the same field as getmUploadStatus, so each accessor pair sees the other's writes.
     */
    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.mUploadStatus = uploadStatus;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFileNo() {
        return fileNo;
    }

    public void setFileNo(int fileNo) {
        this.fileNo = fileNo;
    }

    public float getImageShowScale() {
        return imageShowScale;
    }

    public void setImageShowScale(float imageShowScale) {
        this.imageShowScale = imageShowScale;
    }

    public int getmUploadStatus() {
        return mUploadStatus;
    }

    public void setmUploadStatus(int mUploadStatus) {
        this.mUploadStatus = mUploadStatus;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public int getUserNo() {
        return userNo;
    }

    public void setUserNo(int userNo) {
        this.userNo = userNo;
    }

    /**
     * Static accessors that return the upload status constants for callers that read them through
     * methods.
     */
    public static int getUPLOADING() {
        return UPLOADING;
    }

    public static int getUploadFailed() {
        return UPLOAD_FAILED;
    }

    public static int getUploadSuccess() {
        return UPLOAD_SUCCESS;
    }
}
