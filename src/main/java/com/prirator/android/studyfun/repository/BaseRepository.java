/*
 * The base of the repository singletons. It gives each subclass a logger named after the subclass
 * and requires a clear method that drops the cached data.
 */
package com.prirator.android.studyfun.repository;

import com.prirator.android.app.commonlibs.util.log.L;

public abstract class BaseRepository {

    /**
     * 内部日志
     */
    protected L l;

    {
        // The instance initializer runs before the subclass constructor body, and getClass()
        // yields the runtime class, so for example a CoursePracticeRepository gets a logger named
        // "CoursePracticeRepository".
        l = new L(getClass().getSimpleName());
    }

    /**
     * 用来清空对应仓库缓存的数据
     */
    public abstract void clear();
}
