package com.example.eiffelyk.yijianlian.modules.vip.service;

import com.example.eiffelyk.yijianlian.modules.vip.model.HasVinServices;
import com.example.eiffelyk.yijianlian.modules.vip.model.VinPackage;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The VIN query service (a paid feature of the account): its state, the packages on sale, and
 * buying one, which goes through the billing service.
 */
public interface VipService {

    @Headers({"url_flag:accounts"})
    @GET("vin-services/has")
    Call<WrapperRspEntity<HasVinServices>> checkVinServices(@Header("Cookie") String cookie);

    @Headers({"url_flag:accounts"})
    @GET("vin-services/packages")
    Call<WrapperRspEntity<List<VinPackage>>> getVinPackages(@Header("Cookie") String cookie);

    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("vin-services/orders")
    Call<WrapperRspEntity<HasVinServices>> buyVinPackage(@Header("Cookie") String cookie,
                                                         @Field("packageId") int packageId);
}
