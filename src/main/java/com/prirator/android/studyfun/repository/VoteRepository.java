/*
 * Persists two per-exam vote values, the selected group and a click-size value, through
 * KeyValueDiskCache, keyed by exam number. Each save stores a string, and each read parses the
 * stored text back to an int. Every cache call is wrapped so failures are only printed. Reads
 * therefore return -1 when a value is missing or unparseable.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;

@SuppressWarnings("all")
public class VoteRepository extends BaseRepository {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VoteRepository mInstance;

    public static VoteRepository getInstance() {
        if(null == mInstance) {
            synchronized (VoteRepository.class) {
                if(null == mInstance) {
                    mInstance = new VoteRepository();
                }
            }
        }
        return mInstance;
    }

    public void saveVoteSelectedGroup(String examNo, String selectedValue) {
        try {
            KeyValueDiskCache.saveVoteSelectedGroupValueByIndex(examNo, selectedValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // logic: use the value of exam no to storage the value of selected
    public int getVoteSelectedGroup(String examNo) {
        // -1 is the fallback whenever the cache read or the integer parse throws, so callers must
        // treat -1 as "no selection".
        int selectedValue = -1;

        try {
            selectedValue =  Integer.parseInt(KeyValueDiskCache.getVoteSelectedGroupValueByIndex(examNo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedValue;
    }

    public void saveVoteHasClickSizeValue(String examNo, String size) {
        try {
            KeyValueDiskCache.saveVoteHasClickSizeValueByIndex(examNo, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // logic: use the value of exam no to storage the value of selected
    public int getVoteHasClickSizeValue(String examNo) {
        int selectedValue = -1;

        try {
            // Any exception here, including NumberFormatException for non-numeric text, leaves the
            // result at -1.
            selectedValue =  Integer.parseInt(KeyValueDiskCache.getVoteHasClickSizeValueByIndex(examNo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedValue;
    }

    // clear vote selected group
    public void clearVoteSlectedGroup(String examNo) {
        try {
            // Writes an empty string under VOTE_GROUP_SELECTED_INDEX_INFO for this exam rather
            // than deleting the key.
            KeyValueDiskCache.saveValueByCacheType(KeyValueDiskCache.CacheType.VOTE_GROUP_SELECTED_INDEX_INFO, examNo, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        // Drops the singleton, so the next getInstance call builds a fresh repository.
        mInstance = null;
    }
}
