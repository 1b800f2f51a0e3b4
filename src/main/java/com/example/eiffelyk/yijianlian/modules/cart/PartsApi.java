/*
 * Declares, as a Retrofit interface, the HTTP calls for part classification, parts and supplier
 * search, vins/create, cart edits and cart ordering; Retrofit builds the implementation at
 * runtime. Each method returns an unexecuted Call whose body is parsed into a WrapperRspEntity,
 * typed with a payload model where one is given. Every method except createVin takes the Cookie
 * header from the caller, while url_flag and, on some calls, login:open are fixed headers from the
 * annotations. Form calls send @Field values in the body, GET calls put @Query values in the URL,
 * and JSON calls take a RequestBody the caller has already built.
 */
package com.example.eiffelyk.yijianlian.modules.cart;

import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelCarts;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelClassificationBase;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartSuppliers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsFilterBase;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsGoodsDetail;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQuotePrice;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSellers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsWearing;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PartsApi {
    /**
     * Each entry of data becomes an extra query parameter beside type; Retrofit rejects a null
     * map, key or value with an exception.
     */
    @Headers({"url_flag:goods-stocks"})
    @GET("athena/classification/part-names")
    Call<WrapperRspEntity<List<YJLModelClassificationBase>>> getPartNames(@Header("Cookie") String cookie,
                                                                        @Query("type") int type,
                                                                        @QueryMap Map<String, Object> data);
    /**
     * Full search form: all fields travel as form strings, null Strings are left out of the body,
     * and the two booleans are sent as "true" or "false".
     */
    @Headers({"url_flag:goods-stocks", "login:open"})
    @FormUrlEncoded
    @POST("company-skus/search")
    Call<WrapperRspEntity<YJLModelPartSuppliers>> searchSuppliers(@Header("Cookie") String cookie,
                                                               @Field("brandCodes") String brandCodes,
                                                               @Field("codes") String codes,
                                                               @Field("matchMethod") String matchMethod,
                                                               @Field("replMode") String replMode,
                                                               @Field("vehBrand") String vehBrand,
                                                               @Field("originBrand") String originBrand,
                                                               @Field("cities") String cities,
                                                               @Field("brands") String brands,
                                                               @Field("replBrands") String replBrands,
                                                               @Field("sellers") String sellers,
                                                               @Field("order") String order,
                                                               @Field("page") String page,
                                                               @Field("perPage") String perPage,
                                                               @Field("relations") String relations,
                                                               @Field("confirmPrice") boolean confirmPrice,
                                                               @Field("inquiry") boolean inquiry);

    /**
     * Only the Cookie is sent; the payload is a list of YJLModelPartsWearing.
     */
    @Headers({"url_flag:goods-stocks"})
    @GET("alliances/qwp/categories")
    Call<WrapperRspEntity<List<YJLModelPartsWearing>>> getWearingCategories(@Header("Cookie") String cookie);

    /**
     * Posts to the same company-skus/search path as searchSuppliers with a keyword-based field set
     * and a YJLModelPartsQuotePrice payload; int paging is sent in decimal, so page 2 arrives as
     * "2".
     */
    @Headers({"url_flag:goods-stocks", "login:open"})
    @FormUrlEncoded
    @POST("company-skus/search")
    Call<WrapperRspEntity<YJLModelPartsQuotePrice>> searchQuotePrice(@Header("Cookie") String cookie,
                                                                  @Field("sellers") String sellers,
                                                                  @Field("promoMode") String promoMode,
                                                                  @Field("searchType") String searchType,
                                                                  @Field("keyWord") String keyWord,
                                                                  @Field("onlyParts") boolean onlyParts,
                                                                  @Field("relations") String relations,
                                                                  @Field("page") int page,
                                                                  @Field("perPage") int perPage);

    /**
     * Same search path with promoMode, brandCodes and the confirmPrice and inquiry flags; the
     * payload type matches searchSuppliers.
     */
    @Headers({"url_flag:goods-stocks", "login:open"})
    @FormUrlEncoded
    @POST("company-skus/search")
    Call<WrapperRspEntity<YJLModelPartSuppliers>> searchSuppliersByPromo(@Header("Cookie") String cookie,
                                                                      @Field("sellers") String sellers,
                                                                      @Field("promoMode") String promoMode,
                                                                      @Field("searchType") String searchType,
                                                                      @Field("keyWord") String keyWord,
                                                                      @Field("order") String order,
                                                                      @Field("brandCodes") String brandCodes,
                                                                      @Field("relations") String relations,
                                                                      @Field("confirmPrice") boolean confirmPrice,
                                                                      @Field("inquiry") boolean inquiry,
                                                                      @Field("page") int page,
                                                                      @Field("perPage") int perPage);

    /**
     * Smallest variant of the search form: brandCodes, confirmPrice and inquiry are not fields
     * here, so the server receives them absent rather than false.
     */
    @Headers({"url_flag:goods-stocks", "login:open"})
    @FormUrlEncoded
    @POST("company-skus/search")
    Call<WrapperRspEntity<YJLModelPartSuppliers>> searchSuppliersSimple(@Header("Cookie") String cookie,
                                                                     @Field("sellers") String sellers,
                                                                     @Field("promoMode") String promoMode,
                                                                     @Field("searchType") String searchType,
                                                                     @Field("keyWord") String keyWord,
                                                                     @Field("order") String order,
                                                                     @Field("relations") String relations,
                                                                     @Field("page") int page,
                                                                     @Field("perPage") int perPage);

    /**
     * Returns a Boolean payload; a null sellers value drops the parameter from the URL.
     */
    @Headers({"url_flag:goods-stocks"})
    @GET("relations/no")
    Call<WrapperRspEntity<Boolean>> checkRelations(@Header("Cookie") String cookie, @Query("sellers") String sellers);

    /**
     * id is URL-encoded into the path, so a value containing a slash stays one segment; sellerId
     * goes into the query string.
     */
    @Headers({"url_flag:goods-stocks", "login:open"})
    @GET("company-skus/{id}")
    Call<WrapperRspEntity<YJLModelPartsGoodsDetail>> getPartDetail(@Path("id") String id, @Header("Cookie") String cookie,
                                                                @Query("sellerId") String sellerId);

    /**
     * page and perPage are primitive ints and always sent, while a null keyword, searchType or
     * vehModel is left out of the URL.
     */
    @Headers({"url_flag:orders", "login:open"})
    @GET("company-skus/app-search")
    Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> searchOeParts(@Header("Cookie") String cookie,
                                                                          @Query("keyword") String keyword,
                                                                          @Query("searchType") String searchType,
                                                                          @Query("page") int page,
                                                                          @Query("perPage") int perPage,
                                                                          @Query("vehModel") String vehModel);

    /**
     * The only call with no Cookie parameter; the caller supplies the whole JSON body, and the raw
     * WrapperRspEntity leaves the payload untyped.
     */
    @Headers({"url_flag:basic", "Content-Type: application/json", "Accept: application/json",})
    @POST("vins/create")
    Call<WrapperRspEntity> createVin(@Body RequestBody entity);


    /**
     * JSON body built by the caller; the raw wrapper type means no payload model is mapped from
     * the response.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json",})
    @POST("carts/create")
    Call<WrapperRspEntity> createCart(@Header("Cookie") String cookie, @Body RequestBody entity);

    /**
     * Same call shape as createCart but to carts/bulk, with the body content left entirely to the
     * caller.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json"})
    @POST("carts/bulk")
    Call<WrapperRspEntity> bulkCreateCart(@Header("Cookie") String cookie, @Body RequestBody entity);

    /**
     * ids is a single form string, so several ids must be joined into it by the caller.
     */
    @Headers({"url_flag:orders"})
    @FormUrlEncoded
    @POST("carts/remove")
    Call<WrapperRspEntity> removeCarts(@Header("Cookie") String cookie,
                                    @Field("ids") String ids);

    /**
     * ids fills the path segment and checked goes in the form body as "true" or "false".
     */
    @Headers({"url_flag:orders"})
    @FormUrlEncoded
    @POST("carts/checked/{ids}")
    Call<WrapperRspEntity> updateCartChecked(@Path("ids") String ids, @Header("Cookie") String cookie, @Field("checked") boolean checked);

    /**
     * HTTP DELETE with the ids in the path and no request body.
     */
    @Headers({"url_flag:orders"})
    @DELETE("carts/{ids}")
    Call<WrapperRspEntity> deleteCart(@Path("ids") String ids, @Header("Cookie") String cookie);

    /**
     * Unlike the other cart writes, this maps a typed YJLModelCarts payload from the response; id
     * is URL-encoded into the path.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json",})
    @POST("carts/{id}")
    Call<WrapperRspEntity<YJLModelCarts>> updateCart(@Path("id") String id, @Header("Cookie") String cookie, @Body RequestBody entity);

    /**
     * Same carts/app path as getCartListGrouped without extra parameters; its
     * ArrayList<YJLModelPartsCart> payload is the type CartCache.setCarts accepts.
     */
    @Deprecated
    @Headers({"url_flag:orders"})
    @GET("carts/app")
    Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> getCartList(@Header("Cookie") String cookie);

    /**
     * Adds ids, group and dict to carts/app and reads the payload as a list of
     * YJLModelPartsShopCart; dict is a primitive boolean and always sent, while null ids or group
     * are omitted.
     */
    @Headers({"url_flag:orders"})
    @GET("carts/app")
    Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> getCartListGrouped(@Header("Cookie") String cookie,
                                                                        @Query("ids") String ids,
                                                                        @Query("group") String group,
                                                                        @Query("dict") boolean dict);

    /**
     * Places one order per seller from the cart lines of the body ({addressId, sellerInfo[...]});
     * the ordered lines leave the cart.
     */
    @Headers({"url_flag:orders", "Content-Type: application/json", "Accept: application/json"})
    @POST("carts/order")
    Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> createCartOrders(@Header("Cookie") String cookie, @Body RequestBody entity);

    /**
     * Returns a single Integer payload for the cart tied to the given Cookie.
     */
    @Headers({"url_flag:orders"})
    @GET("carts/sum-qty")
    Call<WrapperRspEntity<Integer>> getCartSumQty(@Header("Cookie") String cookie);

    /**
     * Five String filters on company-skus/sellers-count, any of which is omitted when null; the
     * payload is a list of YJLModelPartsSellers.
     */
    @Headers({"url_flag:goods-stocks"})
    @GET("company-skus/sellers-count")
    Call<WrapperRspEntity<ArrayList<YJLModelPartsSellers>>> getSellersCount(@Header("Cookie") String cookie,
                                                                         @Query("codes") String codes,
                                                                         @Query("replMode") String replMode,
                                                                         @Query("originBrand") String originBrand,
                                                                         @Query("vehBrand") String vehBrand,
                                                                         @Query("relations") String relations);

    /**
     * Takes the same kinds of code, brand and relation parameters as the search calls plus
     * targets, and returns a single YJLModelPartsFilterBase.
     */
    @Headers({"url_flag:goods-stocks"})
    @GET("company-skus/filters")
    Call<WrapperRspEntity<YJLModelPartsFilterBase>> getPartFilters(@Header("Cookie") String cookie, @Query("codes") String codes, @Query("matchMethod") String matchMethod,
                                                                @Query("vehBrand") String vehBrand, @Query("originBrand") String originBrand, @Query("targets") String targets,
                                                                @Query("replMode") String replMode, @Query("relations") String relations);
}
