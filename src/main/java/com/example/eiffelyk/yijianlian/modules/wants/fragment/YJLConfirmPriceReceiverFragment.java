/*
 * Shows a paged list of received price inquiries, lets the user filter it with two checkbox tabs,
 * and lets the user submit the prices entered for one inquiry. Tab clicks, the empty-layout retry,
 * pull-to-refresh and reload() all fetch page 1, while load-more fetches currentPage, which the
 * list callback moves forward after each page that has rows. A new list request cancels the
 * previous one, and failures from cancelled calls are ignored. Submitting builds a JSON price
 * array from the item's details, asks for confirmation in a dialog, posts the array, and reloads
 * page 1 on success. Both pending calls are cancelled in onDestroy.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLConfirmPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItem;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItemDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpConfirmPrice;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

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

public class YJLConfirmPriceReceiverFragment extends YJLBaseFragment {

    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CheckBox beConfirmCheckBox;
    private CheckBox confirmedCheckBox;

    /**
     * Filter sent with each list request: "toConfirm", "confirmed", or empty when neither tab is
     * checked. Only updateTabState changes it.
     */
    private String type = "";
    /**
     * Next page for load-more. A page-1 response resets it to 1, and each page that returns rows
     * adds one, so after the first non-empty page it is 2.
     */
    private int currentPage;
    /**
     * Set by buildPriceJson when any detail has no input price. showSubmitDialog reads it right
     * after that call to choose the dialog message.
     */
    private boolean hasUnconfirmed = false;

    /**
     * Kept so a newer list request or onDestroy can cancel this one before it reaches the views.
     */
    private Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> priceListCall;
    private Call<WrapperRspEntity> submitCall;

    private YJLConfirmPriceReceiverAdapter adapter;

    public static YJLConfirmPriceReceiverFragment newInstance() {
        YJLConfirmPriceReceiverFragment fragment = new YJLConfirmPriceReceiverFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_confirm_price_receiver;
    }

    @Override
    protected void initViews(View view) {
        findViews(view);
        bindListeners();
        initRecyclerView();
        // Starts with type "toConfirm" and the first tab highlighted. This sets text colors only
        // and does not change either checkbox's checked state. No list request is made here.
        updateTabState(true, false);

        // While the keyboard is shown, the list gets a fixed height that fits the remaining space.
        // When the keyboard hides, the list goes back to MATCH_PARENT. Each branch installs fresh
        // RelativeLayout params, so any layout rules the list had before are dropped.
        CommonUtils.registerKeyboardListener(activity, new CommonUtils.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChanged(int keyboardHeight, boolean isActive) {
                Log.d("tag", "height = " + keyboardHeight);
                if (isActive) {
                    // Fit the list into the space left above the keyboard
                    int recyclerViewHeight = ScreenUtils.getScreenHeight(activity)
                            - keyboardHeight
                            - ScreenUtils.getStatusBarHeight(activity)
                            - DimenUtils.dpToPx(activity, 44)
                            - DimenUtils.dpToPx(activity, 40)
                            - DimenUtils.dpToPx(activity, 40)
                            - DimenUtils.dpToPx(activity, 8)
                            - beConfirmCheckBox.getHeight()
                            - CommonUtils.getNavigationBarHeight();
                    // Example: screen 2000px, keyboard 800, status bar 60, the 132dp of fixed bars
                    // at density 3 (396px), checkbox 120 and navigation bar 0 gives
                    // 2000-800-60-396-120-0 = 624px.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = recyclerViewHeight;
                    recyclerView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    recyclerView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
    }

    private void findViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        beConfirmCheckBox = (CheckBox) view.findViewById(R.id.cb_be_confirm);
        confirmedCheckBox = (CheckBox) view.findViewById(R.id.cb_confirmed);
    }

    private void bindListeners() {
        emptyLayout.setOnRefreshListener(layout -> onRefresh(layout));
        beConfirmCheckBox.setOnClickListener(view -> onBeConfirmClick(view));
        confirmedCheckBox.setOnClickListener(view -> onConfirmedClick(view));
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YJLConfirmPriceReceiverAdapter();
        recyclerView.setAdapter(adapter);
        //init refresh layout
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage already points past the last page that returned rows, because
                // onResponse increments it after adding them.
                loadPriceList(currentPage);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh starts again from page 1, and the page-1 response replaces the
                // whole list.
                loadPriceList(1);
            }
        });
        // Every child click in the adapter goes to onItemChildClick.
        adapter.setListener((adapter, view, groupPosition, childPosition) -> onItemChildClick(adapter, view, groupPosition, childPosition));
    }

    private void onItemChildClick(final YJLConfirmPriceReceiverAdapter adapter, View view, int groupPosition, int childPosition) {
        // Only groupPosition picks the inquiry. The three actions act on the whole item and ignore
        // childPosition.
        final YJLModelConfirmPricePublishItem item = adapter.getItems().get(groupPosition);
        switch (view.getId()) {
            case R.id.iv_chat:
                CommonUtils.startChatWithContact(getContext(), item.getCreatedBy(), item.getSponsorName(), item.getSponsorCompany(), item.getSponsorPhone());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(getContext(), item.getSponsorPhone());
                break;
            case R.id.bt_submit_price:
                showSubmitDialog(item);
                break;
            default:
                break;
        }
    }

    private void onRefresh(EmptyLayout layout) {
        // Only the empty-layout retry shows a progress dialog. The user can dismiss it, and the
        // list callbacks dismiss it when they return.
        showProgressDialog().setCancelable(true);
        loadPriceList(1);
    }

    private void onBeConfirmClick(View v) {
        // Unchecking the other tab keeps at most one tab checked. Clicking the checked tab again
        // unchecks it, so type becomes empty. The old rows are cleared before loading so the
        // previous filter's items do not linger on screen.
        confirmedCheckBox.setChecked(false);
        updateTabState(beConfirmCheckBox.isChecked(), false);
        adapter.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.hide();
        loadPriceList(1);
    }

    private void onConfirmedClick(View v) {
        // Mirror of onBeConfirmClick for the confirmed tab.
        beConfirmCheckBox.setChecked(false);
        updateTabState(false, confirmedCheckBox.isChecked());
        adapter.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.hide();
        loadPriceList(1);
    }

    /**
     * 更新tab的状态和当前需要获取数据type的值
     */
    private void updateTabState(boolean isBeConfirmed, boolean isConfirmed) {
        // Example: (true, false) gives "toConfirm", (false, true) gives "confirmed", and (false,
        // false) gives an empty type. The first argument wins if both are true.
        type = isBeConfirmed ? "toConfirm" : isConfirmed ? "confirmed" : "";
        beConfirmCheckBox.setTextColor(ContextCompat.getColor(activity, isBeConfirmed ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
        confirmedCheckBox.setTextColor(ContextCompat.getColor(activity, isConfirmed ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
    }

    /**
     * Public entry point that re-fetches page 1. The adapter is null until initViews has run, and
     * in that case it does nothing.
     */
    public void reload() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        adapter.notifyDataSetChanged();
        emptyLayout.hide();
        loadPriceList(1);
    }

    private void loadPriceList(final int page) {
        Map<String, Object> map = new HashMap<>();
        // The keyword comes from a static field on YJLInquiryFragment, so the search text is
        // shared with that screen and is read again on every request.
        map.put("keyword", YJLInquiryFragment.searchKeyword);
        map.put("type", type);
        map.put("page", page);
        map.put("pageSize", 15);
        String token = (String) UserPreferences.get(getContext(), "SP_Token", "");
        // Cancelling the earlier call means a slow old page cannot overwrite the results of a new
        // tab or refresh. The cancelled call's onFailure then returns early.
        if (priceListCall != null) {
            priceListCall.cancel();
        }
        priceListCall = ApiClient.getInstance(getContext()).create(WantsApi.class).getReceivedInquiries(token, map);
        priceListCall.enqueue(new Callback<WrapperRspEntity<YJLModelConfirmPricePublishBean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, Response<WrapperRspEntity<YJLModelConfirmPricePublishBean>> response) {
                // Runs for every HTTP response, including ones whose body reports failure. The
                // empty placeholder is hidden first and shown again below only if no rows remain.
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    YJLModelConfirmPricePublishBean bean = response.body().getData();
                    // Example: totalPage 3 with page 3 stops load-more. Page 2 re-enables it,
                    // which undoes an earlier no-more-data state after a refresh.
                    if (page >= bean.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                    if (beConfirmCheckBox.isChecked()) {
                        // The count is capped for display, so a total of 12000 shows "9999+". Only
                        // the checked tab's label is updated.
                        beConfirmCheckBox.setText(String.format(Locale.getDefault(), "只看待确认（%s）", bean.getTotalSize() > 9999 ? "9999+" : String.valueOf(bean.getTotalSize())));
                    }
                    if (confirmedCheckBox.isChecked()) {
                        confirmedCheckBox.setText(String.format(Locale.getDefault(), "只看已确认（%s）", bean.getTotalSize() > 9999 ? "9999+" : String.valueOf(bean.getTotalSize())));
                    }
                    List<YJLModelConfirmPricePublishItem> rows = bean.getRows();
                    // A page-1 response replaces the list instead of appending to it, and
                    // currentPage starts again from 1.
                    if (page == 1) {
                        adapter.clear();
                        currentPage = 1;
                    }
                    if (rows != null && rows.size() > 0) {
                        adapter.addItems(rows);
                        // currentPage advances only when rows arrive, so an empty page leaves it
                        // unchanged and the next load-more asks for the same page.
                        currentPage++;
                    }
                }
                // These steps run whether or not the body reported success, so the load-more
                // spinner always stops and an empty list always gets the placeholder.
                refreshLayout.finishLoadMore(0);
                adapter.notifyDataSetChanged();
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, Throwable t) {
                // Cancellation comes from a newer request or from onDestroy, so the views are left
                // alone.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                WrapperRspEntity wrapperError = ApiResponseHelper.handleError(getContext(), t);
                // The error view replaces the list only when there is nothing to show. Otherwise
                // the rows already loaded stay visible.
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showError(wrapperError);
                }
            }
        });
    }

    private void showSubmitDialog(final YJLModelConfirmPricePublishItem item) {
        String priceJson = buildPriceJson(item);
        // An empty string is the signal that some entered price was zero or negative. Nothing is
        // submitted in that case.
        if (TextUtils.isEmpty(priceJson)) {
            showToast("当前的价格中有0元的价格, 请修正");
            return;
        }
        // The hasUnconfirmed value used here was just set by buildPriceJson for this item.
        String contentValue = hasUnconfirmed ? "当前价格中，有未确认的价格，您确认提交吗？" : "您确认要提交当前输入的价格吗？";
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle("提交价格");
        dialog.setMessage(contentValue);
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // The code and JSON are captured from when the dialog opened, so edits made while
                // it is showing are not included.
                submitPrice(item.getCode(), priceJson);
            }
        });
        dialog.show();
    }

    /**
     * Details with an empty input are skipped but flag hasUnconfirmed. The first value at or below
     * 0 aborts with "". For example, inputs "12.5", "" and "0" return "", while "12.5" and ""
     * return a one-entry array with the flag set. Each input is expected to parse as a double. If
     * every input is empty, Gson serializes the empty list as "[]".
     */
    public String buildPriceJson(YJLModelConfirmPricePublishItem item) {
        hasUnconfirmed = false;
        List<YJLModelConfirmPricePublishItemDetails> details = item.getDetails();
        List<YJLModelHttpConfirmPrice> list = new ArrayList<>();
        for (YJLModelConfirmPricePublishItemDetails entity : details) {
            if (TextUtils.isEmpty(entity.getInputPrice())) {
                hasUnconfirmed = true;
                continue;
            }
            if (Double.parseDouble(entity.getInputPrice()) <= 0) {
                return "";
            }
            YJLModelHttpConfirmPrice httpPrice = new YJLModelHttpConfirmPrice();
            httpPrice.setId(entity.getId());
            httpPrice.setPrice(Double.parseDouble(entity.getInputPrice()));
            list.add(httpPrice);
        }
        return new Gson().toJson(list);
    }

    private void submitPrice(String id, String priceJson) {
        // The dialog cannot be dismissed, so the user waits for the submit result before acting
        // again.
        showProgressDialog().setCancelable(false);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, priceJson);
        String token = (String) UserPreferences.get(getContext(), "SP_Token", "");
        // The JSON array is sent as the raw request body, with the inquiry code and token passed
        // separately.
        submitCall = ApiClient.getInstance(getContext()).create(WantsApi.class).submitInquiry(id, token, body);
        submitCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // This callback reloads from page 1 when the response body reports success; the
                // other only reports the error and keeps the list.
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    loadPriceList(1);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // A cancelled submit only happens from onDestroy, so nothing is shown.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                // The returned error wrapper is not used here. The list stays as it was, and the
                // user can submit again.
                ApiResponseHelper.handleError(getContext(), t);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cancelling both calls keeps their callbacks from touching views after destruction. Each
        // one lands in onFailure with isCanceled true and returns early.
        super.onDestroy();
        if (priceListCall != null) {
            priceListCall.cancel();
        }
        if (submitCall != null) {
            submitCall.cancel();
        }
    }
}
