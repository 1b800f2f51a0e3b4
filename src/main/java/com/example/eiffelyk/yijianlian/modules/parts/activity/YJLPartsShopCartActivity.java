/*
 * Shows the parts-shop cart as groups of items per seller, where the user can check items, change
 * quantities, delete items and go to checkout. onCreate binds the views, wires the adapter and
 * title-bar listeners, then loads the grouped cart list into the adapter. Every checkbox, quantity
 * or countdown change calls updateSummary, which recomputes the checked count and totals from the
 * adapter's data. A Handler-driven CountdownTask lowers each item's quote expiry once per second
 * and disables items whose quote runs out. Edit mode forces the adapter enabled, swaps the price
 * views for a delete button and freezes the summary; onDestroy stops the countdown and cancels
 * pending calls.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsShopCartAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelCarts;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCarts;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCart;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 配件商城 - 购物车
 */
public class YJLPartsShopCartActivity extends YJLBaseActivity {
    private YJLTitleBar titleBar;

    private LinearLayout bottomLayout;
    private CheckBox checkAllBox;
    private TextView fareText;
    private TextView totalText;
    private TextView totalPriceText;
    private TextView priceDescText;
    private Button submitButton;
    private Button deleteButton;
    private View bottomLine;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private YJLPartsShopCartAdapter adapter;
    /**
     * Created with the activity, so its tasks run on the main thread's looper; startCountdown
     * recreates it if it is ever null.
     */
    private Handler handler = new Handler();
    /**
     * Non-null while a countdown tick is scheduled; startCountdown uses it as a guard, so repeated
     * loads never start a second chain of ticks.
     */
    private CountdownTask countdownTask;
    /**
     * Each request reference is kept only so onDestroy can cancel it; a new request of the same
     * kind overwrites it, so only the latest of each kind is cancelled.
     */
    private Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> cartsCall;
    private Call<WrapperRspEntity<YJLModelCarts>> updateCall;
    private Call<WrapperRspEntity> deleteCall;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_part_shop_cart);
        bindViews();
        // Hides the bottom bar and zeroes the total until a load decides, through
        // updateEmptyState, whether there is content to show.
        resetSummary();
        initRecyclerView();
        bindListeners();

        // The dialog is dismissed in both callbacks of loadCarts, on success and on failure.
        showProgressDialog().setCancelable(true);
        loadCarts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops CountdownTask from touching the adapter after the
        // activity is gone.
        stopCountdown();

        if (cartsCall != null) {
            cartsCall.cancel();
        }
        if (updateCall != null) {
            updateCall.cancel();
        }
        if (deleteCall != null) {
            deleteCall.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 6001 is the request code for both the checkout screen and the goods detail screen, so a
        // RESULT_OK from either reloads the cart.
        if (resultCode == RESULT_OK && requestCode == 6001) {
            loadCarts();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    /**
     * 绑定视图，初始化控件和变量
     */
    private void bindViews() {
        titleBar = findViewById(R.id.titleBar);

        bottomLayout = findViewById(R.id.ll_bottom);
        bottomLine = findViewById(R.id.view_bottom_line);
        checkAllBox = findViewById(R.id.cb_check_all);
        fareText = findViewById(R.id.tv_fare);
        totalText = findViewById(R.id.tv_total);
        totalPriceText = findViewById(R.id.tv_total_price);
        submitButton = findViewById(R.id.bt_submit);
        deleteButton = findViewById(R.id.bt_delete);
        refreshLayout = findViewById(R.id.smartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        emptyLayout = findViewById(R.id.emptyLayout);
        priceDescText = findViewById(R.id.tv_price_description);
    }

    /**
     * 重置购物车信息和结算总价
     */
    private void resetSummary() {
        bottomLine.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        totalPriceText.setText(CommonUtils.formatPrice("0.00"));
        priceDescText.setVisibility(View.GONE);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(
                adapter = new YJLPartsShopCartAdapter()
        );
        // The check listener handles the phone, chat and checkbox clicks, which onItemChildClick
        // tells apart by view id.
        adapter.setCheckClickListener((adapter1, view, position, subPosition) -> onItemChildClick(adapter1, view, position, subPosition));
        adapter.setItemClickListener((adapter1, view, position, subPosition) -> onGoodsClick(adapter1, view, position, subPosition));
        adapter.setCountChangeListener((shoppingCart, qty, position, subPosition) -> onQuantityChanged(shoppingCart, qty, position, subPosition));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    /**
     * 监听器
     */
    private void bindListeners() {
        // 返回
        titleBar.setLeftImageOnClickListener(v -> {
            YJLPartsShopCartActivity.this.finish();
        });

        // 刷新
        emptyLayout.setOnRefreshListener(layout -> loadCarts());

        // 编辑
        titleBar.setRightImageOnClickListener(v -> {
            // Forcing the adapter enabled lets every item be selected for deletion; updateSummary
            // returns early while this flag is set.
            setEditMode(true);
            adapter.setForceEnabled(true);
            adapter.notifyDataSetChanged();
        });

        // 完成
        titleBar.setRightTextOnClickListener(v -> {
            // The flag is cleared before updateSummary, because the summary skips its work while
            // the adapter is forced enabled.
            setEditMode(false);
            adapter.setForceEnabled(false);
            adapter.notifyDataSetChanged();
            updateSummary();
        });

        // 全选/全不选
        checkAllBox.setOnClickListener(v -> {
            // isChecked already holds the box's new state after the click, so every item follows
            // the box.
            adapter.checkAll(checkAllBox.isChecked());
            adapter.notifyDataSetChanged();
            updateSummary();
        });

        // 删除
        deleteButton.setOnClickListener(v -> {
            // An empty id string means nothing is selected; otherwise the same string is sent to
            // the delete call.
            String cartIds = adapter.getSelectedIds();
            if (TextUtils.isEmpty(cartIds)) {
                showToast("您还没有选择宝贝哦！");
            } else {
                deleteSelected(cartIds);
            }
        });

        // 结算
        submitButton.setOnClickListener(v -> {
            String cartIds = adapter.getSelectedIds();
            if (TextUtils.isEmpty(cartIds)) {
                showToast("您还没有选择宝贝哦！");
            } else {
                Intent intent = new Intent(context, YJLPartsOrderConfirmActivity.class);
                // The confirm screen receives the selected cart ids as one string under this key.
                intent.putExtra("intent_cart_ids", cartIds);
                startActivityForResult(intent, 6001);
            }
        });
    }

    /**
     * 加载购物车列表
     */
    private void loadCarts() {
        // The token defaults to an empty string when none is stored.
        String token = (String) UserPreferences.get(context, "SP_Token", "");
        cartsCall = ApiClient.getInstance(context).create(PartsApi.class).
                getCartListGrouped(token, "", "seller", false);
        cartsCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsShopCart>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> call, Response<WrapperRspEntity<List<YJLModelPartsShopCart>>> response) {
                dismissProgressDialog();
                // Ends the pull-to-refresh animation at once, whether this load came from a pull,
                // an empty-layout retry or onCreate.
                refreshLayout.finishRefresh(0);
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelPartsShopCart> shopCarts = response.body().getData();
                    // A null list leaves the adapter's current data untouched; an empty list
                    // replaces it. updateEmptyState then decides from whatever the adapter holds.
                    if (shopCarts != null) {
                        adapter.setShopCarts(shopCarts);
                        adapter.notifyDataSetChanged();

                        updateSummary();
                    }
                }

                // Runs after every response, even one whose body does not report success, so the
                // empty or content state always matches the adapter.
                updateEmptyState();
                // Starts the one-second expiry countdown; if a countdown is already running this
                // is a no-op, and the running task keeps ticking over the reloaded data.
                startCountdown(1000L);
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> call, Throwable t) {
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                WrapperRspEntity rspEntity = ApiResponseHelper.handleError(context, t);

                // The error layout appears only when nothing has loaded yet; an earlier list stays
                // on screen.
                showLoadError(rspEntity);
            }
        });
    }


    /**
     * 编辑
     */
    private void setEditMode(boolean isEdit) {
        // Edit mode leaves only the delete button in the bottom bar; leaving it restores the price
        // views and the submit button.
        if (isEdit) {
            titleBar.setRightText("完成");
            titleBar.setRightTextColor(ContextCompat.getColor(context, R.color.COLOR_FF6700));
            fareText.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
            totalPriceText.setVisibility(View.GONE);
            priceDescText.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else {
            titleBar.setRightImage(R.drawable.ic_shop_edit);
            fareText.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.VISIBLE);
            totalPriceText.setVisibility(View.VISIBLE);
            priceDescText.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除所选购物车
     */
    private void deleteSelected(String cartIds) {
        // Not cancelable, so the user cannot act on the list while the deletion is pending.
        showProgressDialog().setCancelable(false);
        String token = (String) UserPreferences.get(context, "SP_Token", "");
        deleteCall = ApiClient.getInstance(context).create(PartsApi.class).
                removeCarts(token, cartIds);
        deleteCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // When the response body reports success the checked entries are removed locally.
                // Otherwise the list is left as it is.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // Removes items by their local checked state rather than by the ids that were
                    // sent.
                    adapter.removeChecked();
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                // The error result is not used here, unlike in loadCarts, so the list is left
                // unchanged.
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * 商品单选或多选
     */
    private void onItemChildClick(YJLPartsShopCartAdapter adapter, View view, int position, int subPosition) {
        // The phone and chat buttons use only the group position (the seller); the checkboxes
        // update the field adapter and then sync the select-all box.
        switch (view.getId()) {
            case R.id.iv_phone:
                AppUtils.callPhone(context, adapter.getShopCarts().get(position).getSellerPhone());
                break;

            case R.id.iv_chat:
                openChatWithStaff(adapter.getShopCarts().get(position).getSellerId());
                break;

            case R.id.cb_single:
                if (view instanceof CheckBox) {
                    CheckBox cbSingle = (CheckBox) view;
                    this.adapter.checkSub(cbSingle.isChecked(), position, subPosition);
                    this.adapter.notifyDataSetChanged();
                    // After any single or group change, the select-all box mirrors whether the
                    // adapter reports every item checked.
                    checkAllBox.setChecked(this.adapter.isAllChecked());
                    updateSummary();
                }
                break;

            case R.id.cb_multiple:
                if (view instanceof CheckBox) {
                    CheckBox cbMultiple = (CheckBox) view;
                    this.adapter.checkGroup(cbMultiple.isChecked(), position);
                    this.adapter.notifyDataSetChanged();
                    checkAllBox.setChecked(this.adapter.isAllChecked());
                    updateSummary();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 点击购物车列表单个商品的事件，跳到商品详情页
     */
    private void onGoodsClick(YJLPartsShopCartAdapter adapter, View view, int position, int subPosition) {
        YJLModelPartsShopCart yjlModelPartsShopCart = adapter.getShopCarts().get(position);
        YJLModelPartsShopCarts yjlModelPartsShopCarts = yjlModelPartsShopCart.getCarts().get(subPosition);
        // An item whose quote has expired does not open its details; the user has to add it to the
        // cart again.
        if (yjlModelPartsShopCarts.isNeedConfirmPrice()) {
            showToast("报价已过期，请重新添加购物车");
        } else {
            Intent intent = new Intent(context, YJLPartsGoodsDetailsActivity.class);
            intent.putExtra("intent_skuid", yjlModelPartsShopCarts.getSkuId());
            intent.putExtra("intent_sellerid", yjlModelPartsShopCart.getSellerId());
            intent.putExtra("intent_qty", yjlModelPartsShopCarts.getQty());
            // Uses the same 6001 code as checkout, so a RESULT_OK from the detail screen also
            // reloads the cart.
            startActivityForResult(intent, 6001);
        }
    }

    /**
     * 增加或减少购物车数量
     */
    private void onQuantityChanged(YJLShoppingCart shoppingCart, int qty, int position, int subPosition) {
        updateQuantity(shoppingCart, qty, position, subPosition);
    }

    /**
     * 增加或减少购物车数量
     */
    private void updateQuantity(YJLShoppingCart shoppingCart, int qty, int position, int subPosition) {
        showProgressDialog().setCancelable(false);
        // The item is looked up before the request and updated with the new qty only if the server
        // reports success.
        YJLModelPartsShopCarts yjlModelPartsShopCarts = adapter.getShopCarts().get(position).getCarts().get(subPosition);
        StringBuilder json = new StringBuilder();
        json.append("{");
        // Sends the quantity as a JSON string value; qty 3 becomes {"qty":"3"}.
        json.append("\"qty\":").append("\"").append(qty).append("\"");
        json.append("}");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());

        String token = (String) UserPreferences.get(context, "SP_Token", "");
        updateCall = ApiClient.getInstance(context).create(PartsApi.class).
                updateCart(String.valueOf(yjlModelPartsShopCarts.getId()), token, body);
        updateCall.enqueue(new Callback<WrapperRspEntity<YJLModelCarts>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelCarts>> call, Response<WrapperRspEntity<YJLModelCarts>> response) {
                dismissProgressDialog();

                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // The server's unit price is stored as rtPrice, which updateSummary multiplies
                    // by qty to get the item total.
                    double rtPrice = response.body().getData().getPrice();
                    YJLModelPartsShopCarts updatedCart = adapter.getShopCarts().get(position).getCarts().get(subPosition);
                    updatedCart.setRtPrice(rtPrice);
                    // The new quantity, like the price, is applied locally only when the response
                    // body reports success. In onFailure neither is changed.
                    shoppingCart.setQuantity(qty);
                    yjlModelPartsShopCarts.setQty(qty);
                }

                // Runs after any response, including one that does not report success, but not on
                // network failure.
                adapter.updateEnabledState(position, subPosition);
                adapter.notifyDataSetChanged();
                updateSummary();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelCarts>> call, Throwable t) {
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /**
     * 购物车刷新事件
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        loadCarts();
    }

    /**
     * 更新购物车
     */
    public void updateSummary() {
        // 编辑模式不更新购物车
        if (adapter.isForceEnabled()) return;
        double total = 0.00, totalBuy = 0.00;
        int priceCount = 0;
        for (YJLModelPartsShopCart yjlModelPartsShopCart : adapter.getShopCarts()) {
            for (YJLModelPartsShopCarts yjlModelPartsShopCarts : yjlModelPartsShopCart.getCarts()) {
                // Only items that are both checked and passed by isEnabledOrForced count; expired
                // items that the countdown disabled drop out here.
                if (adapter.isEnabledOrForced(yjlModelPartsShopCarts.isEnabled())) {
                    if (yjlModelPartsShopCarts.isChecked()) {
                        priceCount++;
                        // Example: two checked items, one with rtPrice 8, originalPrice 10 and qty
                        // 2, the other with rtPrice 5, originalPrice 5 and qty 1, give total 21,
                        // totalBuy 25 and count 2.
                        total += (yjlModelPartsShopCarts.getRtPrice() * yjlModelPartsShopCarts.getQty());
                        totalBuy += (yjlModelPartsShopCarts.getOriginalPrice() * yjlModelPartsShopCarts.getQty());
                    }
                }
            }
        }
        // The count is the number of checked items, not the sum of their quantities.
        submitButton.setText(String.format(Locale.getDefault(), "结算(%s)", String.valueOf(priceCount)));
        totalPriceText.setText(CommonUtils.formatPrice(String.valueOf(total)));
        // The discount line shows only when there is an original total and it differs from the
        // paid total; for the example above it reads 总额:¥25.00  立减:¥4.00.
        if (totalBuy != 0.00 && total != totalBuy) {
            priceDescText.setVisibility(View.VISIBLE);
            priceDescText.setText(String.format(Locale.getDefault(), "总额:¥%.2f  立减:¥%.2f", totalBuy, totalBuy - total));
        } else {
            priceDescText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新列表状态：显示空布局或者正常内容
     */
    private void updateEmptyState() {
        // An empty cart shows the empty layout; if this happens in edit mode, for example after
        // deleting every item, edit mode is left and the bottom bar hidden.
        if (adapter.getShopCarts().size() == 0) {
            emptyLayout.showImageAndText(R.drawable.error_empty_shop, "购物车空空如也～");
            if (adapter.isForceEnabled()) {
                setEditMode(false);
                adapter.setForceEnabled(false);
                bottomLine.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            showCartContent();
        }
    }

    /**
     * 显示购物车列表和底部金额信息
     */
    private void showCartContent() {
        emptyLayout.hide();
        bottomLine.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 请求网络失败，显示错误布局
     */
    private void showLoadError(WrapperRspEntity rspEntity) {
        // Only replaces the screen when there is no data; otherwise the existing list stays and
        // the error is not shown in the layout.
        if (adapter.getShopCarts().size() == 0) {
            emptyLayout.showError(rspEntity);
            bottomLine.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The delay sets only the first tick; each later tick is rescheduled by CountdownTask itself,
     * 1000 ms apart.
     */
    private void startCountdown(long delay) {
        if (handler == null) {
            handler = new Handler();
        }
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
            handler.postDelayed(countdownTask, delay);
        }
    }

    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            // Clearing the task lets the next startCountdown schedule a new chain.
            countdownTask = null;
        }
    }

    /**
     * 每秒递减报价有效期，到期后商品失效并需重新确认价格
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            boolean needRefresh = false;
            // Walks the adapter's rows by index; each status maps a row to a group position and a
            // sub-item position.
            for (int i = 0; i < adapter.getItemStatuses().size(); i++) {
                int parent = adapter.getItemStatuses().get(i).getGroupItemPosition();
                int child = adapter.getItemStatuses().get(i).getSubItemPosition();
                // Rows with sub position -1 have no cart item to count down, so they are skipped.
                if (child == -1) {
                    continue;
                }
                YJLModelPartsShopCarts data = adapter.getShopCarts().get(parent).getCarts().get(child);
                // Only items with time left tick; if any do, another tick is scheduled.
                if (data.getExpireSeconds() > 0) {
                    needRefresh = true;
                    int totalSeconds = data.getExpireSeconds() - 1;
                    data.setExpireSeconds(totalSeconds);
                    // Example: expireSeconds 1 becomes 0, so the item is disabled, flagged as
                    // needing a new price, and the summary is recomputed so it leaves the totals.
                    if (totalSeconds <= 0) {
                        data.setEnabled(false);
                        data.setNeedConfirmPrice(true);
                        updateSummary();
                    }
                    if (i <= adapter.getItemStatuses().size()) {
                        // Sends the update_time payload so the adapter can update only that row's
                        // countdown instead of rebinding everything.
                        adapter.notifyItemChanged(i, "update_time");
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            // Posts the same task instance again while any item is still counting; otherwise
            // stopCountdown clears it so a later load can restart the countdown.
            if (needRefresh) {
                handler.postDelayed(countdownTask, 1000);
            } else {
                stopCountdown();
            }
        }
    }
}
