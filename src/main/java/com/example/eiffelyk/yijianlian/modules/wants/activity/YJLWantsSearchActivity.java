/*
 * Lets the user type a search keyword and hands it back to the caller as an activity result. The
 * field is prefilled with the keyword held statically in YJLInquiryFragment. The search button
 * returns the trimmed, non-empty keyword with RESULT_OK under
 * "com.YJLWantsSearchActivity.result.keyword". The back icon finishes without setting a result.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.util.AppUtils;

/**
 * 求购搜索界面
 */

public class YJLWantsSearchActivity extends YJLBaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etSearchContent;
    private TextView tvSearch;

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // No result is set, so the caller receives the platform default RESULT_CANCELED.
                AppUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.tv_search:
                // Trimmed, so input made only of spaces counts as empty and gets a toast instead
                // of being returned.
                String keyword = etSearchContent.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    showToast("请输入搜索内容");
                } else {
                    AppUtils.hideKeyboard(this);
                    Intent intent = new Intent();
                    intent.putExtra("com.YJLWantsSearchActivity.result.keyword", keyword);
                    // Only this branch sets RESULT_OK, so an OK result always carries a non-empty
                    // keyword.
                    setResult(RESULT_OK, intent);

                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_wants_search);
        initViews();

        // 已经搜索过的关键字
        etSearchContent.setText(YJLInquiryFragment.searchKeyword);
    }
}
