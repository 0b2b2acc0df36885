package com.prirator.android.studyfun.sdk.util;

import io.netty.util.HashedWheelTimer;
import io.netty.util.Timeout;
import io.netty.util.concurrent.DefaultThreadFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Entries waiting for an answer, keyed by a string. An entry not cleaned within its timeout is
 * removed and then handed to its TimeoutHandler, so the handler may add the same key again.
 */
public class AsyncContent {
    private static final HashedWheelTimer TIMER =
            new HashedWheelTimer(new DefaultThreadFactory("AsyncContent", true), 100, TimeUnit.MILLISECONDS);
    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<String, Entry>();

    static {
        TIMER.start(); // started now, so that adding the first entry does not wait for its thread
    }

    public interface TimeoutHandler {
        void timeout(String key, Object content, Timeout timeout);
    }

    private static class Entry {
        final Object content;
        Timeout timeout;

        Entry(Object content) {
            this.content = content;
        }
    }

    private AsyncContent() {
    }

    /** Replaces any entry under the same key; the replaced one never times out. */
    public static void addContent(final String key, Object content, long timeoutMs, final TimeoutHandler handler) {
        final Entry entry = new Entry(content);
        entry.timeout = TIMER.newTimeout(t -> {
            if (ENTRIES.remove(key, entry) && handler != null) {
                handler.timeout(key, entry.content, t);
            }
        }, timeoutMs, TimeUnit.MILLISECONDS);
        Entry old = ENTRIES.put(key, entry);
        if (old != null) {
            old.timeout.cancel();
        }
    }

    public static Object getContent(String key) {
        Entry entry = ENTRIES.get(key);
        return entry == null ? null : entry.content;
    }

    public static boolean exists(String key) {
        return ENTRIES.containsKey(key);
    }

    public static void cleanContent(String key) {
        Entry entry = ENTRIES.remove(key);
        if (entry != null) {
            entry.timeout.cancel();
        }
    }

    /** Drops every entry without calling its handler. */
    public static void clear() {
        for (String key : ENTRIES.keySet()) {
            cleanContent(key);
        }
    }
}
