/*
 * Builds a Retrofit client and queues an asynchronous user-info request through
 * PersonInfoInterface, sending the given user id as a query parameter.
 */
package com.prirator.android.app.commonlibs.util.request.retrofithttp.biz;

import com.prirator.android.app.commonlibs.util.request.BaseResp;
import com.prirator.android.app.commonlibs.util.request.retrofithttp.retrofitinterface.PersonInfoInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetUserInfoManager {

    public void getUserInfo(String userId){
        // A new Retrofit instance is built on every call, and no converter factory is added.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("")
                .build();
        // create returns a proxy that turns each interface method call into a Call described by
        // its annotations.
        PersonInfoInterface service = retrofit.create(PersonInfoInterface.class);
        Call<Response<BaseResp>> call = service.getUserInfo(userId);
        // enqueue returns at once; Retrofit later delivers either onResponse or onFailure, by
        // default on the Android main thread.
        call.enqueue(new Callback<Response<BaseResp>>() {
            @Override
            public void onResponse(Call<Response<BaseResp>> call, Response<Response<BaseResp>> response) {

            }

            @Override
            public void onFailure(Call<Response<BaseResp>> call, Throwable t) {

            }
        });
    }
}
