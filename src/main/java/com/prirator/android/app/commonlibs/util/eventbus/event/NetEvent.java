package com.prirator.android.app.commonlibs.util.eventbus.event;

/**
 * Posted when the network comes or goes.
 */
public class NetEvent {

    /**
     * 1 when a network became available, 0 when it was lost
     */
    private final int mNetState;
    private final String mNetSSID;

    public NetEvent(int netState, String netSSID) {
        mNetState = netState;
        mNetSSID = netSSID;
    }

    public int getNetState() {
        return mNetState;
    }

    public String getNetSSID() {
        return mNetSSID;
    }
}
