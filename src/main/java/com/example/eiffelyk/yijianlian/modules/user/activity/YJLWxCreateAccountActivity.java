/*
 * Finishes a WeChat login for a bound phone that has no account yet. The user sets a password, and
 * the screen posts it as JSON together with the WeChat identity, the phone and device details. On
 * success it caches the WeChat user info, saves the session through the login screen's helpers
 * using the phone from the extra, broadcasts the login and closes. The WxUserInfo and the phone
 * come from intent extras read in onCreate.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.modules.user.model.WxUserInfo;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.JsonObject;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppUtils;
import lib.common.core.util.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 微信登录：绑定的手机号还没有账号时，设置密码创建账号并登录
 */
public class YJLWxCreateAccountActivity extends YJLBaseActivity {

  /**
   * From the intent_wx_user_info extra. Its unionid is sent as openId, and the whole object is
   * cached after success.
   */
  private WxUserInfo wxUserInfo;
  /**
   * From the INTENT_Phone extra. It is shown on screen, sent as phone, and saved as the session
   * phone instead of the one in the server's answer.
   */
  private String phone;
  private EditText passwordEdit;
  private EditText confirmEdit;

  private void submitCreate() {
    // Both inputs are trimmed before the checks, so leading and trailing spaces are not part of
    // the password that is sent.
    String password = passwordEdit.getText().toString().trim();
    String confirm = confirmEdit.getText().toString().trim();
    // Length is counted after trimming and must be 8 to 16 inclusive; "abc12345" (8) passes and
    // "abc1234" (7) fails.
    if (password.length() < 8 || password.length() > 16) {
      ToastUtils.show(context, R.string.string_login_password_error);
      return;
    }
    // Checked only after the length test, so a short password shows the length message even when
    // the two entries differ.
    if (!password.equals(confirm)) {
      ToastUtils.show(context, "亲，两次密码不一致");
      return;
    }
    JsonObject json = new JsonObject();
    json.addProperty("from", 2);
    json.addProperty("openId", wxUserInfo.getUnionid());
    json.addProperty("nickname", wxUserInfo.getNickname());
    json.addProperty("phone", phone);
    json.addProperty("password", password);
    json.addProperty("clientId", refreshClientId());
    json.addProperty("os", 0);
    json.addProperty("type", 2);
    json.addProperty("device", AppUtils.getDeviceName());
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .completeWxLogin(body)
      .enqueue(new Callback<WrapperRspEntity<User>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
          dismissProgressDialog();
          if (!ApiResponseHelper.isSuccess(context, response.body())) {
            return;
          }
          // A missing cookie stops here after extractToken's toast, and nothing is cached or
          // saved.
          String token = YJLUserLoginActivity.extractToken(context, response);
          if (token == null) {
            return;
          }
          User user = response.body().getData();
          // Stored under object_wx_user_info before the session is saved and the login broadcast
          // goes out.
          CacheUtil.putObject("object_wx_user_info", wxUserInfo);
          YJLUserLoginActivity.saveLoginInfo(context, user.getId(), phone, token, clientId);
          sendAction(BroadcastAction.LOGIN, "tl_wx_login_success");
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

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    wxUserInfo = (WxUserInfo) getIntent().getSerializableExtra("intent_wx_user_info");
    phone = getIntent().getStringExtra("INTENT_Phone");
    setContentView(R.layout.activity_yjl_wx_create_account);
    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    TextView phoneText = findViewById(R.id.tv_phone);
    phoneText.setText("手机号：" + phone);
    passwordEdit = findViewById(R.id.et_password);
    confirmEdit = findViewById(R.id.et_password_confirm);
    findViewById(R.id.bt_create).setOnClickListener(v -> submitCreate());
  }
}
