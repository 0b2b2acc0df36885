/*
 * Downloads a url to a file through the shared OkHttpClient without blocking the caller.
 * downFileByTag picks the target and enqueues the call; the callback writes the body to a .part
 * file beside the target while reporting progress, renames it into place, and reports success or
 * failure followed by onCompleted.
 */
package com.prirator.android.app.commonlibs.util.request.file;

import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.request.OkHttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * File transfers over the shared OkHttpClient. Callbacks run on OkHttp's threads.
 */
public class OkFileUtil {

    private static final OkFileUtil INSTANCE = new OkFileUtil();

    private final L l = new L(OkFileUtil.class);

    private OkFileUtil() {
    }

    public static OkFileUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Downloads url into dirPath. The file is named fileName + suffix, or, when fileName is empty,
     * after the tag (which may hold sub-directories, e.g. "/exam/1.html"). The request carries the
     * tag. The file shows up only once it is complete; onSuccessful gets it, onFailure gets the
     * HTTP code (-1 for an I/O error), and onCompleted follows either.
     */
    public void downFileByTag(String dirPath, String fileName, String suffix, String url,
                              final IFileRequestResult result, String tag) {
        // Example: dirPath /d with an empty fileName and tag /exam/1.html gives /d/exam/1.html;
        // with fileName a and suffix .png it gives /d/a.png.
        final File target = fileName == null || fileName.isEmpty()
                ? new File(dirPath, tag) : new File(dirPath, fileName + suffix);
        Request request = new Request.Builder().url(url).get().tag(tag).build();
        OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                l.e("downFileByTag " + call.request().url(), e);
                // -1 stands for no HTTP status; the third argument is null in every failure this
                // class reports.
                result.onFailure(e.toString(), -1, null);
                result.onCompleted();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        l.e("downFileByTag " + call.request().url() + " HTTP " + response.code());
                        // A non-2xx reply is not saved; the return still runs finally, which
                        // closes the response and calls onCompleted.
                        result.onFailure(response.message(), response.code(), null);
                        return;
                    }
                    save(response.body(), target, result);
                    result.onSuccessful(target);
                } catch (IOException e) {
                    l.e("downFileByTag " + call.request().url(), e);
                    result.onFailure(e.toString(), -1, null);
                } finally {
                    response.close();
                    result.onCompleted();
                }
            }
        });
    }

    private void save(ResponseBody body, File target, IFileRequestResult result) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing to a side file keeps a half-written download from ever appearing under the
        // target name; an existing target is replaced only at the rename.
        File part = new File(target.getPath() + ".part");
        // contentLength is -1 when the server sends no length, and is passed on unchanged as the
        // total.
        long total = body.contentLength();
        long current = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                result.update(current, total, false);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        // renameTo can fail when the target already exists, so the target is deleted and the
        // rename tried once more before giving up.
        if (!part.renameTo(target)) {
            target.delete();
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot move " + part + " to " + target);
            }
        }
        // The done update comes only after the rename, so a listener that sees done can open the
        // target.
        result.update(current, total, true);
    }
}
