/*
 * Shows a paged list of received inquiries, filtered by a to-confirm or confirmed checkbox, and
 * submits the prices entered for one inquiry. loadPage sends the shared search keyword,
 * statusFilter and a page number. Its response either replaces the adapter rows (page 1) or
 * appends to them, advancing currentPage. Pull-to-refresh, the empty-layout retry, a filter click
 * and a successful submit each call loadPage(1), while load-more requests currentPage.
 * confirmPrice gets the request body from buildPriceJson, which also sets hasUnconfirmedPrice, so
 * that call must come before the dialog text is chosen.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLConfirmPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItemDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpConfirmPrice;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLWantsConfirmPriceActivity extends YJLBaseActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private CheckBox beConfirmCheckBox;
    private CheckBox confirmedCheckBox;
    private YJLConfirmPriceReceiverAdapter receiverAdapter;

    /**
     * Next page for load-more to request. A page-1 response resets it to 1, and each response with
     * rows adds one, so after a non-empty page 1 it is 2.
     */
    private int currentPage;
    /**
     * Sent as the "type" parameter. updateFilterState sets it to "toConfirm", "confirmed" or ""
     * from the checkbox states.
     */
    private String statusFilter = "";

    /**
     * Set by buildPriceJson when any detail has a blank input price, and read by confirmPrice
     * right after that call to pick the dialog message.
     */
    private boolean hasUnconfirmedPrice = false;

    /**
     * Holds the latest list request, so its callbacks can drop responses from requests it has
     * replaced and onDestroy can cancel it.
     */
    private Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> listCall;
    private Call<WrapperRspEntity> submitCall;

    private void submitPrice(String code, String data) {
        // The dialog cannot be cancelled while submitting. Both callbacks dismiss it, except a
        // failure caused by cancellation.
        showProgressDialog().setCancelable(false);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, data);
        WantsApi api = ApiClient.getInstance(context).create(WantsApi.class);
        String token = (String) UserPreferences.get(context, "SP_Token", "");
        submitCall = api.submitInquiry(code, token, requestBody);
        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // On success the list is reloaded from page 1 so it shows the inquiry's new state.
                // Otherwise nothing more happens here beyond what isSuccess does.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    loadPage(1);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // A cancelled call comes from onDestroy, so views and dialogs are left alone.
                if (call.isCanceled()) return;
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * Requests one page of 15 rows. Each call replaces listCall, so only the newest request's
     * callbacks update the screen.
     */
    private void loadPage(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", YJLInquiryFragment.searchKeyword);
        params.put("type", statusFilter);
        params.put("page", page);
        params.put("pageSize", 15);
        WantsApi api = ApiClient.getInstance(context).create(WantsApi.class);
        String token = (String) UserPreferences.get(context, "SP_Token", "");
        listCall = api.getReceivedInquiries(token, params);
        listCall.enqueue(new Callback<WrapperRspEntity<YJLModelConfirmPricePublishBean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, Response<WrapperRspEntity<YJLModelConfirmPricePublishBean>> response) {
                // Drops a response superseded by a newer loadPage. For example, if the user
                // switches filter while the old filter's page 1 is in flight, the old rows never
                // mix into the new list.
                if (call != listCall) return;
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelConfirmPricePublishBean publishBean = response.body().getData();
                    // With totalPage 3, loading page 3 turns load-more off. Any earlier page turns
                    // it back on, undoing a previous no-more-data state after a refresh.
                    if (page >= publishBean.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    // Only the checked box shows the total, capped in the text: 120 shows "120",
                    // 12000 shows "9999+".
                    if (beConfirmCheckBox.isChecked()) {
                        beConfirmCheckBox.setText(String.format(Locale.getDefault(), "只看待确认（%s）", publishBean.getTotalSize() > 9999 ? "9999+" : String.valueOf(publishBean.getTotalSize())));
                    }
                    if (confirmedCheckBox.isChecked()) {
                        confirmedCheckBox.setText(String.format(Locale.getDefault(), "只看已确认（%s）", publishBean.getTotalSize() > 9999 ? "9999+" : String.valueOf(publishBean.getTotalSize())));
                    }

                    List<YJLModelConfirmPricePublishItem> itemList = publishBean.getRows();
                    // Page 1 replaces the list. A page with no rows leaves currentPage unchanged,
                    // so the next load-more asks for the same page again.
                    if (page == 1) {
                        receiverAdapter.clear();
                        currentPage = 1;
                    }
                    if (itemList != null && itemList.size() > 0) {
                        receiverAdapter.addItems(itemList);
                        currentPage++;
                    }
                }
                refreshLayout.finishLoadMore(0);
                receiverAdapter.notifyDataSetChanged();
                // The empty view also appears when a page-1 request is unsuccessful after a filter
                // click has already cleared the adapter.
                if (receiverAdapter.getItems() == null || receiverAdapter.getItems().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, Throwable t) {
                // Ignores failures of replaced requests and of calls cancelled in onDestroy.
                if (call != listCall || call.isCanceled()) return;
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                WrapperRspEntity errorMessage = ApiResponseHelper.handleError(context, t);
                // The error view is shown only when there are no rows; otherwise the loaded rows
                // stay visible.
                if (receiverAdapter.getItems() == null || receiverAdapter.getItems().size() == 0) {
                    emptyLayout.showError(errorMessage);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_confirm_price_receiver);
        initViews();
        bindListeners();
        initRecyclerView();
        // loadPage's callbacks dismiss this first-load dialog.
        showProgressDialog();
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.listCall != null) this.listCall.cancel();
        if (this.submitCall != null) this.submitCall.cancel();
    }

    private YJLTitleBar titleBar;

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        emptyLayout = findViewById(R.id.empty_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        beConfirmCheckBox = findViewById(R.id.cb_be_confirm);
        confirmedCheckBox = findViewById(R.id.cb_confirmed);

        // Starts with the to-confirm filter, so the first request sends "toConfirm".
        beConfirmCheckBox.setChecked(true);
        confirmedCheckBox.setChecked(false);
        updateFilterState(true, false);
    }

    private void bindListeners() {
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        emptyLayout.setOnRefreshListener(this::reloadData);
        beConfirmCheckBox.setOnClickListener(this::onBeConfirmClick);
        confirmedCheckBox.setOnClickListener(this::onConfirmedClick);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        receiverAdapter = new YJLConfirmPriceReceiverAdapter();
        recyclerView.setAdapter(receiverAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // currentPage already points past the last page loaded, so it is not incremented
                // here.
                loadPage(currentPage);
            }
        });
        receiverAdapter.setListener(this::onItemChildClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void reloadData(EmptyLayout reloadView) {
        showProgressDialog().setCancelable(true);
        loadPage(1);
    }

    /**
     * The two boxes act as exclusive toggles. Unchecking the checked one leaves both off, and
     * statusFilter becomes "". The list is cleared and the loading view shown before the new
     * page-1 request.
     */
    private void onBeConfirmClick(View view) {
        confirmedCheckBox.setChecked(false);
        updateFilterState(beConfirmCheckBox.isChecked(), false);
        receiverAdapter.clear();
        receiverAdapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadPage(1);
    }

    private void onConfirmedClick(View view) {
        beConfirmCheckBox.setChecked(false);
        updateFilterState(false, confirmedCheckBox.isChecked());
        receiverAdapter.clear();
        receiverAdapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadPage(1);
    }

    private void onItemChildClick(YJLConfirmPriceReceiverAdapter adapter, View view, int groupPosition, int childPosition) {
        // Only groupPosition is used, to index the adapter's items. childPosition is ignored.
        YJLModelConfirmPricePublishItem item = adapter.getItems().get(groupPosition);
        switch (view.getId()) {
            case R.id.bt_submit_price:
                confirmPrice(item);
                break;

            case R.id.iv_chat:
                CommonUtils.startChatWithContact(context, item.getCreatedBy(), item.getSponsorName(), item.getSponsorCompany(), item.getSponsorPhone());
                break;

            case R.id.iv_phone:
                AppUtils.callPhone(context, item.getSponsorPhone());
                break;
        }
    }

    /**
     * If both flags were true, beConfirm would win. The active box is drawn in the highlight color
     * and the other in the plain color.
     */
    private void updateFilterState(boolean beConfirm, boolean confirmed) {
        if (beConfirm) {
            statusFilter = "toConfirm";
        } else if (confirmed) {
            statusFilter = "confirmed";
        } else {
            statusFilter = "";
        }

        beConfirmCheckBox.setTextColor(ContextCompat.getColor(context, beConfirm ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
        confirmedCheckBox.setTextColor(ContextCompat.getColor(context, confirmed ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
    }

    private void confirmPrice(YJLModelConfirmPricePublishItem item) {
        String priceJsonData = buildPriceJson(item);
        // buildPriceJson returns "" only when an entered price is zero or negative. When no price
        // is entered at all it returns "[]", which passes this check.
        if (TextUtils.isEmpty(priceJsonData)) {
            showToast("当前的价格中有0元的价格, 请修正");
            return;
        }
        // Depends on hasUnconfirmedPrice from the buildPriceJson call above.
        String message = hasUnconfirmedPrice ? "当前价格中，有未确认的价格，您确认提交吗？" : "您确认要提交当前输入的价格吗？";
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("提交价格");
        dialog.setMessage(message);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                submitPrice(item.getCode(), priceJsonData);
            }
        });
        dialog.show();
    }

    /**
     * Walks the item's details. Blank input prices are skipped and flagged, the first price at or
     * below 0 aborts with "", and every other price goes into the list as id plus parsed double.
     * For example, inputs "12.5", "" and "3" give two entries and set hasUnconfirmedPrice.
     * Double.parseDouble throws NumberFormatException for non-numeric input.
     */
    public String buildPriceJson(YJLModelConfirmPricePublishItem item) {
        // Reset on each call so the flag from a previously submitted item does not carry over.
        hasUnconfirmedPrice = false;

        List<YJLModelConfirmPricePublishItemDetails> detailsList = item.getDetails();
        List<YJLModelHttpConfirmPrice> list = new ArrayList<>();
        for (YJLModelConfirmPricePublishItemDetails detailsBean : detailsList) {
            if (TextUtils.isEmpty(detailsBean.getInputPrice())) {
                hasUnconfirmedPrice = true;
                continue;
            } else {
                if (Double.parseDouble(detailsBean.getInputPrice()) <= 0) {
                    return "";
                }
                YJLModelHttpConfirmPrice confirmPrice = new YJLModelHttpConfirmPrice();
                confirmPrice.setId(detailsBean.getId());
                confirmPrice.setPrice(Double.parseDouble(detailsBean.getInputPrice()));
                list.add(confirmPrice);
            }
        }
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
