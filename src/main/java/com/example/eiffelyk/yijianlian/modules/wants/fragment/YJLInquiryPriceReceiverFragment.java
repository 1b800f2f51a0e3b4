/*
 * Loads the received inquiries page by page, and each loadPage cancels the previous call before
 * enqueuing a new one. The field page holds the next page to fetch: a page-1 answer clears the
 * rows and resets it, and each non-empty answer advances it by one, so load-more asks for page.
 * With the unread filter on, the query adds reviewed=false and the unread total is reported to the
 * parent fragment. Row views dispatch by view id to stop, quote, look, images, chat or call.
 * Returning from the quote screen, or from any screen with RESULT_OK, reloads the list.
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

import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.base.model.Page;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLInquiryFragment;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsPriceReceiverLookActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsQuoteDetailActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsStopPriceActivity;
import com.example.eiffelyk.yijianlian.modules.wants.adapter.YJLInquiryPriceReceiverAdapter;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelInquiryPriceReceiverItem;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 收到的询价单: the "我收到的" tab of YJLInquiryPriceFragment. A paged list (15 per page) of the
 * inquiries sent to me, filtered by the shared search keyword and, with cb_unread, by the ones I
 * have not opened yet. A row opens the quote screen while I may still quote, and my submitted quote
 * afterwards.
 */
public class YJLInquiryPriceReceiverFragment extends YJLBaseFragment {

    /**
     * Request codes that tell onActivityResult which screen came back. REQUEST_QUOTE is the one
     * that reloads regardless of the result.
     */
    private static final int REQUEST_QUOTE = 6009;
    private static final int REQUEST_STOP = 6008;
    private static final int REQUEST_LOOK = 6011;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private YJLInquiryPriceReceiverAdapter adapter;
    private EmptyLayout emptyLayout;
    private CheckBox unreadCheckBox;
    /**
     * Set to 1 by a first-page answer and raised by one for each non-empty page that is appended.
     */
    private int page;

    /**
     * The latest list request, kept so that a newer load or onDestroy can cancel it.
     */
    private Call<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>> loadCall;

    public static YJLInquiryPriceReceiverFragment newInstance() {
        return new YJLInquiryPriceReceiverFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_inquiry_price_receiver;
    }

    @Override
    protected void initViews(View rootView) {
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        // Retrying from the empty or error view shows a progress dialog and loads page 1 without
        // clearing the list first, unlike refresh.
        emptyLayout.setOnRefreshListener(e -> {
            showProgressDialog();
            loadPage(1);
        });
        unreadCheckBox = (CheckBox) rootView.findViewById(R.id.cb_unread);
        unreadCheckBox.setText("只看未读的询价单");
        // Colors the check box once at start. Later clicks go through refresh, which recolors it.
        updateCheckBoxColor();
        // Toggling the filter reloads from page 1, because the filter changes what the server
        // returns.
        unreadCheckBox.setOnClickListener(v -> refresh());

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new YJLInquiryPriceReceiverAdapter();
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page already points past the last loaded page, so load-more asks for the next
                // one.
                loadPage(page);
            }
        });

        // Only the group position is passed on, and onItemClick uses it as the index into the
        // adapter's items.
        adapter.setItemClickListener((adapter1, view, groupPosition, subPosition) -> onItemClick(view, groupPosition));
    }

    /**
     * Reloads from page 1 (called by the tab host when this page is selected). Does nothing before
     * initViews.
     */
    public void refresh() {
        // adapter is set in initViews, so a null adapter means the views are not built yet.
        if (adapter == null) return;
        updateCheckBoxColor();
        // Clears and redraws the list before loading, so old rows disappear while the loading view
        // shows.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        emptyLayout.showLoading();
        loadPage(1);
    }

    private void updateCheckBoxColor() {
        // Picks one of two text colors from the checked state.
        unreadCheckBox.setTextColor(ContextCompat.getColor(activity, unreadCheckBox.isChecked() ? R.color.COLOR_FF6700 : R.color.COLOR_AAACB7));
    }

    private void loadPage(int it) {
        Map<String, Object> map = new HashMap<>();
        // The keyword is a static field of YJLInquiryFragment, so every load uses the current
        // shared search text.
        map.put("keyword", YJLInquiryFragment.searchKeyword);
        // reviewed=false is sent only with the filter on. With the filter off, the key is left out
        // rather than sent as true.
        if (unreadCheckBox.isChecked()) {
            map.put("reviewed", false);
        }
        map.put("page", it);
        map.put("pageSize", 15);
        // Cancelling the previous call keeps a slower, older answer from overwriting newer rows.
        // The cancelled call's onFailure then sees isCanceled and returns early.
        if (loadCall != null) {
            loadCall.cancel();
        }
        loadCall = ApiClient.getInstance(getContext()).create(WantsApi.class)
                .getWantsInquiryPricingListByReceiver((String) UserPreferences.get(getContext(), "SP_Token", ""), map);
        loadCall.enqueue(new Callback<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>> call, Response<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>> response) {
                // Any answer hides the empty view first. It reappears below only if the list ends
                // up empty.
                emptyLayout.setVisibility(View.GONE);
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    Page<YJLModelInquiryPriceReceiverItem> bean = response.body().getData();
                    // Example: with totalPage 3, loading page 3 or beyond marks no more data,
                    // while loading page 2 keeps load-more enabled.
                    if (it >= bean.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                    if (unreadCheckBox.isChecked()) {
                        // Totals above 9999 show as 9999+, so 12000 gives 只看未读的询价单（9999+） and 42
                        // gives 只看未读的询价单（42）.
                        unreadCheckBox.setText(String.format(Locale.getDefault(), "只看未读的询价单（%s）", bean.getTotalSize() > 9999 ? "9999+" : String.valueOf(bean.getTotalSize())));
                        // The parent's unread marker follows the unread total only while the
                        // filter is on. With the filter off, the marker is left as it is.
                        setParentUnreadVisible(bean.getTotalSize() > 0);
                    }
                    List<YJLModelInquiryPriceReceiverItem> itemList = bean.getRows();
                    // A first-page answer replaces the rows and restarts the page counter, whether
                    // it came from refresh, pull-to-refresh or a retry.
                    if (it == 1) {
                        adapter.clearItems();
                        page = 1;
                    }
                    // An empty page neither appends rows nor advances page, so a further load-more
                    // asks for the same page again.
                    if (itemList != null && itemList.size() > 0) {
                        adapter.appendItems(itemList);
                        page = page + 1;
                    }
                }
                // Load-more is finished and the list redrawn even on an unsuccessful answer, so
                // the load-more spinner stops in every response case.
                refreshLayout.finishLoadMore(0);
                adapter.notifyDataSetChanged();
                // The empty image shows whenever no rows remain, including after an unsuccessful
                // first-page answer.
                if (adapter.getItems().size() == 0) {
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "没有相关数据哦～");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<Page<YJLModelInquiryPriceReceiverItem>>> call, Throwable t) {
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                // The spinners are stopped first. A cancelled call was replaced by a newer load or
                // ended by onDestroy, so it shows no error.
                if (call.isCanceled()) return;
                WrapperRspEntity<?> body = ApiResponseHelper.handleError(getContext(), t);
                if (adapter.getItems().size() == 0) {
                    // The error view replaces only an empty list, so existing rows stay when a
                    // later page fails.
                    emptyLayout.showError(body);
                }
            }
        });
    }

    private void setParentUnreadVisible(boolean visible) {
        // The unread total reaches the parent only when this fragment is hosted in
        // YJLInquiryPriceFragment.
        if (getParentFragment() instanceof YJLInquiryPriceFragment) {
            ((YJLInquiryPriceFragment) getParentFragment()).setUnreadVisible(visible, 1);
        }
    }

    private void onItemClick(View view, int groupPosition) {
        // groupPosition indexes the adapter's current items, so the list must not have changed
        // between binding and the click.
        YJLModelInquiryPriceReceiverItem item = adapter.getItems().get(groupPosition);
        switch (view.getId()) {
            case R.id.tv_group_operate: // 终止报价
                Intent stop = new Intent(getContext(), YJLWantsStopPriceActivity.class);
                stop.putExtra("com.YJLWantsPriceInfoActivity.wantCode", item.getWantCode());
                // When the stop screen returns RESULT_OK, onActivityResult reloads the list.
                startActivityForResult(stop, REQUEST_STOP);
                break;
            case R.id.bt_bottom_confirm:
                // 马上报价 (0) and a quote still being edited (1) open the quote screen; a submitted,
                // ended, expired or stopped quote opens my quote.
                if (item.getStatus() == 0 || item.getStatus() == 1) {
                    Intent quote = new Intent(getContext(), YJLWantsQuoteDetailActivity.class);
                    quote.putExtra("com.YJLWantsQuoteDetailActivity.wantCode", item.getWantCode());
                    startActivityForResult(quote, REQUEST_QUOTE);
                } else {
                    Intent look = new Intent(getContext(), YJLWantsPriceReceiverLookActivity.class);
                    // The look screen gets the whole item, not just the want code.
                    look.putExtra("com.YJLWantsPriceInfoActivity.object.item", item);
                    startActivityForResult(look, REQUEST_LOOK);
                }
                break;
            case R.id.tv_bottom_image:
                // Opens the inquiry's pictures in a dialog fragment owned by this fragment's child
                // manager.
                YJLLookImagesFragment imagesFragment = YJLLookImagesFragment.newInstance(item.getPictures());
                imagesFragment.show(getChildFragmentManager(), "imageFragment" + "[]");
                break;
            case R.id.iv_chat:
                CommonUtils.startChatWithContact(getContext(), item.getCreatedBy(), item.getPublisherPersonName(),
                        item.getPublisherCompanyName(), item.getPublisherPersonPhone());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(getContext(), item.getPublisherPersonPhone());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The quote screen sets no result, so coming back from it always reloads.
        if (requestCode == REQUEST_QUOTE || resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished load, so its callback does not update views after the fragment is
        // gone. The callback's error handling stops at the isCanceled check.
        if (loadCall != null) {
            loadCall.cancel();
        }
    }
}
