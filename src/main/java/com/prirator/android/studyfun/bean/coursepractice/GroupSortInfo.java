/*
 * Layout parameters for arranging groups in rows: groups per line, gap between them, total height
 * available and height of one line, all read and written through unchecked accessors.
 */
package com.prirator.android.studyfun.bean.coursepractice;

/**
 * GroupSortInfo GroupSortInfo
 */
public class GroupSortInfo {

    /**
     * 组信息一行的个数
     */
    private int GroupCountInLine;
    /**
     * 组信息之间的间距
     */
    private int GroupDiverWidth;
    /**
     * 编辑界面组信息可占用的总高度
     */
    private int viewHeight;
    /**
     * 一行的高度
     */
    private int singleLineHeight;

    public GroupSortInfo() {

    }

    /**
     * Only count and spacing are set; viewHeight and singleLineHeight stay 0 until their setters
     * run.
     */
    public GroupSortInfo(int groupCountInLine, int groupDiverWidth) {
        // The fields start with capitals, so these bare names refer to the fields, not to the
        // lower-case parameters.
        GroupCountInLine = groupCountInLine;
        GroupDiverWidth = groupDiverWidth;
    }

    public int getGroupCountInLine() {
        return GroupCountInLine;
    }

    public void setGroupCountInLine(int groupCountInLine) {
        GroupCountInLine = groupCountInLine;
    }

    public int getGroupDiverWidth() {
        return GroupDiverWidth;
    }

    public void setGroupDiverWidth(int groupDiverWidth) {
        GroupDiverWidth = groupDiverWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getSingleLineHeight() {
        return singleLineHeight;
    }

    public void setSingleLineHeight(int singleLineHeight) {
        this.singleLineHeight = singleLineHeight;
    }
}
