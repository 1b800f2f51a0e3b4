/*
 * Takes key words from the edit box, sent by the search button or the keyboard's search action,
 * and asks the order service for the first page of up to 20 matching orders. The results go into a
 * RecyclerView, with an empty note when nothing comes back. The activity and the adapter share one
 * ArrayList, and each reply clears and refills it before notifying. When the key-words extra is
 * present, onCreate fills the box and runs the search at once. Tapping a row opens the order
 * detail for that order's id.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.network.api.OrderService;
import com.example.eiffelyk.yijianlian.modules.order.adapter.YJLOrderSearchAdapter;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderBean;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Searches the user's orders by key words (order code, seller, part, inquiry code). Opened from the
 * order centre without extras, and from an inquiry with its code in "com.YJLOrderSearchActivity.keyWords",
 * which is searched at once. A result row opens the order detail.
 */
public class YJLOrderSearchActivity extends YJLBaseActivity {

    /**
     * Only page 1 is ever requested, so at most this many results are shown and no further pages
     * are loaded.
     */
    private static final int PAGE_SIZE = 20;

    private EditText searchEdit;
    private TextView emptyText;
    /**
     * This same instance is handed to the adapter, so it must be changed in place (clear/addAll)
     * and never reassigned, or the adapter would keep showing the old list.
     */
    private List<YJLModelOrderItem> orders = new ArrayList<>();
    private YJLOrderSearchAdapter adapter;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_order_search);
        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> finish());
        searchEdit = findViewById(R.id.et_search);
        emptyText = findViewById(R.id.tv_empty);
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        // Returning true consumes the search action; any other editor action returns false and
        // keeps its default handling.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YJLOrderSearchAdapter(this, orders);
        adapter.setItemClickListener(this::onOrderClick);
        recyclerView.setAdapter(adapter);

        // This runs after the adapter is attached, so a reply from the immediate search always has
        // a list and adapter to fill.
        String keyWords = getIntent().getStringExtra("com.YJLOrderSearchActivity.keyWords");
        if (!TextUtils.isEmpty(keyWords)) {
            searchEdit.setText(keyWords);
            search();
        }
    }

    private void onOrderClick(int position) {
        Intent intent = new Intent(context, YJLOrderDetailActivity.class);
        // The position indexes the shared list, which matches the adapter's rows because both use
        // the same list.
        intent.putExtra("intent_orderid", orders.get(position).getId());
        startActivity(intent);
    }

    private void search() {
        // The text is trimmed, so input of only spaces counts as empty: it gets the toast and
        // sends no request.
        String keyWords = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyWords)) {
            showToast("请输入搜索内容");
            return;
        }
        AppUtils.hideKeyboard(this);
        showProgressDialog();
        ApiClient.getInstance(context).create(OrderService.class)
                .searchOrders((String) UserPreferences.get(context, "SP_Token", ""), keyWords, 1, PAGE_SIZE)
                .enqueue(new Callback<WrapperRspEntity<YJLModelOrderBean>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelOrderBean>> call, Response<WrapperRspEntity<YJLModelOrderBean>> response) {
                        dismissProgressDialog();
                        // The list is cleared before the success check, so an error reply or one
                        // without rows shows an empty list and the empty note instead of the
                        // previous results.
                        orders.clear();
                        if (ApiResponseHelper.isSuccess(context, response.body())
                                && response.body().getData() != null && response.body().getData().getRows() != null) {
                            orders.addAll(response.body().getData().getRows());
                        }
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelOrderBean>> call, Throwable t) {
                        // Unlike an error reply, a network failure leaves the previous results in
                        // place, because the list is not cleared here.
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
}
