/*
 * Retrofit service declaration: a GET to user/personal_info, resolved against the client's base
 * URL, with the user id sent as the userId query parameter.
 */
package com.prirator.android.app.commonlibs.util.request.retrofithttp.retrofitinterface;

import com.prirator.android.app.commonlibs.util.request.BaseResp;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PersonInfoInterface {
    /**
     * 获取用户信息
     */
    @GET("user/personal_info")
    Call<Response<BaseResp>> getUserInfo(@Query("userId") String userId);
}
