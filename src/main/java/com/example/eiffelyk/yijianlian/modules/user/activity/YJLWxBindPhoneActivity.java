/*
 * Binds a phone number to a WeChat user passed in through the intent. The user first asks for an
 * SMS code, which starts a 120-second countdown on the code button when the send succeeds. Then
 * they submit the phone and a 6-digit code, which are checked locally and posted as JSON. The
 * reply then decides the next step: status 1 opens account creation. Otherwise an authorized
 * device gets its token saved and a LOGIN broadcast sent, and the screen finishes; an unauthorized
 * device is sent to the safe-auth screen. The WeChat user read in onCreate is shared by the bind
 * request, account creation and the saved login.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.modules.user.model.WxUserInfo;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.example.yjlcommlibrary.utils.matcher.PhoneNumberMatcher;
import com.tencent.bugly.crashreport.CrashReport;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 微信登录绑定手机号
 */

public class YJLWxBindPhoneActivity extends YJLBaseActivity implements View.OnClickListener {
  private YJLTitleBar titleBar;
  private EditText phoneEdit;
  private EditText verifyCodeEdit;
  private TextView verifyCodeButton;
  private Button bindButton;

  /**
   * Read once in onCreate; bindWxAccount calls getUnionid() and getNickname() on it.
   */
  private WxUserInfo wxUserInfo;
  /**
   * Created on first use and reused for later sends; cancelled in onDestroy.
   */
  private CountDownTimer countDownTimer = null;


  /**
   * The token is the last Set-Cookie value cut at its first ';', so "SID=abc; Path=/" gives
   * "SID=abc". A missing header or an empty first part logs the headers, toasts and returns null.
   */
  @Nullable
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

  /**
   * Checks run in order and the first failure toasts and stops. The code must be exactly 6
   * characters, so "12345" is rejected. The progress dialog shown here is dismissed in
   * bindWxAccount's callbacks.
   */
  private void submitBind(){
    String phone = phoneEdit.getText().toString();
    String verifyCode = verifyCodeEdit.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      showToast("请输入您的手机号码");
    } else if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
      showToast(getString(R.string.string_login_phone_number_error));
    } else if (TextUtils.isEmpty(verifyCode)) {
      showToast("请输入验证码");
    } else if (verifyCode.length() != 6) {
      showToast(getString(R.string.string_login_sms_error));
    } else {
      showProgressDialog();
      bindWxAccount(phone, verifyCode);
    }
  }

  /**
   * The countdown starts only after a successful send. A failure shows the helper's error unless
   * the call was cancelled.
   */
  private void requestVerifyCode() {
    String phone = phoneEdit.getText().toString();
    if (TextUtils.isEmpty(phone)) {
      showToast("请输入您的手机号码");
    } else if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
      showToast(getString(R.string.string_login_phone_number_error));
    } else {
      showProgressDialog();
      ApiClient.getInstance(context).create(ApiService.class)
        .sendSmsCaptcha(phone,"wechatBind","alliance.example")
        .enqueue(new Callback<WrapperRspEntity<User>>() {
          @Override
          public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
            dismissProgressDialog();
            if (ApiResponseHelper.isSuccess(context, response.body())) {
              showToast("验证码发送成功");
              startCountDown();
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
  }

  /**
   * String.valueOf turns a null field into the text "null", which quote sends as the JSON string
   * "null": a null nickname becomes "nickname":"null". from, os and type go as bare numbers 2, 0
   * and 2.
   */
  private void bindWxAccount(final String phone, String verifyCode){
    // 各字段经过 JSON 转义后再拼接
    String bindInfo = "{\"from\":2,\"openId\":" + JSONObject.quote(String.valueOf(wxUserInfo.getUnionid())) + ",\"nickname\":" + JSONObject.quote(String.valueOf(wxUserInfo.getNickname()))
      + ",\"phone\":" + JSONObject.quote(phone) + ",\"smsCaptcha\":" + JSONObject.quote(verifyCode) + ",\"clientId\":"+JSONObject.quote(String.valueOf(refreshClientId()))+",\"os\":0,"+"\"type\":2,\"device\":" + JSONObject.quote(String.valueOf(AppUtils.getDeviceName())) + "}";
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bindInfo);
    ApiClient.getInstance(this).create(ApiService.class)
      .bindWxLogin(body).enqueue(new Callback<WrapperRspEntity<User>>() {
      @Override
      public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
        dismissProgressDialog();
        if (ApiResponseHelper.isSuccess(context, response.body())) {
          User user = response.body().getData();
          // With no data, nothing more happens and the user stays on this screen.
          if (user == null) {
            return;
          }
          //微信登录注册
          if (1 == user.getStatus()) {
            Intent intent = new Intent(context, YJLWxCreateAccountActivity.class);
            intent.putExtra("intent_wx_user_info", wxUserInfo);
            intent.putExtra("INTENT_Phone", phone);
            startActivity(intent);
            finish();

          } else {
            if(user.isDeviceAuthored()){
              // A null token returns after extractToken's toast and leaves the screen open, so
              // nothing is saved.
              String token = extractToken(response);
              if (token == null) {
                return;
              }
              saveLoginInfo(user.getId(), phone, token,clientId);
              sendAction(BroadcastAction.LOGIN, "tl_wx_login_success");
              finish();
            } else {
              // The User is passed on so the safe-auth screen has the account to check.
              Intent intent = new Intent(context, YJLUserLoginSafeAuthActivity.class);
              intent.putExtra("intent_auth_phone", user);
              startActivity(intent);
              finish();
            }
          }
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
   * 初始化控件
   */
  private void initViews() {
    titleBar = (YJLTitleBar) findViewById(R.id.titleBar);
    // The left image of the title bar closes the screen.
    titleBar.setLeftImageOnClickListener(this::onBackClicked);

    phoneEdit = (EditText) findViewById(R.id.et_phone);
    verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
    verifyCodeButton = (TextView) findViewById(R.id.tv_verify_code_get);
    verifyCodeButton.setOnClickListener(this);
    bindButton = (Button) findViewById(R.id.bt_bind);
    bindButton.setOnClickListener(this);
  }

  private void onBackClicked(View view) {
    finish();
  }

  /**
   * The WeChat user is cached under "object_wx_user_info" before the preferences are written. The
   * crash-report id is read back from the phone just stored, and clientId is kept only when
   * non-null.
   */
  private void saveLoginInfo(int userId, String phone, String token,final String clientId) {
    CacheUtil.putObject("object_wx_user_info", wxUserInfo);
    UserPreferences.put(context, "SP_userId", userId);
    UserPreferences.put(context, "SP_phone", phone);
    UserPreferences.put(context, "SP_Token", token);
    CrashReport.setUserId((String) UserPreferences.get(getApplicationContext(), "SP_phone", ""));
    if(clientId!=null){
      UserPreferences.put(context, "SP_ClientId", clientId);
    }
  }

  private void startCountDown() {
    if (countDownTimer == null) {
      // Runs 120 000 ms, ticking every 1000 ms. onTick shows l / 1000 by integer division, so 119
      // 500 ms left reads "重新获取(119)". The button stays disabled and grey until onFinish restores
      // its text, orange colour and clicks.
      countDownTimer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long l) {
          verifyCodeButton.setText(String.format(Locale.getDefault(), "重新获取(%d)", l / 1000));
          verifyCodeButton.setTextColor(ContextCompat.getColor(context, R.color.COLOR_919599));
          verifyCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
          verifyCodeButton.setText("获取验证码");
          verifyCodeButton.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
          verifyCodeButton.setEnabled(true);
        }
      };
    }
    countDownTimer.start();
  }


  @Override
  public void onClick(View v) {
    // Clicks are routed by view id; only the code button and the bind button register this
    // listener.
    switch (v.getId()) {
      case R.id.tv_verify_code_get:
        requestVerifyCode();
        break;
      case R.id.bt_bind: {
        submitBind();
        break;
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before the layout is set, so wxUserInfo is ready before any click can reach
    // bindWxAccount.
    wxUserInfo = (WxUserInfo) getIntent().getSerializableExtra("intent_wx_user_info");
    setContentView(R.layout.activity_yjl_wx_bind_phone);

    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelling stops later ticks from updating the button after the screen is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

}
