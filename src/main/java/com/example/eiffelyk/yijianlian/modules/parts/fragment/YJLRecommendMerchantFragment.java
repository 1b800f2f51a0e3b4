/*
 * Shows recommended merchants in a two-column grid that loads more pages as the user scrolls, and
 * opens a merchant screen when a filled slot is tapped. loadMerchants fetches a page,
 * appendSaleAreas pads it into numbered slots in saleAreas, and the adapter, which holds that same
 * list, is notified to redraw. Loading starts in initViews, runs again whenever the fragment
 * becomes visible while firstLoad is still set, and refresh restarts from page one. A tap goes
 * through handleItemClick, which for logged-in users runs a relation check in openMerchant before
 * choosing which activity to launch.
 */
package com.example.eiffelyk.yijianlian.modules.parts.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseFragment;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsSearchMerActivity;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLRecommendMerchantAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelRecommendMerchantBean;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLRecommendMerchantFragment extends YJLBaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private YJLRecommendMerchantAdapter adapter;
    /**
     * The adapter holds this same list object, so it is only cleared and appended to in place,
     * never replaced.
     */
    private List<YJLSaleArea> saleAreas = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a relation check that is still running.
     */
    private Call<WrapperRspEntity<Boolean>> merchantRequest;
    /**
     * Stays true until a page response arrives; while it is true, becoming visible triggers a
     * page-one load.
     */
    private boolean firstLoad = true;
    private boolean visible = false;
    /**
     * Page number for the next load-more; reset when page one loads and advanced after each
     * successful page.
     */
    private int nextPage = 1;

    /**
     * Placeholder slots ignore taps. Logged-out users go straight to YJLPartsActivity with the
     * same extras openMerchant uses after a positive check, while logged-in users go through
     * openMerchant.
     */
    private void handleItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if (!saleAreas.get(position).isEmpty()) {
            if (CommonUtils.isLoggedIn()) {
                openMerchant(saleAreas.get(position));
            } else {
                Intent intent = new Intent(getContext(), YJLPartsActivity.class);
                intent.putExtra("com.YJLPartsActivity", "");
                intent.putExtra("com.YJLPartsActivity.object", saleAreas.get(position));
                startActivity(intent);
            }
        }
    }

    public static YJLRecommendMerchantFragment newInstance() {
        return new YJLRecommendMerchantFragment();
    }

    // Appends one page of slots; places missing from the response are filled with empty placeholders
    private void appendSaleAreas(List<YJLSaleArea> newSaleAreas, int pageSize) {
        // Example: with 10 slots already held and pageSize 10, rows at places 11 and 14 give slot
        // 11 the row, 12 and 13 placeholders, 14 the row, and 15 to 20 placeholders, so the list
        // grows to 20.
        int offset1 = saleAreas.size();
        int offset2 = 0;
        // i runs over the 1-based places of this page, from offset1 + 1 to offset1 + pageSize.
        for (int i = offset1 + 1; i < pageSize + offset1 + 1; i++) {
            // Once every row is used, or when no rows came back, the remaining slots become
            // placeholders.
            if (newSaleAreas == null || newSaleAreas.size() == offset2) {
                YJLSaleArea emptySaleArea = new YJLSaleArea();
                emptySaleArea.setPlace(i);
                emptySaleArea.setEmpty(true);
                saleAreas.add(emptySaleArea);
            } else {
                YJLSaleArea areaItem = newSaleAreas.get(offset2);
                // Rows are matched in list order, so they must arrive sorted by ascending place; a
                // row whose place never equals i is not added.
                if (i == areaItem.getPlace()) {
                    saleAreas.add(areaItem);
                    offset2++;
                } else {
                    YJLSaleArea emptySaleArea = new YJLSaleArea();
                    emptySaleArea.setPlace(i);
                    emptySaleArea.setEmpty(true);
                    saleAreas.add(emptySaleArea);
                }
            }
        }
    }

    private void openMerchant(YJLSaleArea area) {
        showProgressDialog();
        // The token is read from UserPreferences under "SP_Token" with an empty default, and the
        // company id is sent as a string.
        merchantRequest = ApiClient.getInstance(getContext()).create(PartsApi.class)
                .checkRelations((String) UserPreferences.get(getContext(), "SP_Token", ""), String.valueOf(area.getCompanyId()));
        merchantRequest.enqueue(new Callback<WrapperRspEntity<Boolean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<Boolean>> call, Response<WrapperRspEntity<Boolean>> response) {
                dismissProgressDialog();

                // An activity starts only on a successful response; a true result opens
                // YJLPartsActivity and false opens YJLPartsSearchMerActivity, both with the area
                // under the same extras.
                if (ApiResponseHelper.isSuccess(getContext(), response.body())) {
                    if (response.body().getData()) {
                        Intent intent = new Intent(getContext(), YJLPartsActivity.class);
                        intent.putExtra("com.YJLPartsActivity", "");
                        intent.putExtra("com.YJLPartsActivity.object", area);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), YJLPartsSearchMerActivity.class);
                        intent.putExtra("com.YJLPartsActivity", "");
                        intent.putExtra("com.YJLPartsActivity.object", area);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<Boolean>> call, Throwable t) {
                dismissProgressDialog();

                // Cancelling from onDestroy ends up in onFailure, and this check keeps that case
                // from being reported as an error.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(getContext(), t);
                }
            }
        });
    }

    private void loadMerchants(final int page) {
        ApiClient.getInstance(getContext()).create(ApiService.class).getRecommendMerchants("merchant-portal.example", page).enqueue(new Callback<WrapperRspEntity<YJLModelRecommendMerchantBean>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelRecommendMerchantBean>> call, Response<WrapperRspEntity<YJLModelRecommendMerchantBean>> response) {
                // This is cleared on any response, even an unsuccessful one; a failed request
                // leaves it true, so the next visibility change tries again.
                firstLoad = false;

                if (ApiResponseHelper.isSuccess(activity, response.body())) {
                    YJLModelRecommendMerchantBean bean = response.body().getData();
                    // When page reaches totalPage the footer shows that no more data remains;
                    // otherwise the flag is cleared so that paging works again after a refresh.
                    if (page >= bean.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    List<YJLSaleArea> newSaleAreas = bean.getRows();
                    // Page one replaces the list, and nextPage is reset to 1 so the increment
                    // below makes it 2.
                    if (page == 1) {
                        saleAreas.clear();
                        nextPage = 1;
                    }

                    appendSaleAreas(newSaleAreas, bean.getPageSize());

                    nextPage++;
                }

                // Both callbacks finish the load-more so its indicator stops whatever the outcome.
                refreshLayout.finishLoadMore(0);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelRecommendMerchantBean>> call, Throwable t) {
                refreshLayout.finishLoadMore(0);

                ApiResponseHelper.handleError(activity, t);
            }
        });
    }

    public void scrollToTop() {
        // canScrollVertically(-1) is true only when there is content above, so at the top nothing
        // happens.
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void refresh() {
        // When the fragment is hidden this only marks firstLoad, and the load runs when
        // onUserVisibilityChanged next reports it visible.
        firstLoad = true;
        if (visible) {
            loadMerchants(1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_yjl_recommend_merchant;
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                loadMerchants(nextPage);
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        adapter = new YJLRecommendMerchantAdapter(saleAreas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((clickedAdapter, itemView, position) -> handleItemClick(clickedAdapter, itemView, position));

        // The first page is requested as soon as the views exist.
        loadMerchants(1);
    }

    @Override
    protected void onUserVisibilityChanged(boolean visible) {
        super.onUserVisibilityChanged(visible);

        this.visible = visible;

        // This catches a refresh made while hidden, and also a first load that never got a
        // response.
        if (visible && firstLoad) {
            loadMerchants(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling the pending relation check keeps its callback from launching an activity
        // after the fragment is gone.
        if (merchantRequest != null) {
            merchantRequest.cancel();
        }
    }
}
