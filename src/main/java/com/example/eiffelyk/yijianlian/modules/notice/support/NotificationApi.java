/*
 * Declares the single polling request ChatPoller sends: a JSON POST of status keys and their last
 * values, with the session as Cookie. The response is a string map that ChatPoller reads as
 * updated values.
 */
package com.example.eiffelyk.yijianlian.modules.notice.support;

import retrofit2.Call;

import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NotificationApi {

    @POST("notifications")
    @Headers({
            "url_flag:im",
            "Content-Type: application/json",
            "Accept: application/json"})
    Call<WrapperRspEntity<Map<String, String>>> sendNotification(@Header("Cookie") String cookie,
                                                                @Body RequestBody queryParam);
}
