/*
 * Configures Glide on top of the OkHttp integration module. The disk cache lives in the directory
 * given by FileProperty.JPG.getPath() and is capped at 100 MB, the memory cache is capped at 10
 * MB, and the bitmap pool is set 20% larger than the size Glide's MemorySizeCalculator picks for
 * this device.
 */
package com.prirator.android.studyfun.bridge.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.prirator.android.app.commonlibs.util.cache.localstorage.FileProperty;

import java.io.File;

public class FTGlideModule extends OkHttpGlideModule {
    // disk cache 100M
    private static final long DISK_CACHE_IN_BYTES = 100 * 1024 * 1024;
    //memory cache 10M
    private static final long MEMORY_CACHE_IN_BYTES = 10 * 1024 * 1024;

    @Override
    public void applyOptions(Context pContext, GlideBuilder pBuilder) {
        // The parent options are applied first so the cache and pool settings below replace any it
        // sets.
        super.applyOptions(pContext, pBuilder);
        //about 100M
        pBuilder.setDiskCache(() -> {
            // The factory runs when Glide builds its disk cache; mkdirs creates the directory if
            // it is absent, and its boolean result is not checked.
            File vFile = new File(FileProperty.JPG.getPath());
            vFile.mkdirs();
            return DiskLruCacheWrapper.get(vFile, DISK_CACHE_IN_BYTES);
        });
        //about 10M
        pBuilder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_IN_BYTES));
        // bitmapPool Size  pool size will increase 20%
        int vMemoryCacheSize = new MemorySizeCalculator.Builder(pContext).build().getBitmapPoolSize();
        // The multiply gives a double that is cut to an int, so a calculated pool of 8,000,000
        // bytes becomes 9,600,000.
        pBuilder.setBitmapPool(new LruBitmapPool((int) (vMemoryCacheSize * 1.2)));
    }
}
