/*
 * Declares the app's remote HTTP endpoints as a Retrofit interface: each method builds a Call that
 * sends nothing until the caller runs execute or enqueue on it. Every endpoint carries a fixed
 * "url_flag" header naming its group (wx, accounts or basic); the WeChat calls return WxInfo or
 * WxUserInfo directly, and the rest wrap their payload in WrapperRspEntity. Session-bound calls
 * take the session cookie string as an explicit Cookie header argument, so the caller must supply
 * it on each call. Request data goes out as query parameters, form fields or a prebuilt JSON body,
 * depending on the method.
 */
package com.example.eiffelyk.yijianlian.modules.common;

import retrofit2.Call;

import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelRecommendMerchantBean;
import com.example.eiffelyk.yijianlian.modules.user.model.Promotion;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.WxInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.WxUserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLAllianceContact;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModePartnerPhone;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelAddress;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelAppCheckItem;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelBrandsHump;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliers;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersDict;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLDict;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModeldicts;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit generates the implementation of this interface. Methods marked FormUrlEncoded send
 * their Field arguments as form pairs, and Retrofit skips Query and Field values that are null.
 * int parameters such as type, from and areaId are primitives, so they are always sent.
 * RequestBody arguments go out exactly as the caller built them. The Map in loginByToken is
 * serialized by whatever converter the Retrofit instance uses. Path arguments replace the {id} or
 * {record_id} placeholder in the URL. deleteSuppliers uses HTTP with hasBody = true because
 * Retrofit rejects a Body on its plain DELETE annotation. A raw WrapperRspEntity with no type
 * argument leaves the payload type unspecified.
 */
public interface ApiService {

    /**
     * 接口描述：RefreshToken
     * 请求方式：GET
     */
    @Headers({"url_flag:wx"})
    @GET("sns/oauth2/refresh_token")
    Call<WxInfo> refreshWxToken(@Query("appid") String appId, @Query("grant_type") String grantType, @Query("refresh_token") String refreshToken) ;


    /**
     * 接口描述：根据手机号及短信验证码校验用户是否存在
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("check-phone")
    Call<WrapperRspEntity> checkPhone(@Header("Cookie") String jsessionId, @Field("phone") String phone, @Field("smsCaptcha") String smsCaptcha, @Field("allianceDomain") String allianceDomain) ;


    /**
     * 接口描述：发送设备认证验证码
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("device/auth/sms")
    Call<WrapperRspEntity> sendDeviceAuthSms(@Body RequestBody jsonParamsBody);

    /**
     * 接口描述：更新clientId
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("clients/update")
    Call<WrapperRspEntity> updateClientId(@Header("Cookie") String jsessionId, @Field("newClientId") String newClientId, @Field("oldClientId") String oldClientId) ;


    /**
     * 接口描述：Token登录
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("token-login")
    Call<WrapperRspEntity<User>> loginByToken(@Body Map<String, Object> map);

    /**
     * 接口描述：根据用户手机号码检验是否存在账号
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("check-accounts")
    Call<WrapperRspEntity> checkAccount(@Header("Cookie") String jsessionId, @Query("phone") String phone, @Query("smsCaptcha") String smsCaptcha, @Query("allianceDomain") String allianceDomain) ;


    /**
     * 接口描述：密码登录
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("password-login")
    Call<WrapperRspEntity<User>> loginByPassword(@Field("phone") String phone, @Field("password") String password, @Field("clientId") String clientId, @Field("type") int type, @Field("device") String device, @Field("allianceDomain") String allianceDomain);


    /**
     * 接口描述：设备认证登录
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("device/auth")
    Call<WrapperRspEntity<User>> loginDevice(@Body RequestBody jsonParamsBody);





    /**
     * 接口描述：发送短信验证码
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("captchas/sms")
    Call<WrapperRspEntity<User>> sendSmsCaptcha(@Field("phone") String phone, @Field("status") String status, @Field("allianceDomain") String allianceDomain);


    /**
     * 接口描述：注册
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("register-new")
    Call<WrapperRspEntity<User>> register(@Field("phone") String phone, @Field("password") String password, @Field("smsCaptcha") String smsCaptcha, @Field("clientId") String clientId, @Field("from") int from, @Field("areaId") int areaId, @Field("appVersionCode") String appVersionCode, @Field("device") String device, @Field("type") int type, @Field("allianceDomain") String allianceDomain);


    /**
     * 接口描述：检查APP版本
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("app-versions/check")
    Call<WrapperRspEntity<YJLModelAppCheckItem>> checkAppVersion(@Header("Cookie") String jsessionId, @Query("versionCode") String versionCode, @Query("allianceDomain") String allianceDomain) ;

    /**
     * 接口描述：获取微信用户信息
     * 请求方式：GET
     */
    @Headers({"url_flag:wx"})
    @GET("sns/userinfo")
    Call<WxUserInfo> getWxUserInfo (@Query("access_token") String access_token , @Query("openid") String openid) ;


/**
 * 以下是微信相关
 * */
    @Headers({"url_flag:wx"})
    @GET("sns/oauth2/access_token")
    Call<WxInfo> getWxAccessToken (@Query("appid") String appid , @Query("secret") String secret , @Query("code") String code , @Query("grant_type") String grantType) ;

    /**
     * 接口描述：根据用户code及client ID进行登录
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("wx-login/app")
    Call<WrapperRspEntity<User>> loginWxApp(@Body RequestBody jsonParamsBody);

    /**
     * 接口描述：在APP端利用用户的code授权进行绑定
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("wx-login/app-bind")
    Call<WrapperRspEntity> bindWxApp (@Header("Cookie") String cookie ,@Body RequestBody jsonParamsBody);

    /**
     * 接口描述：在APP端利用用户的code授权进行绑定
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("wx-login/bind")
    Call<WrapperRspEntity<User>> bindWxLogin (@Body RequestBody jsonParamsBody);


    /**
     * 接口描述：在APP端解除微信绑定
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("wx-login/remove-bind")
    Call<WrapperRspEntity> removeWxBind (@Header("Cookie") String cookie , @Query("from") int num) ;

    /**
     * 接口描述：如果用户登录时确认微信号，提交该接口
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("wx-login/complete")
    Call<WrapperRspEntity<User>> completeWxLogin (@Body RequestBody jsonParamsBody);

    /**
     * 接口描述：更改登陆密码
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("password/reset")
    Call<WrapperRspEntity> resetPassword(@Header("Cookie") String jessionid, @Body RequestBody jsonParamsBody);

    /**
     * 接口描述：获取品牌列表
     * 请求方式：Get
     */
    @Headers({"url_flag:accounts"})
    @GET("brands/hump")
    Call<WrapperRspEntity<List<YJLModelBrandsHump>>> getBrandsHump(@Header("Cookie") String cookie);




        /**
         * 接口描述：获取发票及保险凭证字典
         * 请求方式：GET
         */
        @Headers({"url_flag:basic"})
        @GET("dicts/invoice-and-insurecert")
        Call<WrapperRspEntity<YJLModeldicts>> getInvoiceAndInsureDicts(@Header("Cookie") String cookie);

    /**
     * 接口描述：添加收货地址
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts", "Content-Type: application/json", "Accept: application/json"})
    @POST("addresses")
    Call<WrapperRspEntity> addAddress(@Header("Cookie") String jessionid, @Body RequestBody jsonParamsBody);

    /**
     * 接口描述：删除地址
     * 请求方式：DELETE
     */
    @Headers({"url_flag:accounts"})
    @DELETE("addresses/{id}")
    Call<WrapperRspEntity> deleteAddress(@Path("id") String id, @Header("Cookie") String jessionid);

    /**
     * 接口描述：修改地址
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts", "Content-Type: application/json", "Accept: application/json"})
    @POST("addresses/{id}")
    Call<WrapperRspEntity> updateAddress(@Path("id") String id, @Header("Cookie") String jessionid, @Body RequestBody jsonParamsBody);

    /**
     * 设置默认地址
     */
    @Headers({"url_flag:accounts"})
    @POST("addresses/{id}/set-default")
    Call<WrapperRspEntity> setDefaultAddress(@Path("id") String id, @Header("Cookie") String jessionid);

    /**
     * 接口描述：获取地区
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("areas")
    Call<WrapperRspEntity<List<YJLModelAddress>>> getAreas();

    /**
     * 接口描述：获取收货地址
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("addresses")
    Call<WrapperRspEntity<List<YJLModelUserAddressList>>> getAddresses(@Header("Cookie") String jessionid);

    /**
     * 接口描述：更换手机号
     * 请求方式：POST
     * 请求格式：application/json
     */
    @Headers({"url_flag:accounts"})
    @POST("change-phone")
    Call<WrapperRspEntity> changePhone(@Header("Cookie") String jessionid, @Body RequestBody jsonParamsBody);

    /**
     * 接口描述：获取个人信息
     * 请求方式：get
     */
    @Headers({"url_flag:accounts"})
    @GET("profile")
    Call<WrapperRspEntity<UserInfo>> getProfile(@Header("Cookie") String cookie);

    /**
     * 接口描述：修改个人信息
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("profile")
    Call<WrapperRspEntity> updateProfile(@Header("Cookie") String jessionid, @Field("name") String name, @Field("areaId") int areaId);

    /**
     * 接口描述：按类型获取字典
     * 请求方式：get
     */
    @Headers({"url_flag:accounts"})
    @GET("dicts")
    Call<WrapperRspEntity<List<YJLDict>>> getDicts(@Header("Cookie") String cookie , @Query("type") String type);

    /**
     * 接口描述：添加顾客
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("customers")
    Call<WrapperRspEntity> addCustomer(@Header("Cookie") String cookie, @Field("invitationCode") String invitationCode);

    /**
     * 接口描述：获取推广链接
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("alliance-promote/promoter/promote-link")
    Call<WrapperRspEntity<Promotion>> getPromoteLink(@Header("Cookie") String jessionid);

    /**
     * 接口描述：获取联盟厂商的联系方式
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("company-partners/phone")
    Call<WrapperRspEntity<YJLModePartnerPhone>> getPartnerPhone(@Header("Cookie") String jessionid, @Query("partnerKey") String partnerKey);

    /**
     * 接口描述：获取联盟APP大图广告
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("alliance-advertisements/big-picture/app")
    Call<WrapperRspEntity<List<YJLSaleArea>>> getBigPictureAds(@Query("allianceDomain") String allianceDomain);

    /**
     * 接口描述：获取联盟APP促销专区广告
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("alliance-advertisements/promotion-zone/app")
    Call<WrapperRspEntity<List<YJLSaleArea>>> getPromotionZoneAds(@Header("Cookie") String jessionid);

    /**
     * 接口描述：获取供应商列表
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("suppliers")
    Call<WrapperRspEntity<YJLModelSuppliers>> getSuppliers(@Header("Cookie") String jessionid, @Query("status") String status, @Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * 接口描述：推送寻求
     * 请求方式：POST
     */
    @Headers({"url_flag:accounts"})
    @POST("suppliers/push-wants")
    Call<WrapperRspEntity> pushWants(@Header("Cookie") String jessionid, @Body RequestBody jsonParamsBody);

    /**
     * 接口描述：删除供应商
     * 请求方式：DELETE
     */
    @Headers({"url_flag:accounts"})
    @DELETE("suppliers/{record_id}")
    Call<WrapperRspEntity> deleteSupplier(@Path("record_id") String record_id, @Header("Cookie") String jessionid);

    /**
     * 接口描述：删除供应商列表
     * 请求方式：DELETE（带请求体）
     */
    @Headers({"url_flag:accounts"})
    @HTTP(method = "DELETE",path = "suppliers",hasBody = true)
    Call<WrapperRspEntity> deleteSuppliers(@Header("Cookie") String cookie,@Body RequestBody requestBody);

    /**
     * 接口描述：获取可授信联盟供应商id字典表
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("customers/dict-types")
    Call<WrapperRspEntity<ArrayList<YJLModelSuppliersDict>>> getCustomerDictTypes(@Header("Cookie") String cookie, @Query("supplierIds") String supplierIds, @Query("includeFinancial") String includeFinancial);

    /**
     * 接口描述：删除clientId
     * 请求方式：POST
     * 请求格式：application/x-www-form-urlencoded
     */
    @Headers({"url_flag:accounts"})
    @FormUrlEncoded
    @POST("clients/delete")
    Call<WrapperRspEntity> deleteClient(@Header("Cookie") String cookie, @Field("clientId") String clientId);

    /**
     * 接口描述：获取推荐商家
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("alliance-advertisements/recommend-merchant-ex/app")
    Call<WrapperRspEntity<YJLModelRecommendMerchantBean>> getRecommendMerchants(@Query("allianceDomain") String allianceDomain, @Query("page") int page);

    /**
     * 接口描述：获取联系方式
     * 请求方式：GET
     */
    @Headers({"url_flag:accounts"})
    @GET("ex-alliance/contact")
    Call<WrapperRspEntity<YJLAllianceContact>> getAllianceContact(@Query("allianceDomain") String allianceDomain);

}
