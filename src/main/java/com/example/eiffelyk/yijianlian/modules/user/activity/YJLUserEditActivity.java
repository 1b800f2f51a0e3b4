/*
 * Edits the user's display name and area. Values from the INTENT_Phone, INTENT_Name and
 * INTENT_Areas extras are shown first. The profile fetched from the server then always sets the
 * phone, but fills the name and area only where the screen has none yet, so a late answer never
 * overwrites the user's input. The area picker, the loader and the save all share areaId, where 0
 * means no area chosen. Saving checks both fields, sends them with the stored token, and closes
 * with RESULT_OK on success.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 个人信息：名称和所在地区（extras INTENT_Phone / INTENT_Name / INTENT_Areas 先显示，再以服务端资料为准）
 */
public class YJLUserEditActivity extends YJLBaseActivity {

  /**
   * Protected so the subclass can change the title after onCreate.
   */
  protected YJLTitleBar titleBar;
  private TextView phoneText;
  private EditText nameEdit;
  private TextView areasText;
  /**
   * Set only by the area picker or from the profile, never from the INTENT_Areas extra. An area
   * text that came from the extra alone still counts as unchosen until the profile arrives.
   */
  private int areaId;

  private void loadProfile() {
    ApiClient.getInstance(context).create(ApiService.class)
      .getProfile((String) UserPreferences.get(context, "SP_Token", ""))
      .enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<UserInfo>> call, Response<WrapperRspEntity<UserInfo>> response) {
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            UserInfo userInfo = response.body().getData();
            phoneText.setText(userInfo.getPhone());
            // A name already in the field, whether from the extra or typed, is kept; only an empty
            // field is filled.
            if (TextUtils.isEmpty(nameEdit.getText())) {
              nameEdit.setText(userInfo.getName());
            }
            // The server's area is taken only if the picker has not set one first. Id and text are
            // set together so they always match.
            if (areaId == 0) {
              areaId = userInfo.getAreaId();
              areasText.setText(userInfo.getAreas());
            }
          }
        }

        @Override
        public void onFailure(Call<WrapperRspEntity<UserInfo>> call, Throwable t) {
          if (!call.isCanceled()) {
            ApiResponseHelper.handleError(context, t);
          }
        }
      });
  }

  /**
   * The picker's callback gives the area and its display names; the id and the text are updated
   * together.
   */
  private void onAreasClicked(View v) {
    YJLAreaChooser.choose(this, (area, names) -> {
      areaId = area.getId();
      areasText.setText(names);
    });
  }

  private void onSaveClicked(View v) {
    // Trimmed, so a name made only of spaces is refused as empty.
    String name = nameEdit.getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      showToast("请输入名称");
      return;
    }
    // For example, if the screen opened with only the INTENT_Areas extra and the profile load
    // failed, areaId is still 0 and saving is refused.
    if (areaId == 0) {
      showToast("请选择所在地区");
      return;
    }
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .updateProfile((String) UserPreferences.get(context, "SP_Token", ""), name, areaId)
      .enqueue(new Callback<WrapperRspEntity>() {
        @Override
        public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
          dismissProgressDialog();
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            showToast("保存成功");
            setResult(RESULT_OK);
            finish();
          }
        }

        @Override
        public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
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
    setContentView(R.layout.activity_yjl_user_edit);
    titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    phoneText = findViewById(R.id.tv_phone);
    nameEdit = findViewById(R.id.et_name);
    areasText = findViewById(R.id.tv_areas);
    // A missing extra gives null here and the field shows nothing.
    phoneText.setText(getIntent().getStringExtra("INTENT_Phone"));
    nameEdit.setText(getIntent().getStringExtra("INTENT_Name"));
    areasText.setText(getIntent().getStringExtra("INTENT_Areas"));
    areasText.setOnClickListener(this::onAreasClicked);
    findViewById(R.id.bt_save).setOnClickListener(this::onSaveClicked);
    // Runs after the extras are applied, so the emptiness checks in the callback see them.
    loadProfile();
  }
}
