package com.example.eiffelyk.yijianlian.modules.network.api;

import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderBean;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The buyer's orders (url_flag orders).
 */
public interface OrderService {

    /**
     * One page of the user's orders; status is "" for all, or comma-joined statuses such as "4,5,6,7".
     */
    @Headers({"url_flag:orders"})
    @GET("orders")
    Call<WrapperRspEntity<YJLModelOrderBean>> getOrders(@Header("Cookie") String cookie,
                                                       @Query("status") String status,
                                                       @Query("page") int page,
                                                       @Query("perPage") int pageSize);

    /**
     * One page of the user's orders matching the key words (order code, seller, part name or number, inquiry code).
     */
    @Headers({"url_flag:orders"})
    @GET("orders")
    Call<WrapperRspEntity<YJLModelOrderBean>> searchOrders(@Header("Cookie") String cookie,
                                                          @Query("keyWords") String keyWords,
                                                          @Query("page") int page,
                                                          @Query("perPage") int pageSize);

    @Headers({"url_flag:orders"})
    @GET("orders/{id}")
    Call<WrapperRspEntity<YJLModelOrderItem>> getOrderDetail(@Path("id") int id, @Header("Cookie") String cookie);

    /**
     * JSON {"status": n} or {"status": n, "addressId": id}.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json"})
    @POST("orders/{id}/status")
    Call<WrapperRspEntity> updateOrderStatus(@Path("id") int id, @Header("Cookie") String cookie, @Body RequestBody body);

    /**
     * Sends the credit-pay captcha to the phone the user left with the finance partner.
     */
    @Headers({"url_flag:orders"})
    @POST("orders/{orderCode}/captcha")
    Call<WrapperRspEntity> sendCaptcha(@Path("orderCode") String orderCode, @Header("Cookie") String cookie);

    /**
     * JSON {"captcha": code}: confirms the credit payment.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json"})
    @POST("orders/{orderCode}/confirm-pay")
    Call<WrapperRspEntity> confirmPay(@Path("orderCode") String orderCode, @Header("Cookie") String cookie, @Body RequestBody body);

    /**
     * Online payment of an order; answers the order as it stands after the payment attempt.
     */
    @Headers({"url_flag:orders"})
    @POST("orders/{orderCode}/pay")
    Call<WrapperRspEntity<YJLModelOrderItem>> payOrder(@Path("orderCode") String orderCode, @Header("Cookie") String cookie);
}
