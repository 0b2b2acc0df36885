/*
 * Current and total page counters for paging through content, with step methods that undo any step
 * leaving the allowed range.
 */
package com.prirator.android.studyfun.bean.image;

/**
 * PageInfo PageInfo
 * <p>
 * 分页对象
 */
public class PageInfo {

    private int totalPage;

    /**
     * Starts at -1, the one value changeCurrentPage refuses to store.
     */
    private int currentPage = -1;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean changeTotalPage(int totalPage) {
        boolean b = false;
        if (totalPage != 0 && this.totalPage != totalPage) {
            setTotalPage(totalPage);
            b = true;
        }
        return b;
    }

    public boolean changeCurrentPage(int currentPage) {
        boolean b = false;
        if (currentPage != -1 && this.currentPage != currentPage) {
            setCurrentPage(currentPage);
            b = true;
        }
        return b;
    }

    /**
     * Undoes the step if it goes below 0: 0 stays 0, 3 becomes 2.
     */
    public int decrAndGetPage () {
        --currentPage;
        if (currentPage < 0) {
            currentPage++;
        }
        return currentPage;
    }

    /**
     * Undoes the step at the end: with totalPage 5, page 4 stays 4; with totalPage 0, -1 stays -1.
     */
    public int incrAndGetPage () {
        ++currentPage;
        if (currentPage >= totalPage) {
            currentPage--;
        }
        return currentPage;
    }
}
