/*
 * Retrofit declarations for the chat backend: fetching messages after an offset, sending and
 * updating messages as JSON bodies, listing and deleting contacts, getting upload tokens and
 * finding a free staff member of a company. The caller passes the session as a Cookie header on
 * each call that takes one. Every method except getByUrl adds a url_flag header naming "chats" or
 * "accounts". Responses are wrapped in WrapperRspEntity, typed by the model each call expects.
 */
package com.example.eiffelyk.yijianlian.modules.chatsupport.net;

import retrofit2.Call;

import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatBean;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatCont;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatQiniu;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatSendMessage;
import com.example.eiffelyk.yijianlian.modules.chats.model.YJLModelChatStaff;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ChatApi {

    /**
     * ChatPoller passes 0 for contact and its highest seen message id as offset, so offset marks
     * where the fetch resumes.
     */
    @GET("messages")
    @Headers("url_flag:chats")
    Call<WrapperRspEntity<YJLModelChatBean>> getMessages(
            @Header("Cookie") String cookie, @Query("contact") long contact,
            @Query("offset") long offset);

    /**
     * The body is a ready-made RequestBody, so the caller serialises the JSON itself; the
     * Content-Type header declared here describes that body.
     */
    @POST("messages")
    @Headers({
            "url_flag:chats",
            "Content-Type: application/json",
            "Accept: application/json"})
    Call<WrapperRspEntity<YJLModelChatSendMessage>> sendMessage(@Header("Cookie") String cookie,
                                                               @Body RequestBody sendMessage);

    @GET("contacts")
    @Headers("url_flag:chats")
    Call<WrapperRspEntity<YJLModelChatCont>> getContacts(@Header("Cookie") String cookie);

    /**
     * The response is a raw WrapperRspEntity with no typed data, so callers can only check status
     * fields.
     */
    @PUT("messages")
    @Headers({
            "url_flag:chats",
            "Content-Type: application/json",
            "Accept: application/json"})
    Call<WrapperRspEntity> updateMessage(@Header("Cookie") String cookie,
                                        @Body RequestBody updateMessage);

    @GET
    Call<ResponseBody> getByUrl(@Url String url);

    /**
     * Returns the upload-token model; getImgUpToken returns the same model type from the
     * "accounts" group.
     */
    @GET("qiniu-token")
    @Headers("url_flag:chats")
    Call<WrapperRspEntity<YJLModelChatQiniu>> getQiniuToken(@Header("Cookie") String cookie, @Query("type") int type);


    /**
     * The path segment is filled from the Users string; note that the path argument comes before
     * the cookie here, unlike the other methods.
     */
    @DELETE("contacts/{Users}")
    @Headers("url_flag:chats")
    Call<WrapperRspEntity> deleteContact(@Path("Users") String Users, @Header("Cookie") String sessionId);

    @GET("companies/{CompanyID}/staffs/free")
    @Headers("url_flag:chats")
    Call<WrapperRspEntity<YJLModelChatStaff>> getFreeStaff(@Path("CompanyID") int companyId, @Header("Cookie") String sessionId);

    @GET("img/upToken")
    @Headers("url_flag:accounts")
    Call<WrapperRspEntity<YJLModelChatQiniu>> getImgUpToken(@Header("Cookie") String cookie, @Query("type") int type);
}
