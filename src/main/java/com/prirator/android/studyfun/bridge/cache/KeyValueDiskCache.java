/*
 * Stores string values on disk in one DiskLruCache per CacheType, each opened lazily into a shared
 * static map. Callers either pass a raw key to set and get, or use the ByCacheType helpers, which
 * build a key from a type-specific prefix plus caller text before delegating. getCacheDir decides
 * where each type's files live, sending clearable types to the general cache directory and the
 * rest to app-owned storage. White-board pages add an index suffix to the key, and are counted or
 * deleted by scanning file names directly. clear deletes the caches of clearable types, or of one
 * chosen type, so later calls reopen empty ones.
 */
package com.prirator.android.studyfun.bridge.cache;

import com.prirator.android.app.commonlibs.util.GeneralUtils;
import com.prirator.android.app.commonlibs.util.cache.localstorage.LocalFileStorageManager;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.sdk.util.StorageUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地硬盘键值缓存
 */
public class KeyValueDiskCache {

    private static final String TAG = "KeyValueDiskCache";

    /**
     * 最大使用硬盘 10M
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    /**
     * 缓存对象池
     */
    private static final Map<CacheType, DiskLruCache> caches = new ConcurrentHashMap<>();

    /**
     * 隐性构造方法
     */
    private KeyValueDiskCache() {

    }

    /**
     * 缓存名称
     *
     */
    public enum CacheType {
        /**
         * The constructor flag marks which types clear() deletes and which root getCacheDir uses;
         * true types go under the general cache directory.
         */
        IMAGES(true), AUDIO(true), CAMERA(true), LOGIN_INFO(false), CRASH(false), LOGS(false), ZIPS(false), HTML_DRAFT(
                true), TEACH_ACTIVITY_INFO(false), PHOTOGRAM_INFO(false), PHOTOGRAM_PAGE_INFO(
                false), WHITE_BROAD_INFO(false), WHITE_BROAD_PAGE_INFO(false), DRAW_VIEW_INFO(false), VOTE_GROUP_SELECTED_INDEX_INFO(false), VOTE_HAS_CLICK_SIZE_INFO(false);

        private boolean value;

        CacheType(boolean clearType) {
            this.value = clearType;
        }

        public boolean isClearable() {
            return value;
        }
    }

    /**
     * 出存储保存的key
     *
     */
    public class KEY {

        /**
         * Prefixes are joined with caller text by getKeyByCacheType, and each prefix is used by
         * exactly one CacheType in that switch.
         */
        public static final String TEACH_ACTIVITY_ID = "teach_activity_id_";

        public static final String PHOTOGRAM = "photo_gram_";

        public static final String PHOTOGRAM_PAGE_INDEX = "photo_gram_page_index_";

        public static final String WHITE_BROAD = "white_broad_";

        public static final String WHITE_BROAD_PAGE_INDEX =
                "white_broad_page_index_";

        public static final String DRAW_VIEW = "drwa_view_";

        public static final String VOTE_GROUP_SELECTED_INDEX = "vote_group_selected_index_";

        public static final String VOTE_HAS_CLICK_SIZE = "vote_has_click_size_";
    }

    /**
     * 写入缓存
     *
     */
    public synchronized static void set(CacheType type, String key, String value) {

        DiskLruCache diskLruCache = null;
        DiskLruCache.Editor editor = null;
        try {
            // The check and put are not atomic by themselves, but set, get and clear all hold the
            // class lock, so one type is not opened twice through them.
            if (!caches.containsKey(type)) {
                diskLruCache =
                        DiskLruCache
                                .open(getCacheDir(type), 1, 1, MAX_SIZE);
                caches.put(type, diskLruCache);
            }
            diskLruCache = caches.get(type);
            // DiskLruCache.edit returns null while another edit of the same key is open, and in
            // that case nothing is written.
            editor = diskLruCache.edit(key);
            if (editor != null) {
                diskLruCache.remove(key);
                editor.set(0, value);
            }
        } catch (Exception e) {
        } finally {
            // The commit sits in finally, so a value already set is committed even if a later step
            // threw.
            if (editor != null) {
                try {
                    editor.commit();
                } catch (IOException e) {
                }
            }
            if (diskLruCache != null) {
                try {
                    // Flushing pushes buffered journal writes to the file system after each write.
                    diskLruCache.flush();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取缓存
     */
    public synchronized static String get(CacheType type, String key) {

        // Both an absent key and a failed read yield the empty string, so callers cannot tell a
        // stored "" from a missing entry.
        String value = "";
        DiskLruCache diskLruCache = null;
        try {
            if (!caches.containsKey(type)) {
                diskLruCache = DiskLruCache.open(getCacheDir(type), 1, 1,
                        MAX_SIZE);
                caches.put(type, diskLruCache);
            }
            diskLruCache = caches.get(type);
            DiskLruCache.Snapshot snapShot = diskLruCache.get(key);
            if (snapShot != null) {
                value = snapShot.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * 获取缓存文件目录
     */
    public synchronized static File getCacheDir(CacheType type) {

        File cacheDir = null;
        // Clearable types such as IMAGES or HTML_DRAFT share the general cache root, and only
        // their subfolder name differs.
        if (type.isClearable()) {
            cacheDir =
                    StorageUtils.getCacheDirectory(SFApplication.getContext());
        }
        else {
            switch (type) {

                case PHOTOGRAM_INFO:
                case PHOTOGRAM_PAGE_INFO:
                    cacheDir =
                            new File(
                                    LocalFileStorageManager.getInstance().getPhotoGramPath());
                    break;

                case WHITE_BROAD_INFO:
                case WHITE_BROAD_PAGE_INFO:
                    cacheDir =
                            new File(
                                    LocalFileStorageManager.getInstance().getWhiteBoardPath());
                    break;
                default:
                    cacheDir =
                            new File( LocalFileStorageManager.getInstance().getAppWorkFilePath());
                    break;
            }
        }
        // Example: WHITE_BROAD_INFO yields <white-board path>/white_broad_info, and the two
        // photogram types share a root but get separate subfolders.
        String dirPath = cacheDir.getPath() + File.separator + type.name().toLowerCase();
        File childCacheDir = new File(dirPath);
        // The directory is created on demand so DiskLruCache.open has somewhere to write its
        // journal.
        if (!childCacheDir.exists()) {
            childCacheDir.mkdirs();
        }
        return childCacheDir;
    }

    /**
     * 获取key值
     */
    public static String getKeyByCacheType(CacheType cacheType, String appendStr) throws Exception {
        // Types with no case below, such as IMAGES or LOGS, keep the empty key and end in the
        // exception, so only eight types work with the ByCacheType helpers. Example:
        // PHOTOGRAM_INFO with "42" gives "photo_gram_42", and a null appendStr becomes
        // "photo_gram_null" through string concatenation.
        String key = "";
        switch (cacheType) {
            case PHOTOGRAM_INFO:
                key = KEY.PHOTOGRAM + appendStr;
                break;
            case PHOTOGRAM_PAGE_INFO:
                key = KEY.PHOTOGRAM_PAGE_INDEX + appendStr;
                break;
            case WHITE_BROAD_INFO:
                key = KEY.WHITE_BROAD + appendStr;
                break;
            case WHITE_BROAD_PAGE_INFO:
                key = KEY.WHITE_BROAD_PAGE_INDEX + appendStr;
                break;
            case TEACH_ACTIVITY_INFO:
                key = KEY.TEACH_ACTIVITY_ID + appendStr;
                break;
            case DRAW_VIEW_INFO:
                key = KEY.DRAW_VIEW + appendStr;
                break;
            case VOTE_GROUP_SELECTED_INDEX_INFO:
                key = KEY.VOTE_GROUP_SELECTED_INDEX + appendStr;
                break;
            case VOTE_HAS_CLICK_SIZE_INFO:
                key = KEY.VOTE_HAS_CLICK_SIZE + appendStr;
                break;
        }
        if (GeneralUtils.isNullOrEmpty(key)) {
            throw new Exception("key is empty");
        }
        return key;
    }

    public static String getValueByCacheType(CacheType cacheType, String appendStr) throws Exception {
        String key = getKeyByCacheType(cacheType, appendStr);
        return get(cacheType, key);
    }

    public static void saveValueByCacheType(CacheType cacheType, String appendStr, String value) throws Exception {
        String key = getKeyByCacheType(cacheType, appendStr);
        KeyValueDiskCache.set(cacheType, key, value);
    }

    public static void removeValueByCacheType(CacheType cacheType, String appendStr) throws Exception {
        String key = getKeyByCacheType(cacheType, appendStr);
        // Writing an empty string instead of removing the entry means a later get returns "", the
        // same result as for a missing key.
        KeyValueDiskCache.set(cacheType, key, "");
    }

    public static String getWBPageValueByIndex(String str, int index) throws Exception {
        // Example: board "7" with index 2 gives the key "white_broad_7_2". It is stored in the
        // WHITE_BROAD_INFO cache beside the board-level key "white_broad_7".
        String key = getKeyByCacheType(CacheType.WHITE_BROAD_INFO, str) + "_" + index;
        return get(CacheType.WHITE_BROAD_INFO, key);
    }

    public static void saveWBPageValueByIndex(String str, int index, String value) throws Exception {
        String key = getKeyByCacheType(CacheType.WHITE_BROAD_INFO, str) + "_" + index;
        KeyValueDiskCache.set(CacheType.WHITE_BROAD_INFO, key, value);
    }

    public static void deleteWBpageValue(String str) {
        // Lists the directory named by the white-board path followed directly by the lowercase
        // type name, then deletes matching files without going through DiskLruCache or its
        // journal.
        String dirPath = LocalFileStorageManager.getInstance().getWhiteBoardPath() + CacheType.WHITE_BROAD_INFO.name().toLowerCase();
        File childCacheDir = new File(dirPath);
        if (!childCacheDir.exists()) {
            childCacheDir.mkdirs();
        }
        File[] files = childCacheDir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.exists() && file.isFile()) {
                    // Matches only files of this board's entries, so "1" does not match names
                    // of board "12".
                    if (isWBFileOf(file.getName(), str)) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static int getWBpageCount(String str) {
        // Each matching file name counts once, and both the board-level entry and its indexed
        // pages match the prefix, so the count covers all of them.
        String dirPath = LocalFileStorageManager.getInstance().getWhiteBoardPath() + CacheType.WHITE_BROAD_INFO.name().toLowerCase();
        File childCacheDir = new File(dirPath);
        if (!childCacheDir.exists()) {
            childCacheDir.mkdirs();
        }
        File[] files = childCacheDir.listFiles();
        int count = 0;
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.exists() && file.isFile()) {
                    // Counts files of this board's entries. It is not synchronized
                    // with set, so a concurrent write can change the result.
                    if (isWBFileOf(file.getName(), str)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private static boolean isWBFileOf(String name, String str) {
        // Example: str "7" gives the prefix "white_broad_7". "white_broad_7_3.0" matches through
        // "_" and "white_broad_7.0" matches through ".", while "white_broad_70.0" matches neither.
        String prefix = KEY.WHITE_BROAD + str;
        return name.startsWith(prefix + "_") || name.startsWith(prefix + ".");
    }

    public static String getVoteSelectedGroupValueByIndex(String value) throws Exception {
        String key = getKeyByCacheType(CacheType.VOTE_GROUP_SELECTED_INDEX_INFO, value);
        return get(CacheType.VOTE_GROUP_SELECTED_INDEX_INFO, key);
    }

    /**
     * The key parameter is only the caller suffix, and retKey adds the vote prefix in front of it.
     */
    public static void saveVoteSelectedGroupValueByIndex(String key, String value) throws Exception {
        String retKey = getKeyByCacheType(CacheType.VOTE_GROUP_SELECTED_INDEX_INFO, key);
        KeyValueDiskCache.set(CacheType.VOTE_GROUP_SELECTED_INDEX_INFO, retKey, value);
    }

    public static String getVoteHasClickSizeValueByIndex(String value) throws Exception {
        String key = getKeyByCacheType(CacheType.VOTE_HAS_CLICK_SIZE_INFO, value);
        return get(CacheType.VOTE_HAS_CLICK_SIZE_INFO, key);
    }

    public static void saveVoteHasClickSizeValueByIndex(String key, String value) throws Exception {
        String retKey = getKeyByCacheType(CacheType.VOTE_HAS_CLICK_SIZE_INFO, key);
        KeyValueDiskCache.set(CacheType.VOTE_HAS_CLICK_SIZE_INFO, retKey, value);
    }

    public static synchronized void clear() {

        // 打开所有类型的缓存
        CacheType[] kss = KeyValueDiskCache.CacheType.values();
        for (KeyValueDiskCache.CacheType ks : kss) {
            // Opening each type through get with a throwaway key puts every type into the map, so
            // the loop below sees all of them and not just those used so far.
            KeyValueDiskCache.get(ks, "0");
        }
        // 删除所有可清除的DiskLruCache
        Set<CacheType> removeKeys = new HashSet<CacheType>();
        // Types to drop are collected first and removed after the loop, and a type whose delete
        // threw stays in the map.
        for (Map.Entry<CacheType, DiskLruCache> diskLruCache : caches.entrySet()) {
            CacheType type = diskLruCache.getKey();
            if (type.isClearable()) {
                try {
                    // DiskLruCache.delete closes the cache and deletes the contents of its
                    // directory.
                    diskLruCache.getValue().delete();
                    removeKeys.add(type);
                } catch (Throwable e) {

                }
            }
        }
        for (CacheType type : removeKeys) {
            caches.remove(type);
        }
    }

    public static synchronized void clear(CacheType cacheType) {

        // 打开所有类型的缓存
        CacheType[] kss = KeyValueDiskCache.CacheType.values();
        for (KeyValueDiskCache.CacheType ks : kss) {
            // This is the same open-all step as in clear(), so every type gets opened even though
            // only cacheType is deleted below.
            KeyValueDiskCache.get(ks, "0");
        }
        // 删除指定类型的DiskLruCache
        for (Map.Entry<CacheType, DiskLruCache> diskLruCacheEntry : caches.entrySet()) {
            CacheType type = diskLruCacheEntry.getKey();
            if (type == cacheType) {
                try {
                    diskLruCacheEntry.getValue().delete();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The type is removed from the map even if delete threw, so the next access reopens that
        // directory.
        caches.remove(cacheType);
    }

}
