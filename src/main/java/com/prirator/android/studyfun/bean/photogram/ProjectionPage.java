/*
 * Holds one page of a projection display, which is either a photo page with a list of photos, its
 * page number and the total photo page count, or a video page with one video object. The pageType
 * field decides which kind it is: the photo constructors set PAGE_TYPE_PHOTO, the video
 * constructor sets PAGE_TYPE_VIDEO, and isPhoto and isVideo test it.
 */
package com.prirator.android.studyfun.bean.photogram;

import java.util.List;

public class ProjectionPage {


    /**
     * Values for pageType. Any other value, such as the 0 left by the no-argument constructor,
     * makes both isPhoto and isVideo return false.
     */
    public static final int PAGE_TYPE_PHOTO = 1;
    public static final int PAGE_TYPE_VIDEO = 2;

    /**
     * 多图展示当前页数据
     */
    private List<ProjectionPhoto> projectPage;

    /**
     * 页码
     */
    private int pageNo;

    /**
     * 多图展示总页数
     */
    private int photoCount;

    private ProjectionVideo projectionVideo;

    /**
     * 页类型:1 多图页 2 视频页
     */
    private int pageType;

    /**
     * Set only by the four-argument photo constructor; the class has no getter or setter for it.
     */
    private int userno;

    /**
     * 多图
     */
    public ProjectionPage(int pageNo,int photoCount,List<ProjectionPhoto> projectPage){
        this.pageNo = pageNo;
        this.photoCount = photoCount;
        this.projectPage = projectPage;
        // Only the photo constructors and the video constructor set pageType. The other
        // constructors leave it for the caller to set.
        pageType = PAGE_TYPE_PHOTO;
    }

    /**
     * 多图
     */
    public ProjectionPage(int pageNo,int photoCount,List<ProjectionPhoto> projectPage, int userno){
        this.userno = userno;
        this.pageNo = pageNo;
        this.photoCount = photoCount;
        this.projectPage = projectPage;
        pageType = PAGE_TYPE_PHOTO;
    }

    /**
     * 多图
     */
    public List<ProjectionPhoto> getProjectPage() {
        return projectPage;
    }

    public void setProjectPage(List<ProjectionPhoto> projectPage) {
        this.projectPage = projectPage;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public ProjectionVideo getProjectionVideo() {
        return projectionVideo;
    }

    public void setProjectionVideo(ProjectionVideo projectionVideo) {
        this.projectionVideo = projectionVideo;
    }

    /**
     * A video page built by its constructor has a null projectPage, and a photo page has a null
     * projectionVideo unless a setter fills it, so test the type before reading either.
     */
    public boolean isVideo(){
        return pageType == PAGE_TYPE_VIDEO;
    }

    public boolean isPhoto(){
        return pageType == PAGE_TYPE_PHOTO;
    }

    /**
     * 空的构造方法
     */
    public ProjectionPage() {
    }

    /**
     * 视频
     * @param pageNo 页码
     * @param projectionVideo 视频对象
     */
    public ProjectionPage(int pageNo, ProjectionVideo
            projectionVideo) {
        this.pageNo = pageNo;
        this.projectionVideo = projectionVideo;
        pageType = PAGE_TYPE_VIDEO;
    }
}
