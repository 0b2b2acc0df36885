package com.prirator.android.studyfun.util.sync;

/**
 * Told by AppSyncPcManager how reconnecting, logging in and syncing with the PC went. The int
 * arguments are string resource ids of the message to show.
 */
public interface SyncPcListener {

    void connectTimeout(int msgId);

    void connectClose();

    void loginSuccess();

    void loginFailed(int msgId);

    void loginTimeout(int msgId);

    void loginOtherPadLogin(int msgId);

    /**
     * The main page's window data has arrived and been stored.
     */
    void syncFinishAndRecoverUI();
}
