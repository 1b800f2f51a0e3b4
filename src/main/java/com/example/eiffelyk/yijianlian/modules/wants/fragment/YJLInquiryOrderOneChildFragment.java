/*
 * Shows one status tab of the user's published inquiries as a paged list with pull-to-refresh and
 * load-more, and lets each row be deleted or opened. onCreate turns the tab label passed to
 * newInstance into a status code, before initViews decides whether the unread-quote filter is
 * shown. Every fetch goes through loadPage, which sends status, factoryBrand, page and pageSize
 * with the stored token and merges the rows into the publishers list that the adapter renders.
 * reload clears that list and starts again from page 1. The page counter, the showAll flag and the
 * two pending calls are shared by all these callbacks.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.base.model.Page;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryOrderFragment;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsInquiryDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLInquiryOrderOneChildAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisher;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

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

public class YJLInquiryOrderOneChildFragment extends YJLBaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private TextView filterView;
    private YJLInquiryOrderOneChildAdapter adapter;

    /**
     * Kept so that onDestroy and reload can cancel a request still in flight; a cancelled call's
     * onFailure returns before reporting any error.
     */
    private Call<WrapperRspEntity<Page<YJLModelWantsPublisher>>> listCall;
    private Call<WrapperRspEntity> deleteCall;

    /**
     * Next page to request on load more. It is reset to 1 and then advanced by one after each
     * successful page that returned rows, so after a first page of 15 rows it is 2.
     */
    private int page = 1;
    /**
     * Passed to the adapter when it is created; every change made here is followed by
     * notifyDataSetChanged.
     */
    private List<YJLModelWantsPublisher> publishers = new ArrayList<>();
    /**
     * Status code sent with each request: "0" to "4" for the named tabs, empty for any other
     * label, and null if no arguments were set. Empty or null marks the all tab.
     */
    private String status;

    /**
     * False means the unread-quote filter is on, which is the starting state.
     */
    private boolean showAll =false;

    /**
     * The flag is one of the tab labels; onCreate reads it back from the arguments under
     * "intent_flag".
     */
    public static YJLInquiryOrderOneChildFragment newInstance(String flag) {
        YJLInquiryOrderOneChildFragment fragment = new YJLInquiryOrderOneChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_order_one_child;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        emptyLayout = view.findViewById(R.id.empty_layout);

        filterView = view.findViewById(R.id.tv_filter);
        // The filter only applies to the all tab, so it is hidden whenever a status code is set;
        // this relies on onCreate having already run.
        filterView.setVisibility(TextUtils.isEmpty(status) ? View.VISIBLE : View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YJLInquiryOrderOneChildAdapter(publishers);
        adapter.setSearchKeyword(status);
        recyclerView.setAdapter(adapter);

        // Selected means only inquiries with unread quotes are shown, so the selected state is
        // always the inverse of showAll.
        filterView.setSelected(!showAll);

        bindListeners();
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Each time the tab becomes visible, the list is fetched again from page 1.
        if (isVisibleToUser) {
            reload();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments status stays null, which TextUtils.isEmpty treats the same as the all
        // tab.
        if (bundle == null) return;
        String tabLabel = bundle.getString("intent_flag");
        if ("待发布".equals(tabLabel)) {
            status = "0";
        } else if ("待报价".equals(tabLabel)) {
            status = "1";
        } else if ("待比价".equals(tabLabel)) {
            status = "2";
        } else if ("已结束".equals(tabLabel)) {
            status = "3";
        } else if ("已过期".equals(tabLabel)) {
            status = "4";
        } else {
            // Covers "全部" and any label that is not listed above.
            status = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled here; their onFailure still runs, finishes the refresh
        // states and dismisses the progress dialog, then returns without showing an error.
        if (listCall != null) {
            listCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
    }

    private void bindListeners() {
        filterView.setOnClickListener(this::onFilterClick);
        emptyLayout.setOnRefreshListener(this::onEmptyRefresh);
        // onLoadMore requests the page held in page, and onRefresh restarts from page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }
        });
        adapter.setOnItemChildClickListener(new BaseRecyclerViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {
                // 删除
                if (view.getId() == R.id.iv_delete) {
                    // The row's wantCode and its position at tap time are carried through the
                    // confirm dialog to deleteInquiry.
                    confirmDelete(publishers.get(position).getWantCode(), position);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
                YJLModelWantsPublisher publisher = publishers.get(position);

                // 草稿
                if (publisher.getStatus() == 0) {
                    Intent intent = new Intent(getContext(), YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.wantCode", publisher.getWantCode());
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", true);
                    startActivity(intent);
                } else {    // 非草稿
                    Intent intent = new Intent(getContext(), YJLWantsInquiryDetailActivity.class);
                    intent.putExtra("com.YJLWantsInquiryDetailActivity.wantCode", publisher.getWantCode());
                    startActivity(intent);
                }
            }
        });
    }

    private void onFilterClick(View v) {
        // Toggling rebuilds the list from page 1, so the request's read parameter and the count
        // text match the new state.
        showAll = !showAll;
        filterView.setSelected(!showAll);
        reload();
    }

    private void onEmptyRefresh(EmptyLayout emptyLayout) {
        reload();
    }

    public void reload() {
        // Does nothing until initViews has built the adapter, so a visibility change that comes
        // before the views exist is ignored.
        if (adapter == null) return;
        publishers.clear();
        adapter.notifyDataSetChanged();

        // 重新加载
        emptyLayout.showLoading();
        // The previous list request is cancelled so that its response is not merged after the
        // clear; its onFailure sees the cancel and returns.
        if (listCall != null) {
            listCall.cancel();
        }
        loadPage(1);
    }

    private void confirmDelete(String wantCode, int position) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                deleteInquiry(wantCode, position);
            }
        });
        dialog.show();
    }

    private void deleteInquiry(String wantCode, int position) {
        // The user cannot dismiss the progress dialog; both callbacks close it.
        showProgressDialog().setCancelable(false);

        // The body is a JSON object with a single field holding the wantCode.
        String json = "{\"wantCode\":\"" + wantCode + "\"}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        deleteCall = ApiClient.getInstance(getContext())
                .create(WantsApi.class)
                .deleteWantStatus((String) UserPreferences.get(getContext(), "SP_Token", ""), requestBody);
        deleteCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // On an unsuccessful result the list is left as it is.
                if (!ApiResponseHelper.isSuccess(getContext(), response.body())) return;
                showToast("删除成功");
                // position is the index captured when the delete icon was tapped.
                publishers.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                if (call.isCanceled()) return;
                ApiResponseHelper.handleError(getContext(), t);
            }
        });
    }

    private void loadPage(final int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // status may be empty or null on the all tab.
        params.put("status", status);
        // factoryBrand is read from a static field on YJLInquiryOrderFragment each time a request
        // is made.
        params.put("factoryBrand", YJLInquiryOrderFragment.factoryBrand);

        // "read=false" is sent only on the all tab with the filter on. With the filter off, or on
        // a status tab, no "read" key is sent.
        if (TextUtils.isEmpty(status) && !showAll) {
            params.put("read", showAll);
        }

        params.put("page", pageIndex);
        params.put("pageSize", 15);

        listCall = ApiClient.getInstance(getContext())
                .create(WantsApi.class)
                .getWantsList((String) UserPreferences.get(getContext(), "SP_Token", ""), params);
        listCall.enqueue(new Callback<WrapperRspEntity<Page<YJLModelWantsPublisher>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<Page<YJLModelWantsPublisher>>> call, Response<WrapperRspEntity<Page<YJLModelWantsPublisher>>> response) {
                // The empty layout is hidden on any response and is shown again below only if the
                // adapter ends up with no data.
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                // finishRefresh runs even when the body is unsuccessful, so the pull-to-refresh
                // indicator always stops.
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    Page<YJLModelWantsPublisher> pageData = response.body().getData();
                    // With totalPage 3, the request for page 3 marks that there is no more data,
                    // while pages 1 and 2 turn load more back on.
                    if (pageIndex >= pageData.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    // The count only updates while the filter is on, and it is capped: 42
                    // shows "42", 12000 shows "9999+".
                    if (!showAll) {
                        int totalSize = pageData.getTotalSize();
                        filterView.setText(String.format(Locale.getDefault(), "只看有未读报价的询价单（%s）",
                                totalSize > 9999 ? "9999+" : String.valueOf(pageData.getTotalSize())));

                    }

                    List<YJLModelWantsPublisher> rows = pageData.getRows();
                    // A page-1 result replaces the list and restarts the counter, whether it came
                    // from refresh, reload or the filter.
                    if (pageIndex == 1) {
                        publishers.clear();
                        page = 1;
                    }

                    // An empty or null rows list leaves page unchanged, so the next load more asks
                    // for the same page again.
                    if (rows != null && rows.size() > 0) {
                        publishers.addAll(rows);
                        page++;
                    }
                }
                // Called on every response, including unsuccessful ones, so the load-more
                // indicator never stays spinning.
                refreshLayout.finishLoadMore(0);
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<Page<YJLModelWantsPublisher>>> call, Throwable t) {
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                // Refresh and load-more states are finished before the cancel check, so a
                // cancelled call does not leave them spinning.
                if (call.isCanceled()) return;
                WrapperRspEntity msg = ApiResponseHelper.handleError(getContext(), t);
                // The error view replaces the list only when nothing is loaded; if rows are
                // already shown, only handleError reports the failure.
                if (adapter.getData().size() == 0) {
                    emptyLayout.showError(msg);
                }
            }
        });
    }
}
