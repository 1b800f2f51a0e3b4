/*
 * Confirms a login from a device the server has not authorised, using an SMS code sent to the
 * account's phone. It needs two extras, the User under intent_auth_phone and the Entrance, and
 * reads both in onCreate before any view uses them. Requesting a code starts a 120-second
 * countdown that disables the button. Submitting posts the code and device details as JSON. On
 * success it clears old preferences and cache, saves the session through the login screen's
 * helpers, broadcasts the login and closes, opening the main screen first when the entrance is
 * AUTO_LOGIN.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.JsonObject;

import app.network.ApiClient;
import app.vin.VinVipConfig;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 设备认证：登录的账号在本设备上未认证时，用发到账号手机的短信验证码确认后再登录
 */
public class YJLUserLoginSafeAuthActivity extends YJLBaseActivity implements View.OnClickListener {

  /**
   * Where the login that needs the authorisation came from. AUTO_LOGIN (the splash screen's deep
   * link login) has no screen left below this one, so it goes on to the main screen.
   */
  public enum Entrance {
    AUTO_LOGIN, PASSWORD_LOGIN
  }

  /**
   * Its phone is shown in the hint and sent with both requests.
   */
  private User user;
  /**
   * If the extra is absent this is null, and the screen behaves as for PASSWORD_LOGIN, opening no
   * main screen.
   */
  private Entrance entrance;

  private EditText verifyCodeEdit;
  private TextView verifyCodeButton;
  /**
   * Created on the first successful code request and reused, so a later request restarts the same
   * 120-second timer.
   */
  private CountDownTimer countDownTimer = null;

  /**
   * Both requests on this screen send a JSON body with the charset fixed to UTF-8.
   */
  private RequestBody jsonBody(JsonObject json) {
    return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
  }

  private void requestVerifyCode() {
    JsonObject json = new JsonObject();
    json.addProperty("phone", user.getPhone());
    json.addProperty("allianceDomain", "alliance.example");
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .sendDeviceAuthSms(jsonBody(json))
      .enqueue(new Callback<WrapperRspEntity>() {
        @Override
        public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
          dismissProgressDialog();
          // The countdown starts only after the server accepts the send, so after a failed send
          // the button stays enabled for another try.
          if (!ApiResponseHelper.isSuccess(context, response.body())) {
            return;
          }
          showToast("验证码发送成功");
          startCountDown();
        }

        @Override
        public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
          dismissProgressDialog();
          if (!call.isCanceled()) {
            ApiResponseHelper.handleError(context, t);
          }
        }
      });
  }

  private void submitAuth() {
    String verifyCode = verifyCodeEdit.getText().toString();
    if (TextUtils.isEmpty(verifyCode)) {
      showToast("请输入验证码");
      return;
    }
    // Exactly six characters are needed; for example "12345" is refused with the SMS error text.
    // The content is not checked for digits here.
    if (verifyCode.length() != 6) {
      showToast(getString(R.string.string_login_sms_error));
      return;
    }
    JsonObject json = new JsonObject();
    json.addProperty("phone", user.getPhone());
    json.addProperty("smsCaptcha", verifyCode);
    json.addProperty("clientId", refreshClientId());
    json.addProperty("device", AppUtils.getDeviceName());
    json.addProperty("type", 2);
    json.addProperty("os", 0);
    json.addProperty("allianceDomain", "alliance.example");
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .loginDevice(jsonBody(json))
      .enqueue(new Callback<WrapperRspEntity<User>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
          dismissProgressDialog();
          if (!ApiResponseHelper.isSuccess(context, response.body())) {
            return;
          }
          String token = YJLUserLoginActivity.extractToken(context, response);
          User authed = response.body().getData();
          // Both the token and the user must be present, or nothing is saved and the screen stays
          // open. extractToken has already shown a toast for a missing token; a null user just
          // returns.
          if (token == null || authed == null) {
            return;
          }
          // Same order as the password login: wipe, then save, then broadcast.
          UserPreferences.clear(context);
          CacheUtil.clearCache(VinVipConfig.getVinServiceNames());
          // The id and phone saved come from the server's answer, not from the User passed in.
          YJLUserLoginActivity.saveLoginInfo(context, authed.getId(), authed.getPhone(), token, clientId);
          sendAction(BroadcastAction.LOGIN, "tl_device_auth_success");
          // With AUTO_LOGIN nothing remains below this screen, so the main screen is opened before
          // finishing. With PASSWORD_LOGIN the login screen has already finished, so closing
          // returns to whatever opened it.
          if (entrance == Entrance.AUTO_LOGIN) {
            startActivity(new Intent(context, YJLMainActivity.class));
          }
          finish();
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

  private void startCountDown() {
    if (countDownTimer == null) {
      // 120 * 1000 ms in total, with a tick every 1000 ms. onTick gets the remaining milliseconds
      // and the division truncates, so 119500 shows 119.
      countDownTimer = new CountDownTimer(120 * 1000, 1000) {
        @Override
        public void onTick(long l) {
          verifyCodeButton.setText(String.format(Locale.getDefault(), "重新获取(%d)", l / 1000));
          verifyCodeButton.setTextColor(ContextCompat.getColor(context, R.color.COLOR_919599));
          // Disabled on every tick, so the button can't be tapped again until onFinish re-enables
          // it.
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

  private void onBackClicked(View view) {
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_verify_code_get:
        requestVerifyCode();
        break;
      case R.id.bt_confirm:
        submitAuth();
        break;
      default:
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both extras are Serializable and read before the layout, because the tip text below uses the
    // user's phone.
    user = (User) getIntent().getSerializableExtra("intent_auth_phone");
    entrance = (Entrance) getIntent().getSerializableExtra("com.YJLUserLoginSafeAuthActivity.intent.entrance");
    setContentView(R.layout.activity_yjl_user_login_safe_auth);

    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(this::onBackClicked);
    TextView tipText = findViewById(R.id.tv_auth_tip);
    tipText.setText("当前设备首次登录，请输入发送至 " + user.getPhone() + " 的验证码");
    verifyCodeEdit = findViewById(R.id.et_verify_code);
    verifyCodeButton = findViewById(R.id.tv_verify_code_get);
    verifyCodeButton.setOnClickListener(this);
    findViewById(R.id.bt_confirm).setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancelled so no tick touches the views after the screen is gone; it is still null if no code
    // request ever succeeded.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }
}
