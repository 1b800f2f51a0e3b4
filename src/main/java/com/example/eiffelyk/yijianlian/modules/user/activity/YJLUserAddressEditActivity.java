/*
 * Adds a new delivery address, or edits the one passed as a Parcelable extra. In edit mode,
 * onCreate fills the form from that address. Tapping the area opens YJLAreaChooser, which stores
 * the chosen area's id and shows its name path. Save checks the receiver, phone, area and detail
 * in that order. It then posts JSON to addAddress when no address was passed, or to updateAddress
 * for the passed address's id. A successful save answers result code 1 and finishes.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.example.yjlcommlibrary.utils.matcher.PhoneNumberMatcher;
import com.google.gson.JsonObject;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 新增 / 编辑收货地址（extra intent_YJLModelUserAddressList = the address to edit）。A saved
 * address answers result code 1.
 */
public class YJLUserAddressEditActivity extends YJLBaseActivity {

  /**
   * Null means a new address. When set, its id selects the address to update.
   */
  private YJLModelUserAddressList address;
  private EditText receiverEdit;
  private EditText phoneEdit;
  private TextView areasText;
  private EditText addressEdit;
  private CheckBox defaultCheck;
  /**
   * Zero means no area has been chosen, and save refuses to send it. It is set from the edited
   * address or from the chooser.
   */
  private int areaId;

  private void onAreasClicked(View v) {
    // The chooser loads the areas over the network and calls back only once a level with no
    // children is picked, so this can run well after the tap.
    YJLAreaChooser.choose(this, (area, names) -> {
      areaId = area.getId();
      areasText.setText(names);
    });
  }

  private void onSaveClicked(View v) {
    // Inputs are trimmed, so text made only of spaces counts as empty.
    String receiver = receiverEdit.getText().toString().trim();
    String phone = phoneEdit.getText().toString().trim();
    String detail = addressEdit.getText().toString().trim();
    if (TextUtils.isEmpty(receiver)) {
      showToast("请输入收货人");
      return;
    }
    if (!PhoneNumberMatcher.isPhoneNumber(phone)) {
      showToast(getString(R.string.string_login_phone_number_error));
      return;
    }
    // The checks stop at the first failure, so the user sees one toast at a time.
    if (areaId == 0) {
      showToast("请选择所在地区");
      return;
    }
    if (TextUtils.isEmpty(detail)) {
      showToast("请输入详细地址");
      return;
    }
    // Keys sent: receiver, phone, areaId as a number, address, and isDefault as a boolean.
    JsonObject json = new JsonObject();
    json.addProperty("receiver", receiver);
    json.addProperty("phone", phone);
    json.addProperty("areaId", areaId);
    json.addProperty("address", detail);
    json.addProperty("isDefault", defaultCheck.isChecked());
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
    // The stored token is sent as the cookie argument, or "" if none is stored.
    String cookie = (String) UserPreferences.get(context, "SP_Token", "");
    ApiService api = ApiClient.getInstance(context).create(ApiService.class);
    // Editing passes the address id as a String, e.g. id 42 becomes "42".
    Call<WrapperRspEntity> call = address == null
      ? api.addAddress(cookie, body)
      : api.updateAddress(String.valueOf(address.getId()), cookie, body);
    showProgressDialog();
    call.enqueue(new Callback<WrapperRspEntity>() {
      @Override
      public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
        dismissProgressDialog();
        if (ApiResponseHelper.isSuccess(context, response.body())) {
          // Answers 1, not RESULT_OK (-1), so callers must check for the value 1.
          setResult(1);
          finish();
        }
      }

      @Override
      public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
        dismissProgressDialog();
        // A cancelled call closes quietly. Other failures go to handleError.
        if (!call.isCanceled()) {
          ApiResponseHelper.handleError(context, t);
        }
      }
    });
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Null when the extra is missing, which keeps the screen in add mode.
    address = getIntent().getParcelableExtra("intent_YJLModelUserAddressList");
    setContentView(R.layout.activity_yjl_user_address_edit);
    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    receiverEdit = findViewById(R.id.et_receiver);
    phoneEdit = findViewById(R.id.et_phone);
    areasText = findViewById(R.id.tv_areas);
    addressEdit = findViewById(R.id.et_address);
    defaultCheck = findViewById(R.id.cb_default);
    areasText.setOnClickListener(this::onAreasClicked);
    findViewById(R.id.bt_save).setOnClickListener(this::onSaveClicked);
    if (address != null) {
      titleBar.setTitleText("编辑收货地址");
      receiverEdit.setText(address.getReceiver());
      phoneEdit.setText(address.getPhone());
      areaId = address.getAreaId();
      String province = address.getProvinceName();
      String city = address.getCityName();
      // Follows the chooser's rule that a city named like its province is written once. For
      // example, "北京市", "北京市" and "东城区" give "北京市东城区", while "浙江省", "杭州市" and "西湖区" give
      // "浙江省杭州市西湖区".
      areasText.setText((province != null && province.equals(city) ? province : province + city) + address.getAreaName());
      addressEdit.setText(address.getAddress());
      defaultCheck.setChecked(address.isIsDefault());
    }
  }
}
