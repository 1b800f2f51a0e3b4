/*
 * Shows the current user's published inquiry sheets in a paged, pull-to-refresh list, with an
 * optional filter for sheets that have unread quotes. Every reload goes through loadPage, which
 * cancels any load still pending, sends keyword, filter and paging parameters, and on reply either
 * replaces the list (page 1) or appends to it. Row buttons lead to a confirm dialog and then a
 * delete or end request, or open a detail or re-publish screen. A successful re-publish screen
 * (request 6007) or the list becoming visible triggers refresh, and onDestroy cancels all three
 * kinds of request that may still be pending.
 */
package com.example.eiffelyk.yijianlian.modules.wants.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsPricePublishLookActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLInquiryPricePublishAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishBean;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPricePublishItem;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 发布的询价单
 */

public class YJLInquiryPricePublishFragment extends YJLBaseFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private YJLInquiryPricePublishAdapter adapter;
    /**
     * Next page number to ask for on load-more; it is reset to 1 when page 1 arrives and advanced
     * by one for each non-empty page.
     */
    private int page;
    private EmptyLayout emptyLayout;
    private CheckBox unreadCheckBox;

    /**
     * Kept so a new load can cancel the one still pending, and so onDestroy can cancel it.
     */
    private Call<WrapperRspEntity<YJLModelInquiryPricePublishBean>> loadCall;
    /**
     * Kept only so onDestroy can cancel a pending delete or end request.
     */
    private Call<WrapperRspEntity> deleteCall;
    private Call<WrapperRspEntity> endCall;


    public YJLInquiryPricePublishFragment() {
        // Required empty public constructor
    }

    /**
     * Sends the end request and, on success, reloads from page 1. The progress dialog is left open
     * here because loadPage's callbacks dismiss it.
     */
    private void endPrice(String wantCode) {
        showProgressDialog();
        // JSONObject.quote escapes the code and wraps it in quotes, so a code abc yields
        // {"wantCode":"abc"}.
        String requestJson = "{" +
                "\"wantCode\":" +
                JSONObject.quote(wantCode) +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        endCall = ApiClient.getInstance(getContext()).create(WantsApi.class).endWant((String) UserPreferences.get(getContext(), "SP_Token", ""), body);
        endCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    showToast("已结束报价");
                    loadPage(1);
                } else {
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                // A cancelled call also lands in onFailure, so errors are reported only for real
                // failures.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(getContext(), t);
                }
            }
        });
    }

    /**
     * Loads page it; 1 means start over and replace the list, while any higher number appends.
     */
    private void loadPage(int it) {
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", YJLInquiryFragment.searchKeyword);
        // The reviewed key is added only while the box is checked, and then its value is false;
        // with the box unchecked no review filter is sent.
        if (unreadCheckBox.isChecked()) {
            map.put("reviewed", !unreadCheckBox.isChecked());
        }
        map.put("page", it);
        map.put("pageSize", 15);
        // Cancelling the previous call means only the latest request's reply updates the list, so
        // a slow earlier page cannot be mixed into newer results.
        if (loadCall != null) {
            loadCall.cancel();
        }
        loadCall = ApiClient.getInstance(getContext()).create(WantsApi.class).
                getPublisherInquiryPrices((String) UserPreferences.get(getContext(), "SP_Token", ""), map);
        loadCall.enqueue(new Callback<WrapperRspEntity<YJLModelInquiryPricePublishBean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelInquiryPricePublishBean>> call, Response<WrapperRspEntity<YJLModelInquiryPricePublishBean>> response) {
                // Hidden first on every reply and shown again further down if the list is still
                // empty after this response.
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    WrapperRspEntity<YJLModelInquiryPricePublishBean> body = response.body();
                    YJLModelInquiryPricePublishBean bean = body.getData();
                    // For example, with totalPage 3, loading page 3 tells the layout there is no
                    // more data, while page 2 re-enables load-more.
                    if (it >= bean.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    // The count label and the parent's unread marker are updated only in filtered
                    // mode, where totalSize counts the filtered sheets.
                    if (unreadCheckBox.isChecked()) {
                        // Counts above 9999 are capped in the label, so 12000 shows as 9999+.
                        unreadCheckBox.setText(String.format(Locale.getDefault(), "只看有未读报价的询价单（%s）", bean.getTotalSize() > 9999 ? "9999+" : String.valueOf(bean.getTotalSize())));
                        setParentUnreadVisible(bean.getTotalSize() > 0);
                    }

                    List<YJLModelInquiryPricePublishItem> itemList = bean.getRows();

                    // On page 1 the old rows are dropped and page is reset. After a non-empty page
                    // 1, page becomes 2, which is the value the next load-more asks for.
                    if (it == 1) {
                        adapter.clearItems();
                        page = 1;
                    }
                    // An empty or null rows list leaves page unchanged, so a later load-more asks
                    // for the same page again.
                    if (itemList != null && itemList.size() > 0) {
                        adapter.appendItems(itemList);
                        page = page + 1;
                    }
                }
                //完成加载数据
                refreshLayout.finishLoadMore(0);
                adapter.notifyDataSetChanged();
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelInquiryPricePublishBean>> call, Throwable t) {
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                // The refresh and load-more indicators are stopped before this check so they stop
                // even for a cancelled call; error handling is skipped for cancellation.
                if (call.isCanceled()) return;
                WrapperRspEntity<?> body = ApiResponseHelper.handleError(getContext(), t);
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    emptyLayout.showError(body);
                }
            }
        });
    }

    /**
     * The passed-in layout is not used; the retry reloads page 1 behind a progress dialog.
     */
    private void onRetry(EmptyLayout emptyLayout) {
        showProgressDialog();
        loadPage(1);
    }

    public static YJLInquiryPricePublishFragment newInstance() {
        return new YJLInquiryPricePublishFragment();
    }

    /**
     * Does nothing unless the parent fragment is a YJLInquiryPriceFragment.
     */
    private void setParentUnreadVisible(boolean visible) {
        if (getParentFragment() instanceof YJLInquiryPriceFragment) {
            ((YJLInquiryPriceFragment) getParentFragment()).setUnreadVisible(visible, 0);
        }
    }

    private void updateCheckBoxColor() {
        // Orange text marks the filter as on, grey marks it as off; initViews calls this once so
        // the start colour matches the box state.
        unreadCheckBox.setTextColor(ContextCompat.getColor(activity, unreadCheckBox.isChecked() ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
    }

    /**
     * The list is cleared first so the empty layout can show its loading state while page 1 is
     * fetched with the new filter.
     */
    private void onUnreadCheckClicked(View v) {
        updateCheckBoxColor();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadPage(1);
    }

    // 子控件点击的监听事件
    private void onItemChildClick(YJLInquiryPricePublishAdapter adapter, View view, int pos, int extra) {
        // pos indexes the adapter's current items, so it must match the list the row was bound
        // from.
        YJLModelInquiryPricePublishItem item = adapter.getItems().get(pos);
        switch (view.getId()) {
            case R.id.tv_group_operate:// Group 底部的删除/结束报价按钮，
                // Status 0 leads to delete, 1 or 2 to ending quotes, and 3 or 4 to re-publishing;
                // other statuses do nothing.
                if (item.getStatus() == 0) {
                    confirmDelete(item.getWantCode(), pos);
                } else if (1 == item.getStatus() || 2 == item.getStatus()) {
                    confirmEnd(item.getWantCode());
                } else if (3 == item.getStatus() || 4 == item.getStatus()) {
                    Intent intent = new Intent(getContext(), YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.again", item);
                    // Request code 6007 is matched in onActivityResult, which refreshes the list
                    // when the screen returns RESULT_OK.
                    startActivityForResult(intent, 6007);
                }
                break;

            case R.id.bt_bottom_confirm:// Group 底部的确认/报价按钮，
                //写着报价 不管是否有未读数量，都跳转到报价详情信息
                if (item.getStatus() == 0) {
                    Intent intent = new Intent(getContext(), YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.again", item);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", true);
                    startActivityForResult(intent, 6007);
                } else {
                    Intent in = new Intent(getContext(), YJLWantsPricePublishLookActivity.class);
                    in.putExtra("com.YJLWantsPriceInfoActivity.object.item", item);
                    startActivity(in);
                }
                break;

            case R.id.tv_bottom_image:// Group 底部的图片数量TextView
                String[] url = item.getPictures();
                YJLLookImagesFragment imagesFragment = YJLLookImagesFragment.newInstance(url);
                // Shown as a dialog through the child fragment manager, so it is tied to this
                // fragment's lifecycle.
                imagesFragment.show(getChildFragmentManager(), "imageFragment" + "[]");
                break;
        }
    }

    /**
     * The row position is captured now and used for local removal after the delete succeeds,
     * instead of reloading from the server.
     */
    private void confirmDelete(final String wantCode, final int position) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle("删除");
        dialog.setMessage("您确认要删除吗？");
        // A null listener leaves the cancel button with no action beyond what the dialog does by
        // default.
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确认", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
                deleteItem(wantCode, position);
            }
        });
        dialog.show();
    }

    private void confirmEnd(final String wantCode) {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setTitle("结束");
        dialog.setMessage("您确认要结束当前报价吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("结束", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                // The dialog is dismissed before the request starts so the progress dialog is not
                // stacked on top of it.
                confirmDialog.dismiss();
                endPrice(wantCode);
            }
        });
        dialog.show();
    }

    /**
     * Unlike endPrice, success removes just the one row locally, and the progress dialog is
     * dismissed in both callbacks.
     */
    private void deleteItem(String wantCode, final int position) {
        // Made non-cancelable so the user cannot dismiss it while the delete is in flight.
        showProgressDialog().setCancelable(false);
        String requestJson = "{" +
                "\"wantCode\":" +
                JSONObject.quote(wantCode) +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson);
        deleteCall = ApiClient.getInstance(getContext()).create(WantsApi.class).deleteWantStatus((String) UserPreferences.get(getContext(), "SP_Token", ""), body);
        deleteCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    showToast("删除成功");
                    adapter.removeItem(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(getContext(), t);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_price_publish;
    }

    /**
     * Does nothing until initViews has created the adapter, since the views it uses would not
     * exist yet.
     */
    public void refresh() {
        if (adapter == null) return;
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadPage(1);
    }

    @Override
    protected void initViews(View rootView) {
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // Retry from the empty or error view reloads page 1.
        emptyLayout.setOnRefreshListener(e -> {
            onRetry(e);
        });
        unreadCheckBox = (CheckBox) rootView.findViewById(R.id.cb_unread);
        updateCheckBoxColor();
        unreadCheckBox.setOnClickListener(v -> {
            onUnreadCheckClicked(v);
        });

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YJLInquiryPricePublishAdapter();
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh always restarts at page 1, while load-more asks for the page stored in
        // page.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(page);
            }
        });

        adapter.setOnItemChildClickListener((adapter1, view, position, extra) -> {
            onItemChildClick(adapter1, view, position, extra);
        });
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);
        // Loads whenever the list comes into view (the host's page listener misses the first page).
        if (visible) refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the release screen (request 6007) triggers a reload; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 6007) {
                refresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here makes each pending callback's onFailure see isCanceled and skip error
        // reporting.
        super.onDestroy();
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        if (endCall != null) {
            endCall.cancel();
        }
        if (loadCall != null) {
            loadCall.cancel();
        }
    }
}
