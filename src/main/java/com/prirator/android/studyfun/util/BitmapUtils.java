/*
 * Saves bitmaps to files and shrinks large album photos. bitmapToFile writes a PNG, creating the
 * parent folders if needed. compressBitmapToFile encodes a JPEG at the given quality into memory,
 * writes it to the destination and recycles the bitmap. compressAlbumPhotoToLocalFolder decodes a
 * photo and copies the file unchanged when neither side exceeds 1440 px. Otherwise it scales the
 * longer side down to 1440 and saves the result through compressBitmapToFile at quality 85,
 * returning the new path.
 */
package com.prirator.android.studyfun.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.prirator.android.app.commonlibs.util.cache.localstorage.FileUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * bitmap转physical file
     */
    public static void bitmapToFile(String strFileName, Bitmap mBitmap) {
        if (mBitmap == null) {
            return;
        }
        String fullFilePath = strFileName;
        // The path must contain File.separator; with none, lastIndexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        String dirPath = fullFilePath.substring(0, fullFilePath.lastIndexOf(File.separator));
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(strFileName));
            // PNG is lossless, so the quality value 100 is ignored by the encoder.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * file转bitmap
     */
    public Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap;
    }

    public static void compressBitmapToFile(Bitmap bitmap, int quality, String destination) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole JPEG is encoded into memory before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destination);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The bitmap is recycled even when writing failed, so callers must not use it after this
        // call.
        bitmap.recycle();
    }

    /**
     * 缩小相册大图到目标路径中，并返回目标路径
     *
     * @param path   原文件路径
     * @param target 文件夹路径
     * @return 返回文件路径
     */
    public static String compressAlbumPhotoToLocalFolder(String path, String target) {
        // target is used as a plain prefix, so it must end with a separator; for example, "/a/"
        // with time 123 gives "/a/123.jpg".
        String destination = target + TimeHelper.getCurMillis() + ".jpg";
        Bitmap bm = BitmapFactory.decodeFile(path);

        float ratio = 1440f;// 最大边长
        float zoom = ratio;
        int width = bm.getWidth();
        int height = bm.getHeight();

        // Example: a 1000x800 photo is copied byte for byte, keeping its original format even
        // though the name ends in ".jpg".
        if (width <= ratio && height <= ratio) {
            FileUtil.fileChannelCopy(new File(path), new File(destination));
        } else {
            Matrix matrix = new Matrix();
            if (width > height) {
                if (width > ratio) {
                    // Example: 2880x1000 gives zoom 1440/2880 = 0.5, so the result is 1440x500.
                    zoom = ratio / width;
                    matrix.postScale(zoom, zoom);

                    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                    compressBitmapToFile(resizedBitmap, 85, destination);
                } else {
                    FileUtil.fileChannelCopy(new File(path), new File(destination));
                }
            } else {
                // Square images also land in this branch; for example, 2000x2000 gives zoom 0.72,
                // so the result is 1440x1440.
                if (height > 1440) {
                    zoom = ratio / height;
                    matrix.postScale(zoom, zoom);

                    Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
                    compressBitmapToFile(resizedBitmap, 85, destination);
                } else {
                    FileUtil.fileChannelCopy(new File(path), new File(destination));
                }
            }
        }

        // The scaled copy was already recycled inside compressBitmapToFile, so this frees only the
        // decoded original.
        bm.recycle();
        return destination;
    }
}
