package com.prirator.android.studyfun.constant.event;

/**
 * Posted when the static data of one StaticResourceType (its number) has been stored.
 */
public class SyncStaticDataEvent {
    private int type;

    public SyncStaticDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
