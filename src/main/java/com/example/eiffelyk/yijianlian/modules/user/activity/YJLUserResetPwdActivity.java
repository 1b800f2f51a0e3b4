/*
 * Lets the user set a new password for a phone number received through the intent. onClick runs
 * the local length and match checks. submitResetPassword then posts the phone, the trimmed
 * confirmation password and a fixed domain as JSON, together with the stored token. On success it
 * opens the success screen with request code 10236. When that screen returns RESULT_OK, this
 * activity passes RESULT_OK on to its own caller and finishes, and onDestroy cancels any request
 * still in flight.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelHttpResetPwd;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLUserResetPwdActivity extends YJLBaseActivity implements View.OnClickListener {

    /**
     * Read from the intent in onCreate; it is null if the caller did not supply the extra.
     */
    private String phone;

    private YJLTitleBar titleBar;
    private EditText passwordInput;
    private EditText confirmInput;
    private Button confirmButton;

    /**
     * Kept so onDestroy can cancel an in-flight reset.
     */
    private Call<WrapperRspEntity> resetRequest;

    /**
     * The password comes from the confirmation field trimmed, matching the text the checks compare.
     */
    private YJLModelHttpResetPwd buildResetModel() {
        YJLModelHttpResetPwd param = new YJLModelHttpResetPwd();
        param.setPhone(phone);
        param.setPassword(confirmInput.getText().toString().trim());
        param.setAllianceDomain("zpllm.com");
        return param;
    }

    private void submitResetPassword() {
        // The dialog is shown before the body is built; both callbacks dismiss it.
        showProgressDialog();
        Gson gson = new Gson();
        String json = gson.toJson(buildResetModel());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        resetRequest = ApiClient.getInstance(context)
                .create(ApiService.class)
                .resetPassword((String)UserPreferences.get(context, "SP_Token", ""), body);
        resetRequest.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                Intent intent = new Intent(context, YJLUserResetPwdSuccessActivity.class);
                // 10236 is the request code that onActivityResult matches to close this screen.
                startActivityForResult(intent, 10236);
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // Only failures that were not cancelled are reported, and the dialog is dismissed
                // in both cases.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
                dismissProgressDialog();
            }
        });
    }

    private void setPasswordHint() {
        // The hint is the label followed by a note on allowed characters, shown at 70% of the
        // normal text size.
        SpanUtil.SpanBuilder hintBuilder = SpanUtil.of("新的密码");
        hintBuilder.setText("（只含数字、字母、符号的8-16位字符）");
        hintBuilder.setRelativeSize(0.7f);
        passwordInput.setHint(hintBuilder.build());
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        passwordInput = findViewById(R.id.et_password);
        confirmInput = findViewById(R.id.et_password_confirm);
        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
    }

    private boolean isPasswordValid() {
        String newPassword = passwordInput.getText().toString().trim();
        String confirmPassword = confirmInput.getText().toString().trim();
        // Both fields are trimmed, and the length must be 8 to 16 inclusive; for example "
        // abcdefg " trims to 7 characters and is rejected, and character classes are not checked
        // here.
        if (newPassword.length() < 8 || newPassword.length() > 16) {
            ToastUtils.show(context, R.string.string_login_password_error);
            return false;
        }

        // Compared after trimming, so entries that differ only in surrounding spaces still match.
        if (!newPassword.equals(confirmPassword)) {
            ToastUtils.show(context, "亲，两次密码不一致");
            return false;
        }
        return true;

    }

    private void onBackClicked(View v) {
        finish();
    }


    //成功页返回RESULT_OK时，关闭本页并回传结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10236:
                // Other result codes leave this screen open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // A failed check has already shown its toast, so no request or dialog starts.
                if (!isPasswordValid()) {
                    return;
                }
                submitResetPassword();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone is read before the layout is set; it is only used later, when the request body
        // is built.
        phone = getIntent().getStringExtra("intent_yJLUserResetPwdActivity_phone");
        setContentView(R.layout.activity_yjl_user_reset_pwd);
        initViews();
        setPasswordHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a late response from starting the success screen after this one is
        // destroyed.
        if (resetRequest != null) {
            resetRequest.cancel();
        }
    }
}
