/*
 * Listener for an HTTP request result: success with data, failure with message, code and data,
 * plus a completion notice.
 */
package com.prirator.android.app.commonlibs.util.request.http;

/**
 * 类描述：http数据请求结果接口封装
 */

public interface ITRequestResult<T> {

    void onSuccessful(T data);
    void onFailure(String strMsg,int code,T data);
    void onCompleted();
}
