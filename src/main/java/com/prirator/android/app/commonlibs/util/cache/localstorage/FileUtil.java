/*
 * File helpers: a recursive delete, a channel copy that logs instead of throwing, and taking the
 * last part of a path.
 */
package com.prirator.android.app.commonlibs.util.cache.localstorage;

import com.prirator.android.app.commonlibs.util.log.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtil {

    private static final L l = new L(FileUtil.class);

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable directory, so the recursion stops
        // there and only that file is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children go first because a directory must be empty to be deleted; a failed delete is
        // ignored.
        file.delete();
    }

    /**
     * Copies source over target; a failure is logged.
     */
    public static void fileChannelCopy(File source, File target) {
        try (FileInputStream in = new FileInputStream(source);
             FileOutputStream out = new FileOutputStream(target)) {
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            long size = inChannel.size();
            long done = 0;
            // transferTo may move fewer bytes than asked, so it loops from position done until the
            // whole size is copied.
            while (done < size) {
                done += inChannel.transferTo(done, size - done, outChannel);
            }
        } catch (IOException e) {
            l.e("fileChannelCopy " + source + " -> " + target, e);
        }
    }

    /**
     * @return the last part of a path or url, e.g. "a.png" for "/x/y/a.png"; "" for null
     */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        // Without a slash lastIndexOf is -1, so the whole string is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
