/*
 * Shows the user's delivery addresses from the server and lets the user set a default, edit,
 * delete or add one. In selection mode a tap on a row returns that address to the caller instead.
 * Setting a default and deleting both go through reloadCallback, which fetches the whole list
 * again on success. Edits and additions open the edit screen, and the list is fetched again only
 * when that screen returns result code 1. Each request sends the session token stored under
 * SP_Token.
 */
package com.example.eiffelyk.yijianlian.modules.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.user.adapter.YJLUserAddressAdapter;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 收货地址列表。With INTENT_Select_address a tap on an address returns it (result code 1,
 * extra intent_YJLModelUserAddressList).
 */
public class YJLUserAddressListActivity extends YJLBaseActivity {

  /**
   * One request code serves both editing a row and adding a new address, so onActivityResult
   * treats both the same way.
   */
  private static final int REQUEST_EDIT_ADDRESS = 10237;

  /**
   * Set once from the INTENT_Select_address extra in onCreate and false by default, so a tap on a
   * row body does nothing unless the caller asked to pick an address.
   */
  private boolean selectAddress;
  /**
   * Final and only changed in place with clear and addAll; this object is handed to the adapter in
   * onCreate, and row positions from the adapter index into it.
   */
  private final List<YJLModelUserAddressList> addresses = new ArrayList<>();
  private YJLUserAddressAdapter adapter;

  /**
   * Reads the token saved at login; when none is stored, the empty default is what gets sent.
   */
  private String cookie() {
    return (String) UserPreferences.get(context, "SP_Token", "");
  }

  /**
   * On success the list contents are replaced; a null data field leaves the list empty rather than
   * failing. On a failed call or an unsuccessful body the current rows stay as they are.
   */
  private void loadAddresses() {
    showProgressDialog();
    ApiClient.getInstance(context).create(ApiService.class)
      .getAddresses(cookie())
      .enqueue(new Callback<WrapperRspEntity<List<YJLModelUserAddressList>>>() {
        @Override
        public void onResponse(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Response<WrapperRspEntity<List<YJLModelUserAddressList>>> response) {
          dismissProgressDialog();
          if (ApiResponseHelper.isSuccess(context, response.body())) {
            // Cleared only after the success check, so a reload never duplicates rows and an error
            // answer keeps the rows already shown.
            addresses.clear();
            if (response.body().getData() != null) {
              addresses.addAll(response.body().getData());
            }
            adapter.notifyDataSetChanged();
          }
        }

        @Override
        public void onFailure(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Throwable t) {
          dismissProgressDialog();
          // A cancelled call shows no error; only real failures are reported.
          if (!call.isCanceled()) {
            ApiResponseHelper.handleError(context, t);
          }
        }
      });
  }

  /**
   * Reloads the list after a change the server accepted.
   */
  private Callback<WrapperRspEntity> reloadCallback() {
    // Shared by set-default and delete. Both show the progress dialog before enqueueing, and this
    // callback dismisses it in either outcome before reloading; loadAddresses then shows its own
    // dialog.
    return new Callback<WrapperRspEntity>() {
      @Override
      public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
        dismissProgressDialog();
        if (ApiResponseHelper.isSuccess(context, response.body())) {
          loadAddresses();
        }
      }

      @Override
      public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
        dismissProgressDialog();
        if (!call.isCanceled()) {
          ApiResponseHelper.handleError(context, t);
        }
      }
    };
  }

  /**
   * In selection mode the tapped address is put under intent_YJLModelUserAddressList with result
   * code 1 and the screen closes. In normal mode taps on the row body are ignored.
   */
  private void onItemClick(BaseRecyclerViewAdapter a, View view, int pos) {
    if (selectAddress) {
      Intent data = new Intent();
      data.putExtra("intent_YJLModelUserAddressList", addresses.get(pos));
      setResult(1, data);
      finish();
    }
  }

  /**
   * Handles the buttons inside a row. pos indexes the addresses list, so pos 0 is the first
   * address in the server's answer.
   */
  private void onItemChildClick(BaseRecyclerViewAdapter a, View view, int pos) {
    YJLModelUserAddressList address = addresses.get(pos);
    switch (view.getId()) {
      case R.id.tv_default:
        // Tapping the default button on the address that is already the default sends no request.
        if (!address.isIsDefault()) {
          showProgressDialog();
          ApiClient.getInstance(context).create(ApiService.class)
            .setDefaultAddress(String.valueOf(address.getId()), cookie())
            .enqueue(reloadCallback());
        }
        break;
      case R.id.tv_edit:
        // The tapped address is passed so the edit screen opens pre-filled; the add button in
        // onCreate starts the same screen with no extra.
        Intent intent = new Intent(context, YJLUserAddressEditActivity.class);
        intent.putExtra("intent_YJLModelUserAddressList", address);
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
        break;
      case R.id.tv_delete:
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage("确认要删除该收货地址？");
        dialog.setNegativeButton("取消", null);
        // The delete request goes out only after confirmation, and cancelling does nothing. The
        // address was captured when the row was tapped, so the id sent is that row's even if the
        // list reloads meanwhile.
        dialog.setPositiveButton("删除", () -> {
          showProgressDialog();
          ApiClient.getInstance(context).create(ApiService.class)
            .deleteAddress(String.valueOf(address.getId()), cookie())
            .enqueue(reloadCallback());
        });
        dialog.show();
        break;
      default:
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1 from the edit screen triggers a reload; leaving it with any other code
    // keeps the list as it is.
    if (requestCode == REQUEST_EDIT_ADDRESS && resultCode == 1) {
      loadAddresses();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before the views are set up because the title below depends on it.
    selectAddress = getIntent().getBooleanExtra("INTENT_Select_address", false);
    setContentView(R.layout.activity_yjl_user_address_list);
    YJLTitleBar titleBar = findViewById(R.id.titleBar);
    titleBar.setLeftImageOnClickListener(v -> finish());
    if (selectAddress) {
      titleBar.setTitleText("选择收货地址");
    }
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The adapter must exist before loadAddresses runs, because its callback calls
    // notifyDataSetChanged on it.
    adapter = new YJLUserAddressAdapter(R.layout.item_yjl_user_address, addresses);
    adapter.setOnItemClickListener(this::onItemClick);
    adapter.setOnItemChildClickListener(this::onItemChildClick);
    recyclerView.setAdapter(adapter);
    findViewById(R.id.bt_address_add).setOnClickListener(v ->
      startActivityForResult(new Intent(context, YJLUserAddressEditActivity.class), REQUEST_EDIT_ADDRESS));
    // The first load; after this, the list reloads only after a change or an edit screen result.
    loadAddresses();
  }
}
