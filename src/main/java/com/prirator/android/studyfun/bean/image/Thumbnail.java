package com.prirator.android.studyfun.bean.image;

/**
 * One page thumbnail of a PPT. The image URL stays null until the PC has sent that page's image.
 */
public class Thumbnail {
    private int imageNo;
    private String imageUrl;
    private boolean checked;

    public Thumbnail(int imageNo, String imageUrl, boolean checked) {
        this.imageNo = imageNo;
        this.imageUrl = imageUrl;
        this.checked = checked;
    }

    public int getImageNo() {
        return imageNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "Thumbnail{imageNo=" + imageNo + ", imageUrl='" + imageUrl + "', checked=" + checked + "}";
    }
}
