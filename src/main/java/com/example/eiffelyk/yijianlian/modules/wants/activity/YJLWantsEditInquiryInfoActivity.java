/*
 * Edits free-text inquiry information and returns it to the caller. onCreate reads the starting
 * text and an optional hint from intent extras. A text watcher keeps an "n/1000" counter with the
 * count highlighted. The title-bar right action returns the trimmed text under the same extra key
 * that supplied the starting text, while back closes without setting a result.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lib.common.core.util.AppUtils;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLWantsEditInquiryInfoActivity extends YJLBaseActivity {
    private YJLTitleBar titleBar;

    private String initialContent;
    private EditText contentEdit;
    private TextView numberText;
    private String hintText;

    private void initListeners() {
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        titleBar.setRightTextOnClickListener(this::onSubmitClick);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                // The counter shows the raw length including spaces, so 42 typed characters
                // display "42/1000" with "42" highlighted.
                numberText.setText(SpanUtil.of(String.valueOf(content.length()))
                        .setForegroundColor(ContextCompat.getColor(YJLWantsEditInquiryInfoActivity.this, R.color.COLOR_FF6700))
                        .setText("/1000")
                        .build());
            }
        });
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        contentEdit = findViewById(R.id.et_content);
        numberText = findViewById(R.id.tv_number);
    }

    private void onBackClick(View view) {
        AppUtils.hideKeyboard(this);
        finish();
    }

    private void onSubmitClick(View view) {
        String content = contentEdit.getText().toString().trim();
        // Because the text is trimmed first, whitespace-only input is rejected like empty input.
        if (TextUtils.isEmpty(content)) {
            showToast("请填写询价信息");
        } else {
            AppUtils.hideKeyboard(this);
            Intent intent = new Intent();
            // Same key onCreate reads, so a caller can pass back the previous result to edit it
            // again.
            intent.putExtra("com.YJLWantsEditInquiryInfoActivity.content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialContent = getIntent().getStringExtra("com.YJLWantsEditInquiryInfoActivity.content");
        hintText = getIntent().getStringExtra("com.YJLWantsEditInquiryInfoActivity.hint.text");
        setContentView(R.layout.activity_yjl_wants_edit_inquiry_info);
        initViews();
        // The watcher is attached before setText below, so the counter already shows the initial
        // text's length when the screen opens.
        initListeners();
        contentEdit.setText(initialContent);
        // When no hint extra is given, the layout's own hint stays.
        if (!TextUtils.isEmpty(hintText)) {
            contentEdit.setHint(hintText);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }
}
