/*
 * Shows a list of OE part search results handed over by the launching intent, marks the parts
 * already in the cart, and fetches more results page by page when the query type is "key".
 * onCreate reads the extras, wires the title bar, adapter and load-more listener, then loads the
 * cart. The cart response fills CartCache, re-marks the list and sends a cart-refresh broadcast,
 * which onBroadcastReceived also handles. Taps go to the login screen when signed out, and
 * otherwise to supplier lists or inquiry release. oeList is given to the adapter, grows as pages
 * arrive, and is read by position in both click handlers.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsSelectListOeAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.wants.activity.YJLWantsReleaseInquiryActivity;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class YJLPartsSelectListOeActivity extends YJLBaseActivity {
    private RecyclerView recyclerView;
    private YJLPartsSelectListOeAdapter adapter;
    private List<YJLModelPartsQueryOENew> oeList;
    private String keyword, queryType, brand, vehicle;
    /**
     * The first load-more asks for page 2, so the list passed in the intent counts as page 1. Each
     * successful page response adds one.
     */
    private int page = 2;
    /**
     * Both pending calls are kept in fields so onDestroy can cancel them.
     */
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> queryCall;
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> cartCall;
    private YJLTitleBar titleBar;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        brand = getIntent().getStringExtra("sp_parts_brand");
        vehicle = getIntent().getStringExtra("sp_parts_vehicle");
        oeList = getIntent().getParcelableArrayListExtra("intent_oe_list");
        keyword = getIntent().getStringExtra("intent_keyword");
        queryType = getIntent().getStringExtra("intent_query_type");
        String keyword_name = getIntent().getStringExtra("intent_keyword_NAME");

        setContentView(R.layout.activity_yjl_parts_select_list_oe);
        titleBar = findViewById(R.id.yjlTitleBar);
        titleBar.setLeftImageOnClickListener(this::onBackClick);
        titleBar.setRightImageOnClickListener(this::onShopCartClick);
        // The title bar's default title stays unless a name was passed.
        if(!TextUtils.isEmpty(keyword_name))
            titleBar.setTitleText(keyword_name);
        titleBar.setReleaseInquiry(this::onReleaseInquiryClick);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YJLPartsSelectListOeAdapter(R.layout.item_activity_yjl_part_select_list_oe, oeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Reads the page field when the user pulls, so it always asks for the page after
                // the last successful response.
                loadOeParts(page);
            }
        });
        // Only keyword queries can page. Other query types show just the list passed in.
        if(queryType.equals("key")) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        // Runs last, after the adapter exists, because the cart response calls refreshSelectState,
        // which notifies the adapter.
        loadCart();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes the callbacks run onFailure with isCanceled true, so a closed screen
        // shows no error.
        if (cartCall != null) {
            cartCall.cancel();
        }
        if (queryCall != null) {
            queryCall.cancel();
        }
    }

    private void loadCart() {
        // When signed out, no dialog is shown and no request is made; the list keeps its unmarked
        // state.
        if (!CommonUtils.isLoggedIn()) {
            return;
        }
        showProgressDialog();
        cartCall = ApiClient.getInstance(context)
                .create(PartsApi.class)
                .getCartList((String)UserPreferences.get(context, "SP_Token", ""));
        cartCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {
                dismissProgressDialog();
                if(ApiResponseHelper.isSuccess(context, response.body())) {
                    // The cache must be filled before refreshSelectState, which checks each OE
                    // code against it.
                    CartCache.setCarts(response.body().getData());
                    refreshSelectState();
                    // Lets other cart-aware screens update. This screen's own broadcast handler
                    // re-marks the list again if the broadcast reaches it.
                    sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Throwable t) {
                dismissProgressDialog();
                // A call cancelled in onDestroy is not reported as an error.
                if(!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShopCartClick(View view) {
        if (CommonUtils.isLoggedIn()) {
            navigateTo(YJLPartsShopCartActivity.class);
        } else {
            navigateTo(YJLUserLoginActivity.class);
        }
    }

    private void onReleaseInquiryClick(View view) {
        if (CommonUtils.isLoggedIn()) {
            Intent intent = new Intent(context, YJLWantsReleaseInquiryActivity.class);
            // Sends every checked row under the same key the single-item inquiry path uses, so the
            // inquiry screen gets a list either way.
            intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.3", adapter.getCheckedItems());
            startActivity(intent);
        } else {
            navigateTo(YJLUserLoginActivity.class);
        }
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if(!CommonUtils.isLoggedIn()) {
            navigateTo(YJLUserLoginActivity.class);
            return;
        }
        // The position comes from the adapter and indexes oeList directly, including rows added by
        // paging.
        YJLModelPartsQueryOENew model = oeList.get(position);
        // Rows with no sellers do nothing on a row tap. Their inquiry action is the tv_suppliers
        // child click below.
        if(model.getSellersCount() != 0) {
            Intent intent = new Intent(context, YJLPartsSuppliersReplacementsListActivity.class);
            intent.putExtra("intent_title", model.getStdName());
            intent.putExtra("intent_oe", model.getOeCode());
            intent.putExtra("intent_vehbrand", model.getVehBrand());
            intent.putExtra("intent_supps", model.getSellersCount());
            intent.putExtra("intent_4sPrice", model.getPrice4s());
            intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.3", model);
            startActivity(intent);
        }
    }

    private void onItemChildClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        if(view.getId() == R.id.tv_suppliers) {
            if (!CommonUtils.isLoggedIn()) {
                navigateTo(YJLUserLoginActivity.class);
                return;
            }
            YJLModelPartsQueryOENew model = oeList.get(position);
            // The child click only acts when there are zero sellers. The single model is wrapped
            // in a list to match the checked-items extra sent by onReleaseInquiryClick.
            if(model.getSellersCount() == 0) {
                ArrayList<YJLModelPartsQueryOENew> preRelease = new ArrayList<>();
                preRelease.add(model);
                Intent intent = new Intent(context, YJLWantsReleaseInquiryActivity.class);
                intent.putExtra("com.YJLWantsReleaseInquiryActivity.object.3", preRelease);
                startActivity(intent);
            }
        }
    }

    private void loadOeParts(final int page) {
        // Page size is 20. The filter is empty when no brand was passed; otherwise it is brand
        // followed directly by vehicle.
        queryCall = ApiClient.getInstance(context)
                .create(PartsApi.class)
                .searchOeParts((String)UserPreferences.get(context, "SP_Token", ""), keyword, queryType, page, 20, TextUtils.isEmpty(brand) ? "" : brand + vehicle);
        queryCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> response) {
                dismissProgressDialog();
                if(ApiResponseHelper.isSuccess(context, response.body())) {
                    ArrayList<YJLModelPartsQueryOENew> oes = response.body().getData();
                    // A full page suggests more may exist. For example, 20 results keep load-more
                    // on, while 13 or a null list mark the end.
                    if(oes != null && oes.size() >= 20) {
                        refreshLayout.setNoMoreData(false);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // Goes up on any successful response, even an empty one, so the next request
                    // never repeats a page that has already been answered.
                    YJLPartsSelectListOeActivity.this.page += 1;
                    if(oes != null && oes.size() > 0) {
                        YJLPartsSelectListOeActivity.this.oeList.addAll(oes);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("亲，未获取到配件数据~");
                }
                // Stops the load-more spinner at once on success and on a failed status. onFailure
                // does the same.
                refreshLayout.finishLoadMore(0);
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsQueryOENew>>> call, Throwable t) {
                dismissProgressDialog();
                if(!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
                refreshLayout.finishLoadMore(0);
            }
        });
    }

    /**
     * Sets each row's select flag from CartCache by OE code, then redraws all rows. It runs after
     * the cart loads, on every resume and on the cart-refresh broadcast.
     */
    private void refreshSelectState() {
        if (!CommonUtils.isLoggedIn()) {
            return;
        }
        for (YJLModelPartsQueryOENew model : oeList) {
            model.setSelect(CartCache.containsOeCode(model.getOeCode()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 3000 returns OK, this screen also returns OK and
        // closes, so the result reaches its own caller.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-marks rows on return, so cart changes made on another screen show here without a new
        // request.
        refreshSelectState();
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        // Both the action and the type extra must match; other broadcasts on the same action are
        // ignored.
        if (BroadcastAction.ACTION.equals(intent.getAction()) &&
                "BroadCase_INTENT_type_carts_refresh".equals(intent.getStringExtra("BroadCase_INTENT_type"))) {
            refreshSelectState();
        }
    }
}
