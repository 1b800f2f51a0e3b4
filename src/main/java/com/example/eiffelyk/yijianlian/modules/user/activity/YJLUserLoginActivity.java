/*
 * Signs in with phone and password. It also holds two helpers the other login screens reuse:
 * extractToken takes the session cookie out of a response, and saveLoginInfo stores the id, phone,
 * token and client id in preferences. When the server reports the device as authorised, the screen
 * clears old preferences and cached data, saves the new session, broadcasts a login action and
 * closes. Otherwise it hands the User to the device authorisation screen, which later saves the
 * session with the same helpers.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.example.yjlcommlibrary.utils.matcher.PhoneNumberMatcher;
import com.tencent.bugly.crashreport.CrashReport;

import app.network.ApiClient;
import app.vin.VinVipConfig;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 登录：手机号 + 密码；或微信登录
 */
public class YJLUserLoginActivity extends YJLBaseActivity implements View.OnClickListener {

  private EditText phoneEdit;
  private EditText passwordEdit;
  /**
   * Kept only so onDestroy can cancel it; the callback then sees isCanceled and shows no error.
   */
  private Call<WrapperRspEntity<User>> loginCall;

  /**
   * The session cookie of a login answer ("SESSION=..."), or null after a toast. Shared by the
   * login screens.
   */
  @Nullable
  static String extractToken(Context context, @NonNull Response<?> response) {
    // A single Set-Cookie value is read, and only the part before the first semicolon is kept; for
    // example "SESSION=abc; Path=/" yields "SESSION=abc".
    String allCookie = response.headers().get("Set-Cookie");
    // With no cookie the headers are logged and a toast is shown. Callers treat null as a signal
    // to stop and save nothing.
    if (TextUtils.isEmpty(allCookie)) {
      Log.e("devuser", "response.headers=" + response.headers().toString());
      ToastUtils.show(context, "Token返回异常");
      return null;
    }
    int end = allCookie.indexOf(";");
    // With no semicolon the whole value is the token; a value that starts with ";" gives an empty
    // token and the same toast.
    String token = end < 0 ? allCookie : allCookie.substring(0, end);
    if (TextUtils.isEmpty(token)) {
      ToastUtils.show(context, "Token返回异常");
      return null;
    }
    return token;
  }

  /**
   * The checks run in order and only the first problem is shown. The phone is trimmed before the
   * format check, but the password is not, so spaces count as part of it.
   */
  private void submitLogin() {
    String phone = phoneEdit.getText().toString().trim();
    String password = passwordEdit.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      showToast("请输入您的手机号码");
    } else if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
      showToast(getString(R.string.string_login_phone_number_error));
    } else if (TextUtils.isEmpty(password)) {
      showToast("请输入密码");
    } else {
      login(phone, password);
    }
  }

  private void login(String phone, String password) {
    showProgressDialog();
    loginCall = ApiClient.getInstance(context).create(ApiService.class)
      .loginByPassword(phone, password, refreshClientId(), 2, AppUtils.getDeviceName(), "alliance.example");
    loginCall.enqueue(new Callback<WrapperRspEntity<User>>() {
      @Override
      public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
        dismissProgressDialog();
        // An unsuccessful answer ends here with the progress dialog already dismissed, and nothing
        // is saved.
        if (!ApiResponseHelper.isSuccess(context, response.body())) {
          return;
        }
        User user = response.body().getData();
        // Only an authorised device gets a session here. Otherwise the cookie in this response is
        // never read, and the device check screen gets the User with PASSWORD_LOGIN as its
        // entrance.
        if (user.isDeviceAuthored()) {
          String token = extractToken(context, response);
          if (token == null) {
            return;
          }
          // Clearing comes before saving, so nothing from a previous account is left beside the
          // new session; in the other order the new token would be wiped.
          UserPreferences.clear(context);
          CacheUtil.clearCache(VinVipConfig.getVinServiceNames());
          saveLoginInfo(context, user.getId(), user.getPhone(), token, clientId);
          // Sent only after the session is saved.
          sendAction(BroadcastAction.LOGIN, "tl_login_success");
          finish();
        } else {
          Intent intent = new Intent(context, YJLUserLoginSafeAuthActivity.class);
          intent.putExtra("intent_auth_phone", user);
          intent.putExtra("com.YJLUserLoginSafeAuthActivity.intent.entrance", YJLUserLoginSafeAuthActivity.Entrance.PASSWORD_LOGIN);
          startActivity(intent);
          // The login screen closes in both branches, so after authorisation the user returns to
          // whatever was below it.
          finish();
        }
      }

      @Override
      public void onFailure(Call<WrapperRspEntity<User>> call, Throwable t) {
        dismissProgressDialog();
        if (!call.isCanceled()) {
          ApiResponseHelper.handleError(context, t);
        }
      }
    });
  }

  /**
   * Saves the session as the welcome screen does. Shared by the login screens.
   */
  static void saveLoginInfo(Context context, int userId, String phone, String token, final String clientId) {
    // Writes the id, phone and token every time. The crash reporter's user id is read back from
    // the stored phone, so it must come after the phone is saved. A null clientId leaves any
    // stored client id untouched.
    UserPreferences.put(context, "SP_userId", userId);
    UserPreferences.put(context, "SP_phone", phone);
    UserPreferences.put(context, "SP_Token", token);
    CrashReport.setUserId((String) UserPreferences.get(context, "SP_phone", ""));
    if (clientId != null) {
      UserPreferences.put(context, "SP_ClientId", clientId);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.bt_login:
        submitLogin();
        break;
      case R.id.tv_wx_login:
        // WeChat answers in wxapi.WXEntryActivity, which goes on to bind a phone.
        sendWeChatAuth(UUID.randomUUID().toString());
        break;
      default:
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yjl_user_login);
    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    phoneEdit = findViewById(R.id.et_phone);
    passwordEdit = findViewById(R.id.et_password);
    findViewById(R.id.bt_login).setOnClickListener(this);
    findViewById(R.id.tv_wx_login).setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null if no login was ever submitted.
    if (loginCall != null) {
      loginCall.cancel();
    }
  }
}
