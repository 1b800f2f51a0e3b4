/*
 * Confirms a phone number change by showing the phone stored under SP_phone, so the new number
 * must be saved before this screen opens. The back icon and the finish button both just close it.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

/**
 * @desc 更换手机号成功：显示已保存的新手机号
 */
public class YJLUserPhoneSuccessActivity extends YJLBaseActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yjl_user_phone_success);
    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    TextView successText = findViewById(R.id.tv_phone_success);
    // Read only once here, so a later change to the stored phone does not update the text.
    successText.setText("手机号已更换为 " + UserPreferences.get(context, "SP_phone", ""));
    findViewById(R.id.bt_finish).setOnClickListener(v -> finish());
  }
}
