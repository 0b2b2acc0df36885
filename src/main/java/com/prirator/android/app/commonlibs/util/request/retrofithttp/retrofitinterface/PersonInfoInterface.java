package com.prirator.android.app.commonlibs.util.request.retrofithttp.retrofitinterface;

import com.prirator.android.app.commonlibs.util.request.BaseResp;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;

/**
 * Retrofit service definition. Paths are resolved against the client's base url.
 */
public interface PersonInfoInterface {
    /**
     * 获取用户信息
     */
    @GET("user/personal_info")
    @FormUrlEncoded
    Call<Response<BaseResp>> getUserInfo(@Field("userId") String userId);
}
