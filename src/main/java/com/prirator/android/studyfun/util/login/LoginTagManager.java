package com.prirator.android.studyfun.util.login;

/**
 * Remembers the tag of the connection attempt now in progress, so that connection callbacks that
 * carry another tag (from an older or cancelled attempt) can be ignored.
 */
public class LoginTagManager {

    private static final LoginTagManager instance = new LoginTagManager();

    /**
     * Set on the main thread, read on the binder thread of the connection callbacks.
     */
    private volatile String mCurrentTag;

    private LoginTagManager() {
    }

    public static LoginTagManager getInstance() {
        return instance;
    }

    public void setCurrentTag(String tag) {
        mCurrentTag = tag;
    }

    public String getCurrentTag() {
        return mCurrentTag;
    }

    /**
     * False for every tag while no attempt is in progress.
     */
    public boolean isCurrentTag(String tag) {
        String current = mCurrentTag;
        return current != null && current.equals(tag);
    }
}
