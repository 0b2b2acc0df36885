package com.prirator.android.studyfun.biz.classwork;

/**
 * Event carrying how many answer photos are selected when the all-photos view closes.
 */
public class RefreshEvent {
    private int count;

    public RefreshEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
