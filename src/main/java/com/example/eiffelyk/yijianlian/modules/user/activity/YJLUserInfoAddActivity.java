/*
 * The same profile editor with only a different title; with no extras, the fields start empty and
 * are filled from the server.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * @desc 完善信息：同个人信息页，无 extras，资料从服务端读取
 */
public class YJLUserInfoAddActivity extends YJLUserEditActivity {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    titleBar.setTitleText("完善信息");
  }
}
