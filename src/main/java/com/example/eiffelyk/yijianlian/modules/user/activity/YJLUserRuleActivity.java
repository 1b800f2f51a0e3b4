/*
 * Displays the promotion rule text passed in the "intent_type" extra, under a title bar whose back
 * action finishes the activity. It uses the same share-theme status bar colour as the promotion
 * screen that opens it.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLUserRuleActivity extends YJLBaseActivity {

    private YJLTitleBar titleBar;
    private TextView contentText;

    private void onBackClicked(View v) {
        finish();
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String promotionRule = getIntent().getStringExtra("intent_type");
        setContentView(R.layout.activity_yjl_user_rule);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
        contentText = findViewById(R.id.tv_content);
        // If the extra is missing, getStringExtra returns null and the view shows no text.
        contentText.setText(promotionRule);
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorShareTheme;
    }
}
