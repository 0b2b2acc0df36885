package com.prirator.android.app.commonlibs.util;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

    /**
     * @return the space left on the external storage in MB, 0 when it is not mounted
     */
    public static long getAvailableSizeMB() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / (1024 * 1024);
    }
}
