package com.prirator.android.studyfun.bean.album;

/**
 * One local picture in the album, with whether it is selected for projection.
 */
public class ProjectionImage {
    private String path;
    private boolean check = false;

    public ProjectionImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
