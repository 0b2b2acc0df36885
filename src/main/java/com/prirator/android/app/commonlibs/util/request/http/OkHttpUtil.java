/*
 * Builds OkHttp requests and queues them asynchronously on the client supplied by
 * OkHttpClientHelper. It covers GET requests, whose query parameters are joined onto the URL, and
 * multipart form uploads of a single file. Results reach the caller only through the okhttp3
 * Callback it passes in, which OkHttp invokes on its own worker threads. getInstance lazily
 * creates one shared instance, and destory clears it so that the next getInstance call builds a
 * new one.
 */
package com.prirator.android.app.commonlibs.util.request.http;

import android.os.Handler;

import com.prirator.android.app.commonlibs.util.log.L;
import com.prirator.android.app.commonlibs.util.request.OkHttpClientHelper;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 类描述：OkHttpUtils 工具类
 */

public class OkHttpUtil {
    /**
     * Holds the shared instance; volatile so that the double-checked lock in getInstance publishes
     * a fully built object to other threads.
     */
    private static volatile OkHttpUtil manager ;
    private final   String         TAG            = OkHttpUtil.class.getSimpleName();
    private L l;

    public OkHttpUtil() {
        l = new L(TAG);
    }

    /**
     * The outer null test skips the lock once an instance exists. The inner test stops two threads
     * that both passed the first test from each building an instance.
     */
    public  static OkHttpUtil getInstance(){
        if(manager==null){
            synchronized (OkHttpUtil.class){
                if(manager == null){
                    manager = new OkHttpUtil();
                }
            }
        }
        return manager;
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object, and that thread must have a looper.
     */
    Handler handler = new Handler();

    public void requestAsyncGet(String url, Callback callback, Param... querys) {
        // Query parameters go straight into the URL; with no params the URL is used unchanged.
        url = constructUrl(url, querys);

        Request request = new Request.Builder().url(url)
                .get()
                .build();
        Call call = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(request);
        call.enqueue(callback);
    }


    /**
     * 上传文件  用tag修饰
     * @param url
     * @param file
     * @param fileKey
     * @param callback
     */
    public void requestAsyncPostFileByTag(String url, File file, String fileKey, Callback callback) {
        //构建多文件上传提交的请求体
        MultipartBody.Builder builderMulti = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //构建请求体
        RequestBody requestBody = constructMultipartBuilder(builderMulti, file, fileKey).build();

        // The URL is also set as the request tag, so this call can later be matched by its URL.
        Request requestMulti = new Request.Builder().post(requestBody).url(url).tag(url).build();

        //调用OkHttpClient的newCall方法，得到Call实例
        Call c = OkHttpClientHelper.getInstance().getOkHttpClient().newCall(requestMulti);

        //将请求加入请求队列，等待服务器响应，此时该方法是异步的
        c.enqueue(callback);
    }

    /**
     * Adds one form part named fileKey that carries the file's bare name and the file's content,
     * with a MIME type guessed from that name. It returns the same builder so calls can be
     * chained.
     */
    private MultipartBody.Builder constructMultipartBuilder(MultipartBody.Builder builder, File file, String fileKey) {

        String fileName = file.getName();
        builder.addFormDataPart(fileKey, fileName,
                RequestBody.create(MediaType.parse(guessMimeType(fileName)), file));

        return builder;
    }

    /**
     * Looks the name up in the platform file-name map, so for example a.txt gives text/plain;
     * unknown extensions fall back to generic binary.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    /**
     * 将参数拼接
     */
    private String constructUrl(String url, Param... querys) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (querys.length != 0) {
            sb.append("?");
            for (Param query : querys) {
                sb.append(query.key + "=" + query.value + "&");
            }
            // Cuts the last character to drop the trailing ampersand.
            return sb.toString().substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Only clears the shared reference; an instance already handed out keeps working.
     */
    public void destory() {
        manager = null;
    }
}
