package com.example.eiffelyk.yijianlian.modules.api;

import retrofit2.Call;

import com.example.eiffelyk.yijianlian.base.model.Page;
import com.example.eiffelyk.yijianlian.modules.parts.model.OEVehicle;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrder;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDicts;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelPriceInfo;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelVeh;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsLast;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisher;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiver;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReceiverDetail;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandList;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsUnread;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 求购相关
 */
public interface WantsApi {

    /**
     * 获取最近一条求购信息
     */
    @Headers("url_flag:wants")
    @GET("wants/last")
    Call<WrapperRspEntity<YJLModelWantsLast>> getLastWants(@Header("Cookie") String cookie);

    /**
     * 获取今日发布求购列表
     * @param page
     * @param pageSize
     */
    @Headers("url_flag:wants")
    @GET("wants/published/today")
    Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> getTodayPublishedWants(
            @Header("Cookie") String cookie,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * 获取历史发布求购列表
     * @param page
     * @param pageSize
     */
    @Headers("url_flag:wants")
    @GET("wants/published/history")
    Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> getPublishedWantsHistory(
            @Header("Cookie") String cookie,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * 获取收到的求购单列表
     *
     * @param cookie
     * @param type
     * @param page
     * @param pageSize
     */
    @Headers("url_flag:wants")
    @GET("wants/received/{type}")
    Call<WrapperRspEntity<YJLModelWantsReleaseDemandList>> getWantsReceivedList(
            @Header("Cookie") String cookie,
            @Path("type") String type,
            @Query("page") int page,
            @Query("pageSize") int pageSize);

    /**
     * 删除求购单
     *
     * @param cookie
     * @param id
     */
    @Headers("url_flag:wants")
    @DELETE("wants/{wantId}")
    Call<WrapperRspEntity> deleteWant(@Header("Cookie") String cookie, @Path("wantId") int id);

    /**
     * 提交求购单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants")
    Call<WrapperRspEntity<YJLModelWantsReleaseDemandListItem>> postWants(@Header("Cookie") String cookie, @Body RequestBody payload);

    //========================== v2 接口 ===============================

    /**
     * 校验车型选择
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/check-pick")
    Call<WrapperRspEntity<String[]>> checkPick(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 保存求购单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/save")
    Call<WrapperRspEntity<String>> saveWant(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 发布求购单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/publish")
    Call<WrapperRspEntity> publishWant(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 接收方报价明细批量操作
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/receipts/receiver/details/batch-opt")
    Call<WrapperRspEntity> batchOptReceiverDetails(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 放单方已发布的求购单列表
     * @param cookie
     * @param params
     */
    @Headers("url_flag:goods-stocks")
    @GET("wants-v2/wants/publisher")
    Call<WrapperRspEntity<Page<YJLModelWantsPublisher>>> getWantsList(
            @Header("Cookie") String cookie,
            @QueryMap Map<String, Object> params
    );

    /**
     * 求购单列表
     *
     * @param cookie
     * @param params
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/wants/receiver")
    Call<WrapperRspEntity<Page<YJLModelWantsReceiver>>> getWantsReceiverList(
            @Header("Cookie") String cookie,
            @QueryMap Map<String, Object> params
    );

    /**
     * 结束求购单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/status/end")
    Call<WrapperRspEntity> endWant(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 删除求购单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/status/delete")
    Call<WrapperRspEntity> deleteWantStatus(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 放单方求购单报价列表
     * @param cookie
     * @param wantCode
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/receipts/publisher")
    Call<WrapperRspEntity<List<YJLModelPriceInfo>>> getPublisherPriceInfos(
            @Header("Cookie") String cookie,
            @Query("wantCode") String wantCode
    );


    /**
     * 获取求购信息
     *
     * @param wantId
     * @param cookie
     */
    @Headers("url_flag:goods-stocks")
    @GET("wants-v2/wants/publisher/{wantCode}")
    Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> getPublisherWantDetail(
            @Path("wantCode") String wantCode, @Header("Cookie") String cookie);

    /**
     * 获取车型列表
     *
     * @param type
     */
    @Headers("url_flag:wants")
    @GET("veh-models")
    Call<WrapperRspEntity<String[]>> getVehicleModels(@Header("Cookie") String cookie, @Query("type") String type,
                                                 @Query("factoryBrand") String factoryBrand, @Query("series") String series);

    /**
     * 获取车型列表根据年份
     *
     * @param type
     */
    @Headers("url_flag:wants")
    @GET("veh-models")
    Call<WrapperRspEntity<List<YJLModelVeh>>> getVehicleModelsByYear(@Header("Cookie") String cookie, @Query("type") String type,
                                                          @Query("factoryBrand") String factoryBrand,
                                                          @Query("series") String series,
                                                          @Query("year") String year);


    /**
     * 生成订单
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/order")
    Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> placeOrder(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 获取下单参数
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/wants/order-params")
    Call<WrapperRspEntity<List<YJLModelWantsOrder>>> getOrderParams(@Header("Cookie") String cookie, @Body RequestBody payload);

    /**
     * 接收方获取报价
     *
     * @param wantCode
     * @param cookie
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/receipts/receiver/{wantCode}")
    Call<WrapperRspEntity<YJLModelPriceInfo>> getReceiverQuote(@Path("wantCode") String wantCode,
                                                             @Header("Cookie") String cookie);


    /**
     * 接收方报价
     *
     * @param cookie
     * @param payload
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/receipts/receiver/offer")
    Call<WrapperRspEntity> submitReceiverOffer(@Header("Cookie") String cookie, @Body RequestBody payload);


    /**
     * 接收方提交报价
     *
     * @param wantCode
     * @param cookie
     */
    @Headers("url_flag:wants")
    @POST("wants-v2/receipts/receiver/commit/{wantCode}")
    Call<WrapperRspEntity> commitReceiverOffer(@Path("wantCode") String wantCode, @Header("Cookie") String cookie);

    /**
     * 接收方报价信息
     *
     * @param wantCode
     * @param cookie
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/receipts/receiver/{wantCode}")
    Call<WrapperRspEntity<YJLModelPriceInfo>> getReceiverPriceInfo(@Path("wantCode") String wantCode,
                                                             @Header("Cookie") String cookie);

    /**
     * 接收方查看发起方求购单
     *
     * @param wantCode
     * @param cookie
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/wants/receiver/{wantCode}")
    Call<WrapperRspEntity<YJLModelWantsReceiverDetail>> getReceiverWantDetail(@Path("wantCode") String wantCode,
                                                                                     @Header("Cookie") String cookie);

    //========================== 询价、报价 ===============================

    // 获取未读条数
      @Headers("url_flag:goods-stocks")
      @GET("inquiries/count-with-wants")
      Call<WrapperRspEntity<YJLModelWantsUnread>> getUnreadCountWithWants(@Header("Cookie") String cookie);


      // 发起方确认报价列表
      @Headers("url_flag:goods-stocks")
      @GET("inquiries/sponsor")
      Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> getSponsoredInquiries(@Header("Cookie") String cookie, @QueryMap Map<String, Object> params);

       //接收方确认报价
      @Headers("url_flag:goods-stocks")
      @GET("inquiries/receive")
      Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> getReceivedInquiries(@Header("Cookie") String cookie, @QueryMap Map<String, Object> params);

    //放单方报价
    @GET("wants-v2/wants/publisher")
    @Headers("url_flag:wants")
    Call<WrapperRspEntity<YJLModelInquiryPricePublishBean>> getPublisherInquiryPrices(@Header("Cookie") String cookie,@QueryMap Map<String, Object> params);


    /**
     * 报价方询价信息列表
     * 接收方询价单
     * @param cookie
     * @param params
     */
    @Headers("url_flag:wants")
    @GET("wants-v2/wants/receiver")
    Call<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>> getWantsInquiryPricingListByReceiver(@Header("Cookie") String cookie,
                                                                                                       @QueryMap Map<String, Object> params);

    // 询价
    @Headers("url_flag:goods-stocks")
    @POST("inquiries/{code}")
    Call<WrapperRspEntity> submitInquiry(@Path("code") String code,
                                                @Header("Cookie") String cookie,
                                                @Body RequestBody payload);

    //根据证件类型查询品牌列表
    @Headers("url_flag:goods-stocks")
    @GET("athena/brands/by-insurance-cert/{id}")
    Call<WrapperRspEntity<List<String>>> getBrandsByInsuranceCert(@Path("id") long id, @Header("Cookie") String cookie);

    // 根据OE号查询车型
    @Headers("url_flag:goods-stocks")
    @GET("veh-models/by-oe-code")
    Call<WrapperRspEntity<List<OEVehicle>>> getVehiclesByOeCode(@Header("Cookie") String cookie, @Query("oeCode") String oeCode);


    //获取证件号类型
    @Headers("url_flag:goods-stocks")
    @GET("athena/dicts/insurance-certs")
    Call<WrapperRspEntity<List<YJLDicts>>> getInsuranceCertDicts(@Header("Cookie") String cookie);
}
