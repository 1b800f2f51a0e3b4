/*
 * Opens as a splash screen that either goes to the main screen after 1.5 seconds or, when launched
 * from an app link carrying a login token, first logs in with that token. The token login reads
 * the session token from the response's Set-Cookie header. On success with an authorized device,
 * it clears stored user data and VIN service caches, saves the new login and then takes the same
 * delayed route to the main screen. An unauthorized device is sent to the safe-auth screen, and
 * other failures go straight to the main screen with a toast. The Handler and the kept login call
 * let onDestroy drop the pending jump and cancel the request.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.util.UriHelper;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.tencent.bugly.crashreport.CrashReport;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;
import app.vin.VinVipConfig;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 欢迎页
 */

public class YJLWelcomeActivity extends YJLBaseActivity {
  private Call<WrapperRspEntity<UserInfo>> userInfoCall;
  /**
   * Assigned right after enqueue so onDestroy can cancel the token-login request.
   */
  private Call<WrapperRspEntity<User>> loginCall;
  /**
   * Built with no Looper argument, so it posts to the looper of the thread that constructs the
   * activity.
   */
  private final Handler handler = new Handler();


  @Override
  protected boolean shouldSyncContacts() {
    return false;
  }

  /**
   * Failure route: toasts, then opens the main screen at once with no 1.5 s delay, and finishes
   * this screen so Back does not return to it.
   */
  private void goToMainActivity() {
    ToastUtils.show(context, "自动登录失败");
    Intent intent = new Intent();
    intent.setClass(this, YJLMainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * OkHttp's Headers.get returns the last Set-Cookie value, and only the part before the first ';'
   * is kept: "SID=abc; Path=/" gives "SID=abc", and a value with no ';' is used whole. A missing
   * or empty header, or an empty first part such as "; Path=/", logs the headers, toasts and
   * returns null.
   */
  private String extractToken(@NonNull Response<WrapperRspEntity<User>> response) {
    String allCookie = response.headers().get("Set-Cookie");
    if (TextUtils.isEmpty(allCookie)) {
      Log.e("devuser", "response.headers=" + response.headers().toString());
      ToastUtils.show(context, "Token返回异常");
      return null;
    }
    int end = allCookie.indexOf(";");
    String token = end < 0 ? allCookie : allCookie.substring(0, end);
    if (TextUtils.isEmpty(token)) {
      Log.e("devuser", "response.headers=" + response.headers().toString());
      ToastUtils.show(context, "Token返回异常");
      return null;
    }
    return token;
  }

  private void loginWithToken(String token) {
    showProgressDialog();
    Map<String, Object> params = new HashMap<>();
    params.put("token", token);
    params.put("allianceDomain", "alliance.example");
    params.put("type", 2);
    params.put("device", AppUtils.getDeviceName());
    // The client id sent here is the value refreshClientId() returns at this moment.
    params.put("clientId", refreshClientId());
    params.put("os", 0);
    final Call<WrapperRspEntity<User>> call = ApiClient.getInstance(context)
      .create(ApiService.class)
      .loginByToken(params);

    call.enqueue(new Callback<WrapperRspEntity<User>>() {
      @Override
      public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
        dismissProgressDialog();
        // The body can be null on an HTTP error, and ApiResponseHelper makes that call.
        if (ApiResponseHelper.isSuccess(context, response.body())) {
          String token = extractToken(response);
          if (token == null) {
            goToMainActivity();
            return;
          }

          User user = response.body().getData();

          // Old preferences and VIN caches are wiped before the new id, phone and token are
          // written, so values from an earlier session are not kept.
          if (user.isDeviceAuthored()) {
            UserPreferences.clear(context);
            CacheUtil.clearCache(VinVipConfig.getVinServiceNames());

            saveLoginInfo(user.getId(), user.getPhone(), token,clientId);
            enterMainDelayed();
          } else {
            Intent intent = new Intent(context, YJLUserLoginSafeAuthActivity.class);
            intent.putExtra("intent_auth_phone", user);
            // The AUTO_LOGIN entrance tells the safe-auth screen it was reached from this token
            // login.
            intent.putExtra("com.YJLUserLoginSafeAuthActivity.intent.entrance", YJLUserLoginSafeAuthActivity.Entrance.AUTO_LOGIN);
            startActivity(intent);
            finish();
          }
        } else {
          goToMainActivity();
        }
      }

      @Override
      public void onFailure(Call<WrapperRspEntity<User>> call, Throwable t) {
        dismissProgressDialog();
        // A cancel comes from onDestroy, so returning here keeps a destroyed screen from starting
        // another activity.
        if (call.isCanceled()) {
          return;
        }
        goToMainActivity();
      }
    });
    loginCall = call;
  }

  /**
   * 唤醒登录
   */
  private void checkDeepLinkLogin() {

    Uri uri = getIntent().getData();
    if (uri != null) {
      // 链接中带有登录 token，只记录 scheme 和 host
      Log.d("tag", "uri = " + uri.getScheme() + "://" + uri.getHost());
    }

    // Only an app URI whose token is non-empty starts a login; every other case takes the delayed
    // route to main.
    if (UriHelper.isAppUri(uri)) {
      String token = UriHelper.extractWdFromLogin(uri);
      if (!TextUtils.isEmpty(token)) {
        loginWithToken(token);
        return;
      }
    }
    enterMainDelayed();
  }

  /**
   * The crash-report user id is read back from preferences after the phone is written, so it
   * carries the phone just saved. clientId is written only when non-null, which leaves any stored
   * value in place otherwise.
   */
  private void saveLoginInfo(int userId, String phone, String token, final String clientId) {
    UserPreferences.put(context, "SP_userId", userId);

    UserPreferences.put(context, "SP_phone", phone);
    UserPreferences.put(context, "SP_Token", token);
    CrashReport.setUserId((String) UserPreferences.get(getApplicationContext(), "SP_phone", ""));
    if(clientId!=null){
      UserPreferences.put(context, "SP_ClientId", clientId);
    }
  }


  private void enterMainDelayed() {
    // The Runnable stays queued for 1500 ms and is removed by onDestroy if the screen closes
    // first.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent();
        intent.setClass(YJLWelcomeActivity.this, YJLMainActivity.class);
        startActivity(intent);
        finish();
      }
    }, 1500);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Set before super.onCreate, so it is already false while the base class's onCreate runs.
    needPermissions = false;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yjl_welcome);

    TextView textView = (TextView) findViewById(R.id.yjl_welcome_textView);

    //设备id
    refreshClientId();

    checkDeepLinkLogin();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // A null token removes every pending callback, including the delayed jump. Cancelling the call
    // leads to onFailure with isCanceled() true, which returns quietly.
    handler.removeCallbacksAndMessages(null);
    if (loginCall != null) {
      loginCall.cancel();
    }
  }

}
