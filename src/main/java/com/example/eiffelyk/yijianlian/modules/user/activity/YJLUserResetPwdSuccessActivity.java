/*
 * A confirmation screen after a password reset. Each of its three exits (title back, the
 * return-to-login button and the system back key) sets RESULT_OK before finishing. That result
 * lets the reset screen that started it for a result close as well.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

public class YJLUserResetPwdSuccessActivity extends YJLBaseActivity {

    private void onTitleBackClicked(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onReturnLoginClicked(View v) {
        setResult(RESULT_OK);
        finish();
    }

    //返回键同样回传RESULT_OK后关闭
    @Override
    public void onBackPressed() {
        // super is not called, so this finish() ends the activity only after the result is set.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_user_reset_pwd_success);
        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(this::onTitleBackClicked);
        findViewById(R.id.bt_return_login).setOnClickListener(this::onReturnLoginClicked);
    }
}
