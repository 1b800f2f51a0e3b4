/*
 * Hosts the supplier list fragment and owns the title bar around it. The fragment reports
 * selection mode through setSelectedCount, which switches the title and the right-hand action
 * between add and select all. While selection mode is on, that action and the back key both go to
 * the fragment. Adding a supplier needs a complete profile. The profile is fetched once in
 * onCreate, and until it has a name and an area, the right action asks the fragment for its
 * incomplete-info dialog instead of the invitation code prompt.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.fragment.YJLUserSuppsFragment;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelSuppliersItem;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 我的供应商：列表在 YJLUserSuppsFragment 里，本页负责标题栏（添加 / 全选）、按邀请码添加供应商和打开供应商
 */
public class YJLUserSuppsActivity extends YJLBaseActivity {

  private YJLTitleBar titleBar;
  private YJLUserSuppsFragment fragment;
  /**
   * Null until the profile request succeeds. While it is null, the right action shows the
   * incomplete-info dialog.
   */
  private UserInfo userInfo;
  /**
   * -1 when not in selection mode, else the number of checked rows.
   */
  private int selectedCount = -1;

  public UserInfo getUserInfo() {
    return userInfo;
  }

  /**
   * Called by the fragment: -1 leaves selection mode, 0 or more is the number of checked rows.
   */
  public void setSelectedCount(int count) {
    // Stored first because the right action and the back key read it to choose what to do. For
    // example, a count of 3 shows "已选择3项" with 全选, and any negative value restores the normal
    // title.
    selectedCount = count;
    if (count < 0) {
      titleBar.setTitleText("我的供应商");
      titleBar.setRightText("添加");
    } else {
      titleBar.setTitleText("已选择" + count + "项");
      titleBar.setRightText("全选");
    }
  }

  /**
   * Asks for the supplier's invitation code and adds the supplier with it.
   */
  public void addSupplier() {
    // Built fresh for each dialog, so every prompt starts empty.
    final EditText codeEdit = new EditText(this);
    codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
    codeEdit.setHint("请输入供应商邀请码");
    new AlertDialog.Builder(this)
      .setTitle("添加供应商")
      .setView(codeEdit)
      .setNegativeButton("取消", null)
      .setPositiveButton("添加", (dialog, which) -> {
        String code = codeEdit.getText().toString().trim();
        // Returning here still closes the dialog, because the positive button dismisses it; to try
        // again the user must reopen it.
        if (TextUtils.isEmpty(code)) {
          showToast("请输入供应商邀请码");
          return;
        }
        addCustomer(code);
      })
      .show();
  }

  private void addCustomer(String code) {
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .addCustomer((String) UserPreferences.get(context, "SP_Token", ""), code)
      .enqueue(new Callback<WrapperRspEntity>() {
        @Override
        public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
          dismissProgressDialog();
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            showToast("添加成功");
            // The fragment reloads its list so the new supplier appears.
            fragment.loadSuppliers(1);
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

  /**
   * Opens a chat with the supplier.
   */
  public void openSupplier(int pos) {
    // pos indexes the fragment adapter's current data, and the supplier's id is passed on to open
    // the chat.
    YJLModelSuppliersItem supplier = fragment.getAdapter().getData().get(pos);
    openChatWithStaff(supplier.getSupplierId());
  }

  /**
   * Only stores userInfo; nothing on screen changes when the answer arrives.
   */
  private void loadProfile() {
    ApiClient.getInstance(context).create(ApiService.class)
      .getProfile((String) UserPreferences.get(context, "SP_Token", ""))
      .enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<UserInfo>> call, Response<WrapperRspEntity<UserInfo>> response) {
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            userInfo = response.body().getData();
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

  private void onRightTextClicked(View v) {
    // In selection mode (a count of 0 or more) the action is select all, and the profile checks
    // apply only outside it. For example, a profile with a name but empty areas shows the
    // incomplete-info dialog with the stored phone.
    if (selectedCount >= 0) {
      fragment.selectAll();
    } else if (userInfo == null || TextUtils.isEmpty(userInfo.getName()) || TextUtils.isEmpty(userInfo.getAreas())) {
      fragment.showIncompleteInfoDialog((String) UserPreferences.get(context, "SP_phone", ""));
    } else {
      addSupplier();
    }
  }

  @Override
  public void onBackPressed() {
    // Back while selecting leaves selection mode instead of closing the screen.
    if (selectedCount >= 0) {
      fragment.exitSelectionMode();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yjl_user_supps);
    titleBar = findViewById(R.id.titleBar);
    // The title's back icon goes through onBackPressed, so it follows the same selection rule.
    titleBar.setLeftImageOnClickListener(v -> onBackPressed());
    titleBar.setRightText("添加");
    titleBar.setRightTextOnClickListener(this::onRightTextClicked);
    fragment = YJLUserSuppsFragment.newInstance();
    getSupportFragmentManager().beginTransaction().replace(R.id.fl_supps, fragment).commit();
    // Starts after the fragment is placed; userInfo stays null until it succeeds.
    loadProfile();
  }
}
