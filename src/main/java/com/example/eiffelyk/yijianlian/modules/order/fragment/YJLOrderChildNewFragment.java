/*
 * Shows a paged list of orders in a RecyclerView, filtered by an order status string that onCreate
 * picks from the "intent_pager_num" argument. initViews connects an EmptyLayout, a
 * SmartRefreshLayout and a YJLOrderAdapter: pull-to-refresh and the empty-state retry request page
 * 1, while load-more requests pageIndex. loadOrders sends the saved token, the filter, the page
 * and pageSize through OrderService. Its callbacks replace or extend the adapter rows, advance
 * pageIndex, switch the no-more-data state, and show the empty or error view when no rows remain.
 * Each time the fragment becomes visible it reloads page 1, unless a click that left the screen
 * has cleared reloadOnVisible.
 */
package com.example.eiffelyk.yijianlian.modules.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.network.api.OrderService;
import com.example.eiffelyk.yijianlian.modules.order.activity.YJLOrderDetailActivity;
import com.example.eiffelyk.yijianlian.modules.order.adapter.YJLOrderAdapter;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderBean;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLOrderChildNewFragment extends YJLBaseFragment {
    private SmartRefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;

    private int pagerNum;
    private RecyclerView recyclerView;
    private YJLOrderAdapter adapter;

    /**
     * Number of rows requested per page, sent with every call to getOrders.
     */
    private static int pageSize = 10;
    /**
     * Sent unchanged as the status filter; stays empty for pagerNum 0, for values outside 0 to 4,
     * and when there are no arguments.
     */
    private String statusFilter = "";
    /**
     * Next page for load-more to request. A page-1 response sets it to 1 and then increments it,
     * so it becomes 2.
     */
    private int pageIndex = 1;

    /**
     * One-shot flag. Clicks that open chat, a phone call or the detail screen clear it, so the
     * next time the fragment becomes visible the reload is skipped and the flag is set back to
     * true.
     */
    private boolean reloadOnVisible = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_order_child_new;
    }

    public static YJLOrderChildNewFragment newInstance(Bundle bundle) {
        YJLOrderChildNewFragment fragment = new YJLOrderChildNewFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * reqPageIndex 1 replaces the list and any other value appends to it. The token falls back to
     * "" when none is stored.
     */
    private void loadOrders(int reqPageIndex) {
        String token = (String) UserPreferences.get(activity, "SP_Token", "");
        ApiClient.getInstance(activity)
                .create(OrderService.class)
                .getOrders(token, statusFilter, reqPageIndex, pageSize)
                .enqueue(new Callback<WrapperRspEntity<YJLModelOrderBean>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelOrderBean>> call, Response<WrapperRspEntity<YJLModelOrderBean>> response) {
                        // The empty view is hidden first and shown again at the end only if the
                        // adapter ends up with no rows.
                        emptyLayout.setVisibility(View.GONE);
                        dismissProgressDialog();
                        // Ends the refresh animation with no delay, whether or not the response
                        // counts as a success.
                        refreshLayout.finishRefresh(0);

                        // When the helper rejects the body, the existing rows stay as they are,
                        // and only the load-more finish and the empty check below run.
                        if (ApiResponseHelper.isSuccess(activity, response.body())) {
                            YJLModelOrderBean data = response.body().getData();
                            if (data != null) {
                                // With totalPage 3, a response to page 3 turns off load-more,
                                // while a response to page 2 turns it back on in case an earlier
                                // response had turned it off.
                                if (reqPageIndex >= data.getTotalPage()) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    refreshLayout.setNoMoreData(false);
                                }

                                List<YJLModelOrderItem> list = data.getRows();

                                // A first-page response clears the old rows so that a refresh does
                                // not duplicate them.
                                if (reqPageIndex == 1) {
                                    adapter.clear();
                                    pageIndex = 1;
                                }

                                // Runs even when the page has no rows, as long as data is not
                                // null. For example, page 1 leaves pageIndex at 2 and page 2
                                // leaves it at 3.
                                pageIndex++;
                                if (list != null && list.size() > 0) {
                                    adapter.addItems(list);
                                }
                            }
                        }
                        refreshLayout.finishLoadMore(0);

                        adapter.notifyDataSetChanged();

                        // A failed or empty later page keeps the rows already shown; the
                        // placeholder appears only when the list has no rows at all.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            emptyLayout.showImageAndText(R.drawable.error_empty_order, "还没有订单哦～");
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelOrderBean>> call, Throwable t) {
                        dismissProgressDialog();
                        refreshLayout.finishRefresh(0);
                        refreshLayout.finishLoadMore(0);

                        // handleError turns the throwable into a response wrapper, which the error
                        // view then displays.
                        WrapperRspEntity data = ApiResponseHelper.handleError(activity, t);

                        // As on success, the error view replaces the list only when there are no
                        // rows to keep showing.
                        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                            emptyLayout.showError(data);
                        }
                    }
                });
    }

    /**
     * The EmptyLayout argument is not used; the method shows the progress dialog and reloads the
     * first page.
     */
    private void onEmptyRetry(EmptyLayout margin) {
        showProgressDialog();
        loadOrders(1);
    }

    private void bindAdapterListeners() {
        adapter.setChildClickListener((adapter, view, groupPosition, childPosition) ->
                onChildClick(adapter, view, groupPosition, childPosition));

        adapter.setItemClickListener((adapter, view, groupPosition, childPostion) ->
                onItemClick(adapter, view, groupPosition, childPostion));
    }

    /**
     * groupPosition indexes the adapter's items. The view id chooses the action, and an empty list
     * returns before any lookup.
     */
    private void onChildClick(YJLOrderAdapter adapter, View view, int groupPosition, int childPosition) {
        List<YJLModelOrderItem> list = adapter.getItems();
        if (list == null || list.size() == 0) {
            return;
        }

        int id = view.getId();
        switch (id) {
            case R.id.iv_chat:
                // 与店铺沟通输入
                if (getActivity() instanceof YJLBaseActivity) {
                    ((YJLBaseActivity) getActivity())
                            .openChatWithStaff(list.get(groupPosition).getSellerId());
                    // Cleared only when the host is a YJLBaseActivity, so returning from chat does
                    // not reload and reset the list.
                    reloadOnVisible = false;
                }
                break;
            case R.id.iv_phone:
                // 拨打电话
                AppUtils.callPhone(
                        activity, list.get(groupPosition).getSellerPhone());
                // Returning from the dialer leaves the list and its paging state untouched.
                reloadOnVisible = false;
                break;
            case R.id.bt_confirm:
                // 按钮点击
                showToast("按钮");
                break;
        }
    }

    /**
     * Opens the detail screen for the order at groupPosition, passing its id under
     * "intent_orderid".
     */
    private void onItemClick(YJLOrderAdapter adapter, View view, int groupPosition, int childPostion) {
        Intent intent = new Intent(activity, YJLOrderDetailActivity.class);
        intent.putExtra("intent_orderid", this.adapter.getItems().get(groupPosition).getId());
        startActivity(intent);
        // Coming back from the detail screen therefore skips the automatic reload of page 1.
        reloadOnVisible = false;
    }

    @Override
    protected void initViews(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.emptyLayout);
        // The retry button of the empty or error view goes through onEmptyRetry.
        emptyLayout.setOnRefreshListener(margin -> onEmptyRetry(margin));

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // pageIndex was already advanced by the last successful response, so this asks for
                // the page after the ones already loaded.
                loadOrders(pageIndex);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadOrders(1);
            }
        });

        // Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Adapter
        adapter = new YJLOrderAdapter();
        // The click listeners are bound before the adapter is attached to the RecyclerView.
        bindAdapterListeners();

        // Attach to recycler view
        recyclerView.setAdapter(adapter);
    }

    /**
     * Example: tapping the phone icon clears reloadOnVisible. When the fragment is shown again,
     * the else branch runs, so there is no reload and the flag becomes true again. The next time
     * it is shown, page 1 is reloaded with the progress dialog.
     */
    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);

        if (isVisibleToUser) {
            if (reloadOnVisible) {
                showProgressDialog();
                loadOrders(1);
            } else {
                reloadOnVisible = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Without arguments, pagerNum stays 0 and statusFilter keeps its empty default.
        if (bundle != null) {
            pagerNum = bundle.getInt("intent_pager_num");

            // Maps tab positions 0 to 4 to the filter strings sent to getOrders. Position 4 sends
            // a comma-separated list of several values.
            if (pagerNum == 0) {
                statusFilter = "";
            } else if (pagerNum == 1) {
                statusFilter = "9";
            } else if (pagerNum == 2) {
                statusFilter = "2";
            } else if (pagerNum == 3) {
                statusFilter = "3";
            } else if (pagerNum == 4) {
                statusFilter = "4,5,6,7";
            }
        }
    }
}
