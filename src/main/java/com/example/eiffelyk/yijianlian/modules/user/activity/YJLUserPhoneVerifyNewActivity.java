/*
 * Lets the user change the account phone number in two steps: request an SMS code for a new
 * number, then submit the number and code together. requestVerifyCode and submitPhoneChange both
 * read the same phone field, validate it locally, and enqueue an asynchronous call with a progress
 * dialog around it. A successful code request starts a countdown that disables the get-code label.
 * A successful submit saves the number locally and opens the success screen. Nothing here makes
 * the code request come before submit, and the shared countDownTimer is created lazily and
 * cancelled in onDestroy.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.User;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.example.yjlcommlibrary.utils.matcher.PhoneNumberMatcher;
import com.google.gson.JsonObject;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLUserPhoneVerifyNewActivity extends YJLBaseActivity implements View.OnClickListener {

    private YJLTitleBar titleBar;
    private TextView typeLabel;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView codeButton;
    private Button nextButton;

    /**
     * Stays null until the first successful code request, then is reused by later requests;
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer = null;


    //getVerifyCode
    private void requestVerifyCode() {
        // Empty or malformed numbers are rejected with a toast before any network call, so no
        // progress dialog appears for them.
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
            showToast(getString(R.string.string_login_phone_number_error));
            return;
        }
        // Sends the number plus two fixed strings; only the success status of the response is
        // used, and its User data is never read.
        final Call<WrapperRspEntity<User>> call = ApiClient.getInstance(context)
                .create(ApiService.class)
                .sendSmsCaptcha(phone, "changePhone", "zpllm.com");
        // Shown only after validation passes; both callbacks dismiss it first, so it closes on
        // success, failure and cancellation.
        showProgressDialog();
        call.enqueue(new Callback<WrapperRspEntity<User>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<User>> call, Response<WrapperRspEntity<User>> response) {
                dismissProgressDialog();
                // isSuccess judges the body with the context; when it returns false nothing more
                // happens here and the countdown does not start.
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                showToast("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f");
                // The countdown starts only after a confirmed send, so a failed send leaves the
                // label clickable for an immediate retry.
                startCountDown();
            }


            @Override
            public void onFailure(Call<WrapperRspEntity<User>> call, Throwable t) {
                dismissProgressDialog();
                // Cancelled calls end silently; only other failures are passed to handleError.
                if (call.isCanceled()) {
                    return;
                }
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    //提交phone手机号码
    private void submitPhoneChange() {
        // Final because the success callback stores this value after the request completes.
        final String phone = phoneInput.getText().toString();
        String verifyCode = codeInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801");
            return;
        }
        if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
            showToast(getString(R.string.string_login_phone_number_error));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
            return;
        }
        // Only the length is checked, so any six characters, for example "abcdef", pass locally.
        if (verifyCode.length() != 6) {
            showToast(getString(R.string.string_login_sms_error));
            return;
        }
        //构建json格式：{"phone":"...","smsCaptcha":"..."}
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("smsCaptcha", verifyCode);
        String json = jsonObject.toString();
        // The body is the two-field JSON built above, sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The stored token goes with the request, with an empty string as the fallback when none
        // is saved.
        final Call<WrapperRspEntity> call = ApiClient.getInstance(context)
                .create(ApiService.class)
                .changePhone((String)UserPreferences.get(context, "SP_Token", ""), body);
        showProgressDialog();
        call.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                // The saved phone changes only after a successful response, and just before the
                // success screen opens.
                UserPreferences.put(context, "SP_phone", phone);
                // This activity is not finished here, so it stays on the back stack under the
                // success screen.
                Intent intent = new Intent(context, YJLUserPhoneSuccessActivity.class);
                startActivity(intent);
            }


            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled()) {
                    return;
                }
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    //init控件
    private void initViews() {
        //初始化titleBar标题，titleBar是自定义的标题栏控件
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        typeLabel = findViewById(R.id.tv_type);
        typeLabel.setText("\u65b0\u624b\u673a\u53f7\u9a8c\u8bc1");//新手机号验证
        phoneInput = findViewById(R.id.et_phone);
        phoneInput.setHint("\u8f93\u5165\u60a8\u7684\u65b0\u624b\u673a\u53f7\u7801");//输入您的新手机号码
        codeInput = findViewById(R.id.et_verify_code);
        codeButton = findViewById(R.id.tv_verify_code_get);
        // The get-code label and the next button share this activity as listener, and onClick
        // tells them apart by view id.
        codeButton.setOnClickListener(this);
        nextButton = findViewById(R.id.bt_next);
        //点击下一步时，要做很多操作，验证一大堆的东西，anyway
        nextButton.setOnClickListener(this);
    }

    private void onBackClicked(View v) {
        finish();
    }


    //再次获取验证码的Counter倒计时
    private void startCountDown() {
        if (countDownTimer == null) {
            // 120000 ms in total with 1000 ms ticks keeps the label disabled for about two
            // minutes.
            countDownTimer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long l) {
                    // l / 1000 truncates, so 4500 ms remaining shows 4.
                    codeButton.setText(String.format(
                            Locale.getDefault(),
                            "重新获取(%d)",
                            l / 1000));
                    codeButton.setTextColor(ContextCompat.getColor(context, R.color.COLOR_919599));
                    // Disabling on every tick keeps the label unclickable for the whole countdown.
                    codeButton.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the label, its colour and its clickability are
                    // restored so a new code can be requested.
                    codeButton.setText("获取验证码");
                    codeButton.setTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
                    codeButton.setEnabled(true);
                }
            };
        }
        // Calling start() on an existing timer restarts it from the full 120 seconds.
        countDownTimer.start();
    }

    //点击什么都会逃到这里来。。。
    @Override
    public void onClick(View v) {
        // Ids other than the two handled fall to the empty default and are ignored.
        switch (v.getId()) {
            case R.id.tv_verify_code_get:
                requestVerifyCode();
                break;
            case R.id.bt_next:
                submitPhoneChange();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls need the
        // inflated views.
        setContentView(R.layout.activity_yjl_user_phone_verify);
        //开始初始化控件
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null means no code was ever sent successfully; cancelling stops ticks from updating
        // views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
