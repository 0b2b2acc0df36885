package com.prirator.android.studyfun.constant;

/**
 * Asks the main screen to open a comment popup of the given type (1-4) over the page at url, or
 * to close it (5, 7).
 */
public class CommentEvent {
    private int type;
    private String url;

    public CommentEvent(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
