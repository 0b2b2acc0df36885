package com.prirator.android.studyfun.constant.event;

/**
 * Posted when the window data sync has finished. The action is the lock action that started it
 * (1 local auto lock, 2 PC notified lock, 3 PC notified sync).
 */
public class SyncWinDataFinishEvent {
    private int action;

    public SyncWinDataFinishEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
