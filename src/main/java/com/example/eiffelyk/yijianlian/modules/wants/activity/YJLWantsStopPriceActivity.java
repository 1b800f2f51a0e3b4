/*
 * Collects a reason and submits it to stop quoting on the purchase request whose want code arrives
 * in the Intent. onCreate reads the code, reuses the inquiry-edit layout with its own title and
 * hint, and wires the title bar: the left image closes the screen, and the right text trims the
 * input and calls submitStopPrice. That method sends a YJLModelHttpReceiverOffer as JSON with the
 * stored token. On success it returns RESULT_OK to the caller and finishes. A text watcher keeps
 * the character counter current.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpReceiverOffer;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLWantsStopPriceActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private EditText contentInput;
    private TextView numberCounter;

    /**
     * Overwritten in onCreate by the intent extra; getStringExtra gives null when the extra is
     * missing, so the empty default does not survive that case.
     */
    private String wantCode = "";

    /**
     * Holds the most recent submit request; each submit replaces it.
     */
    private Call<WrapperRspEntity> submitCall;

    private void submitStopPrice(String content) {
        showProgressDialog();

        YJLModelHttpReceiverOffer data = new YJLModelHttpReceiverOffer();
        data.setWantCode(wantCode);
        data.setType(-1);               // 终止报价需要传-1
        data.setStatusRemarks(content);

        // The body is the model serialized by Gson and sent with an explicit UTF-8 JSON media
        // type.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(data)
        );

        WantsApi api = ApiClient.getInstance(this).create(WantsApi.class);
        submitCall = api.submitReceiverOffer(
                (String) UserPreferences.get(this, "SP_Token", ""),
                requestBody
        );

        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // When the body is rejected, the screen stays open with the typed reason, so the
                // user can submit again.
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                showToast("已终止报价");
                Intent intent = new Intent();
                // The Intent carries no extras; the caller learns only through RESULT_OK that
                // quoting was stopped.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // Network or conversion failures go to the shared helper, and the screen stays
                // open.
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    private void bindListeners() {
        titleBar.setLeftImageOnClickListener(v -> onBackClick(v));
        titleBar.setRightTextOnClickListener(v -> onSubmitClick(v));

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole text on every edit, so pasting or deleting blocks
                // keeps the count exact; for example, 12 characters produce "12" followed by
                // "/1000". Until the first edit, the counter shows whatever the layout defines.
                String content = s.toString();

                SpanUtil.SpanBuilder builder = SpanUtil.of(String.valueOf(content.length()));
                builder.setForegroundColor(ContextCompat.getColor(YJLWantsStopPriceActivity.this, R.color.COLOR_FF6700));
                builder.setText("/1000");

                numberCounter.setText(builder.build());
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        contentInput = findViewById(R.id.et_content);
        numberCounter = findViewById(R.id.tv_number);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    private void onBackClick(View v) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    private void onSubmitClick(View v) {
        // Leading and trailing spaces are dropped before the reason is sent.
        String content = contentInput.getText().toString().trim();
        AppUtils.hideKeyboard(this);
        submitStopPrice(content);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wantCode = getIntent().getStringExtra("com.YJLWantsPriceInfoActivity.wantCode");
        setContentView(R.layout.activity_yjl_wants_edit_inquiry_info);
        initViews();
        bindListeners();

        // Set after setContentView and initViews, because these texts replace the ones defined in
        // the shared layout.
        titleBar.setTitleText("终止报价");
        contentInput.setHint("请输入终止报价的原因");
    }
}
