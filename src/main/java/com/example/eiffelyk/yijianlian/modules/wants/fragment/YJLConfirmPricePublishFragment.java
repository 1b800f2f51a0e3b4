/*
 * Shows the user's sponsored inquiries as a paged, pull-to-refresh list loaded through WantsApi.
 * The list is filtered by YJLInquiryFragment's search keyword and by two status checkboxes, of
 * which at most one is checked by their click handlers. Checkbox clicks, empty-layout retry,
 * reload and pull-to-refresh all restart at page 1, and load-more asks for currentPage. loadData
 * keeps one request in flight. Its callback replaces or appends rows, updates the no-more-data
 * state and the checked box's count label, and shows the empty layout when no rows remain. Row
 * buttons open a chat with the item's updater or dial them.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLConfirmPricePublishAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelConfirmPricePublishItem;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我发布的
 */

public class YJLConfirmPricePublishFragment extends YJLBaseFragment {
    private RecyclerView recyclerView;
    private CheckBox beConfirmCheckBox;
    private CheckBox confirmedCheckBox;

    // 确认状态筛选
    private String statusFilter = "";

    private EmptyLayout emptyLayout;
    private SmartRefreshLayout refreshLayout;

    private YJLConfirmPricePublishAdapter adapter;
    /**
     * Holds the next page to request. A page-1 response resets it to 1, and each response that has
     * rows adds one. For example, page 1 with rows leaves 2, so load-more asks for page 2.
     */
    private int currentPage;

    /**
     * Latest request, kept so a new load or onDestroy can cancel it.
     */
    private Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_confirm_price_publish;
    }

    /**
     * The CheckBox has already flipped its own state when this runs. Unchecking the other box
     * first keeps at most one filter active; tapping the checked box again clears both and sends
     * an empty type.
     */
    private void onBeConfirmClick(View view) {
        confirmedCheckBox.setChecked(false);
        updateFilter(beConfirmCheckBox.isChecked(), false);

        adapter.clear();
        adapter.notifyDataSetChanged();

        emptyLayout.showLoading();
        loadData(1);
    }

    private void onConfirmedClick(View view) {
        beConfirmCheckBox.setChecked(false);
        updateFilter(false, confirmedCheckBox.isChecked());

        adapter.clear();
        adapter.notifyDataSetChanged();

        emptyLayout.showLoading();
        loadData(1);
    }

    /**
     * Rows are looked up by parentPosition; position is not used here.
     */
    private void onItemChildClick(YJLConfirmPricePublishAdapter clickedAdapter, View view, int parentPosition, int position) {
        YJLModelConfirmPricePublishItem item = clickedAdapter.getItems().get(parentPosition);
        switch (view.getId()) {
            case R.id.iv_chat:
                CommonUtils.startChatWithContact(getContext(), item.getUpdatedBy(), item.getUpdatedByName(), item.getReceiverName(), item.getUpdatedByPhone());
                break;

            case R.id.iv_phone:
                AppUtils.callPhone(getContext(), item.getUpdatedByPhone());
                break;

            default: break;
        }
    }

    public static YJLConfirmPricePublishFragment newInstance() {
        return new YJLConfirmPricePublishFragment();
    }

    /**
     * Checkbox text colors only are set here, not their checked state. The active box gets
     * COLOR_FF6700 and the other COLOR_AAACB7. If both flags are true, toConfirm wins, although
     * the callers never pass two trues.
     */
    private void updateFilter(boolean tobeConfirm, boolean confirmed) {
        if (tobeConfirm) {
            statusFilter = "toConfirm";
        } else if (confirmed) {
            statusFilter = "confirmed";
        } else {
            statusFilter = "";
        }

        beConfirmCheckBox.setTextColor(ContextCompat.getColor(activity, tobeConfirm ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
        confirmedCheckBox.setTextColor(ContextCompat.getColor(activity, confirmed ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
    }

    /**
     * page is 1-based and pageSize is fixed at 15. The token falls back to an empty string when
     * none is stored.
     */
    private void loadData(int page) {
        Map<String, Object> p = new HashMap<>();
        p.put("keyword", YJLInquiryFragment.searchKeyword);
        p.put("type", statusFilter);
        p.put("page", page);
        p.put("pageSize", 15);

        String token = (String) UserPreferences.get(getContext(), "SP_Token", "");
        // Each call cancels and replaces the previous one, so onDestroy cancels only the latest request.
        if (request != null) {
            request.cancel();
        }
        request = ApiClient.getInstance(getContext()).create(WantsApi.class).getSponsoredInquiries(token, p);
        request.enqueue(new Callback<WrapperRspEntity<YJLModelConfirmPricePublishBean>>() {
            @Override
            public void onResponse(@NonNull Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, @NonNull Response<WrapperRspEntity<YJLModelConfirmPricePublishBean>> response) {
                // The empty layout is hidden first and is shown again below only if the adapter
                // ends up empty.
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);

                // Rows and labels change only when the helper reports success; the list is still
                // redrawn and the empty check still runs otherwise.
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    YJLModelConfirmPricePublishBean modelIdeaProposeOrderDataData = response.body().getData();
                    // For example, with totalPage 3, loading page 3 ends load-more, while page 2
                    // re-enables it.
                    if (page >= modelIdeaProposeOrderDataData.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    // Only a checked box gets the count label. A total of 12000 shows as "9999+".
                    if (beConfirmCheckBox.isChecked()) {
                        beConfirmCheckBox.setText(String.format(Locale.getDefault(), "只看待确认（%s）",
                                modelIdeaProposeOrderDataData.getTotalSize() > 9999 ? "9999+" : String.valueOf(modelIdeaProposeOrderDataData.getTotalSize())));
                    }

                    if (confirmedCheckBox.isChecked()) {
                        confirmedCheckBox.setText(String.format(Locale.getDefault(), "只看已确认（%s）",
                                modelIdeaProposeOrderDataData.getTotalSize() > 9999 ? "9999+" : String.valueOf(modelIdeaProposeOrderDataData.getTotalSize())));
                    }

                    List<YJLModelConfirmPricePublishItem> orderList = modelIdeaProposeOrderDataData.getRows();
                    // A page-1 result replaces the rows rather than appending to them, so a
                    // refresh never duplicates the list.
                    if (page == 1) {
                        adapter.clear();
                        currentPage = 1;
                    }
                    if (orderList != null && orderList.size() > 0) {
                        adapter.addItems(orderList);
                        currentPage++;
                    }
                }
                refreshLayout.finishLoadMore(0);
                adapter.notifyDataSetChanged();
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(@NonNull Call<WrapperRspEntity<YJLModelConfirmPricePublishBean>> call, @NonNull Throwable t) {
                // A call cancelled by a newer loadData or by onDestroy leaves the views to that
                // newer request.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                final WrapperRspEntity responseEntity = ApiResponseHelper.handleError(getContext(), t);
                // When rows are already shown, a failure leaves them in place instead of replacing
                // them with the error view.
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showError(responseEntity);
                }
            }
        });
    }

    private void bindListeners() {
        emptyLayout.setOnRefreshListener(emptyLayout1 -> {
            onEmptyRefresh(emptyLayout1);
        });

        beConfirmCheckBox.setOnClickListener(view -> {
            onBeConfirmClick(view);
        });

        confirmedCheckBox.setOnClickListener(view -> {
            onConfirmedClick(view);
        });
    }

    /**
     * Must run after bindViews, because it uses recyclerView and refreshLayout.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        adapter = new YJLConfirmPricePublishAdapter();
        this.recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadData(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData(currentPage);
            }
        });

        adapter.setOnViewClickListener((clickedAdapter, view, parentPosition, position) -> {
            onItemChildClick(clickedAdapter, view, parentPosition, position);
        });
    }

    private void bindViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        beConfirmCheckBox = (CheckBox) view.findViewById(R.id.cb_be_confirm);
        confirmedCheckBox = (CheckBox) view.findViewById(R.id.cb_confirmed);
    }

    private void onEmptyRefresh(EmptyLayout emptyLayout) {
        showProgressDialog();
        loadData(1);
    }

    /**
     * Returns while adapter is null, that is, before initViews, so the parent's selectPage can
     * call it early.
     */
    public void reload() {
        if (adapter == null) {
            return;
        }

        adapter.clear();
        adapter.notifyDataSetChanged();

        emptyLayout.showLoading();
        loadData(1);
    }

    /**
     * bindViews must come first because the later steps use the found views. The filter starts as
     * "confirmed".
     */
    @Override
    protected void initViews(View view) {
        bindViews(view);
        bindListeners();
        initRecyclerView();
        updateFilter(false, true);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);

        // If the parent's selectPage also calls reload, the second loadData cancels the first, so
        // only one result lands.
        if (isVisibleToUser) {
            reload();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancelling stops a late response from reaching views after destruction; the cancelled call's
     * onFailure returns early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }
}
