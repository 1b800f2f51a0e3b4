/*
 * Receives WeChat's callbacks for login and share. The platform hands each intent to YJLApp.wxApi,
 * which calls back onReq or onResp. A login answer carries a one-time code that two chained
 * asynchronous calls trade, first for an access token and openid, then for the user's profile. A
 * profile with a unionid is passed on to the phone-binding screen. Every path, success or failure,
 * ends by finishing this screen.
 */
package com.example.eiffelyk.yijianlian.zply.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.example.eiffelyk.yijianlian.base.YJLApp;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLWxBindPhoneActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.WxInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.WxUserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's answer to sendWeChatAuth (login) and to WXShareUtils (share). A login code is
 * exchanged for the WeChat user, who then binds a phone in YJLWxBindPhoneActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Sent with the code and the fixed grant type to ApiService.getWxAccessToken to make the token
     * exchange request.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the launching intent to the WeChat API, which dispatches to onReq or onResp on
        // this object.
        YJLApp.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this redelivery rather than
        // the first launch when the screen is already running.
        setIntent(intent);
        YJLApp.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any non-OK result ends here: a user cancel shows its own message, and every other error
        // code shows the generic failure message.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.show(this, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "已取消" : "微信授权失败");
            finish();
            return;
        }
        // Only a login answer is a SendAuth.Resp; any other OK answer, such as a share, is
        // reported as a success.
        if (resp instanceof SendAuth.Resp) {
            requestAccessToken(((SendAuth.Resp) resp).code);
        } else {
            ToastUtils.show(this, "分享成功");
            finish();
        }
    }

    /**
     * First step of the login chain: the code is used once, right away. Retrofit on Android runs
     * the callback on the main thread, and it continues to requestUserInfo only with a non-empty
     * access token.
     */
    private void requestAccessToken(String code) {
        ApiClient.getInstance(this).create(ApiService.class)
                .getWxAccessToken(WX_APP_ID, WX_APP_SECRET, code, "authorization_code")
                .enqueue(new Callback<WxInfo>() {
                    @Override
                    public void onResponse(Call<WxInfo> call, Response<WxInfo> response) {
                        WxInfo wxInfo = response.body();
                        // With Retrofit an error HTTP status also yields a null body, so it lands
                        // here as a failure too.
                        if (wxInfo == null || TextUtils.isEmpty(wxInfo.getAccessToken())) {
                            ToastUtils.show(WXEntryActivity.this, "微信授权失败");
                            finish();
                            return;
                        }
                        requestUserInfo(wxInfo);
                    }

                    @Override
                    public void onFailure(Call<WxInfo> call, Throwable t) {
                        // Shows the transport or server error through the shared helper; the
                        // envelope it returns is not needed here.
                        ApiResponseHelper.handleError(WXEntryActivity.this, t);
                        finish();
                    }
                });
    }

    /**
     * Second step: the token and openid from the first answer identify the user whose profile is
     * fetched.
     */
    private void requestUserInfo(WxInfo wxInfo) {
        ApiClient.getInstance(this).create(ApiService.class)
                .getWxUserInfo(wxInfo.getAccessToken(), wxInfo.getOpenid())
                .enqueue(new Callback<WxUserInfo>() {
                    @Override
                    public void onResponse(Call<WxUserInfo> call, Response<WxUserInfo> response) {
                        WxUserInfo userInfo = response.body();
                        // A profile without a unionid is treated as a failure, so the bind screen
                        // is only started with one that has a unionid.
                        if (userInfo == null || TextUtils.isEmpty(userInfo.getUnionid())) {
                            ToastUtils.show(WXEntryActivity.this, "微信授权失败");
                        } else {
                            Intent intent = new Intent(WXEntryActivity.this, YJLWxBindPhoneActivity.class);
                            // putExtra accepts the profile only because WxUserInfo is Serializable
                            // or Parcelable.
                            intent.putExtra("intent_wx_user_info", userInfo);
                            startActivity(intent);
                        }
                        // Finishes after either branch; the bind screen, when started, stays open.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<WxUserInfo> call, Throwable t) {
                        ApiResponseHelper.handleError(WXEntryActivity.this, t);
                        finish();
                    }
                });
    }
}
