/*
 * Shows supplier quotes for one part OE number. The screen has a header with the part name, dealer
 * price and result count, followed by a paged, sortable and filterable list fetched through
 * PartsApi.searchSuppliers, or an empty view explaining why nothing can be listed. Launch extras
 * set the title, OE number, vehicle brand, dealer price and supplier count; onCreate binds views,
 * and setupContent wires the listeners and starts the first load only when user info is complete
 * and the supplier count is positive. Quantity changes from the adapter go to addToCart or
 * updateCartQty, and confirmed changes flow back through CartCache, which refreshCartAmounts
 * copies into each listed item's amount and cart id. page, sortOrderValue and the three filter
 * strings are shared state that loadSuppliers reads on every request, and the four pending calls
 * are cancelled in onDestroy.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.PartsSuppGoodsAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelCarts;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelHttpCreateCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartSuppliers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserEditActivity;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 界面逻辑：车配件-配件报价
 * OE number搜索
 */

public class YJLPartsSuppliersListActivity extends YJLBaseActivity {

    /**
     * 页面TITLE
     */
    private String title;
    /**
     * oe number
     */
    private String oe;

    /**
     * 车型品牌
     */
    private String vehicleBrand;

    /**
     * 4s店价格
     */
    public String fourSPrice;

    /**
     * 供应商数量
     */
    public int suppsCount = 0;

    /**
     * 最低价格
     */
    private float minPrice;

    /**
     * 空视图
     */
    private View emptyView;
    /**
     * The empty-view widgets below are bound once by bindEmptyViews from emptyView and rewritten
     * by updateEmptyView for each empty case.
     */
    private ImageView emptyImageView;
    private TextView emptyGoodsNameText; //商品名称
    private TextView emptyPriceText; //商品价格
    private ImageView emptyTipImage;  //无可报提示图片
    private TextView emptyTipsText; //无可报提示
    private TextView emptyTipsConText; //完善
    /**
     * Visible only in the incomplete-profile case, where it opens YJLUserEditActivity with the
     * stored phone; hidden for the no-supplier and no-goods cases.
     */
    private Button emptyButton;//完善按钮


    /**
     * 过滤排序按钮
     */
    private TextView filterText;
    /**
     * Its right-hand drawable shows the sort direction (up arrow for ascending, down for
     * descending) or a greyed icon when the profile is incomplete; tapping it flips the order and
     * reloads.
     */
    private TextView priceText;

    /**
     * 列表相关
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * Carries the single header view added by the first updateHeader call, so list row positions
     * are one higher than goodsList indexes.
     */
    private ListView listView;
    private PartsSuppGoodsAdapter partsAdapter;
    /**
     * Created in setupContent and handed to the adapter; loadSuppliers clears and appends this
     * same instance, then calls notifyDataSetChanged.
     */
    private ArrayList<YJLModelPartsSuppGoods> goodsList;

    /**
     * 列表头视图
     */
    private View headerView;
    /**
     * Header widgets are bound once by bindHeaderViews; updateHeader rewrites their text after
     * each successful search.
     */
    private ImageView headerImageView;
    private TextView headerGoodsNameText; //商品名称
    private TextView headerPriceText; //商品价格
    private TextView headerTipsText; //提示

    /**
     * 价格排序相关
     */
    private boolean sortAscending = true; //升序排列

    /**
     * 分页加载相关
     */
    private int page = 1;
    /**
     * Fixed at 20 rows per request, shared by all instances because it is static, and sent to the
     * server as a string.
     */
    private static int pageSize = 20;
    /**
     * Total result count from the last successful search, formatted into the header tip; it stays
     * 0 until the first response arrives.
     */
    private int totalSize;
    /**
     * Sort key sent to the server, kept paired with sortAscending by the price click handler:
     * "price-asc" when true, "price-desc" when false.
     */
    private String sortOrderValue = "price-asc";

    /**
     * 筛选相关
     */
    private String filterCities = "";
    /**
     * Like filterCities, holds comma-joined ids from the filter screen, for example [3, 7] becomes
     * "3,7"; an empty string means no filter of that kind and is what the clear button restores.
     */
    private String filterSupp = "";
    private String filterSellers = "";

    /**
     * 用户信息是否完整
     */
    private boolean userInfoComplete = false;


    /**
     * 标题栏与清空筛选
     */
    private YJLTitleBar titleBar;
    /**
     * Visible only while a filter is applied through updateFilterStyle(true); tapping it empties
     * all three filter strings and reloads page 1.
     */
    private TextView filterClearText;

    /**
     * 异步请求，获取供应商报价信息列表
     */
    private Call<WrapperRspEntity<YJLModelPartSuppliers>> suppliersCall;

    /**
     * 获取购物车列表
     */
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> cartListCall;

    /**
     * 添加购物车
     */
    private Call<WrapperRspEntity> addCartCall;

    /**
     * 更改购物车数量
     */
    private Call<WrapperRspEntity<YJLModelCarts>> updateCartCall;

    /**
     * Reads the launch extras, then binds views before the first cart sync; refreshCartAmounts
     * must run after initViews because it uses titleBar and the goodsList that setupContent
     * creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title = getIntent().getStringExtra("intent_title");
        this.oe = getIntent().getStringExtra("intent_oe");
        this.vehicleBrand = getIntent().getStringExtra("intent_vehbrand");
        this.fourSPrice = getIntent().getStringExtra("intent_4sPrice");
        this.suppsCount = getIntent().getIntExtra("intent_supps", 0);
        // A negative supplier count is clamped to 0, so every later suppsCount > 0 check treats it
        // as no suppliers.
        if (this.suppsCount < 0) suppsCount = 0;

        this.userInfoComplete = true;

        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.activity_yjl_part_suppliers_list);
        initViews();
        refreshCartAmounts();
    }

    /**
     * Cancels every request this screen may have in flight; the failure callbacks check
     * isCanceled, so cancelled calls neither show errors nor revert item amounts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.updateCartCall != null) {
            this.updateCartCall.cancel();
        }
        if (this.addCartCall != null) {
            this.addCartCall.cancel();
        }

        if (this.cartListCall != null) {
            this.cartListCall.cancel();
        }

        if (this.suppliersCall != null) {
            this.suppliersCall.cancel();
        }
    }

    /**
     * Finds the fixed views, binds the empty and header sub-views, then calls setupContent, which
     * needs all of them to be found first.
     */
    private void initViews() {
        this.titleBar = (YJLTitleBar) findViewById(R.id.activity_yjl_part_supp_title_view);

        this.filterText = (TextView) findViewById(R.id.act_yjl_parts_supp_filter_text);
        this.priceText = (TextView) findViewById(R.id.act_yjl_parts_supp_price_text);

        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_yjl_part_supp_refreshlayout);
        // Pull-to-refresh is off; new data comes only from load-more, the sort and clear controls,
        // and the filter screen's result.
        this.refreshLayout.setEnableRefresh(false);
        this.listView = (ListView) findViewById(R.id.activity_yjl_part_supp_list);
        this.filterClearText = (TextView) findViewById(R.id.act_yjl_parts_supp_filter_text_clear);


        /**
         * 空视图相关
         */
        this.emptyView = this.findViewById(R.id.act_yjl_part_supp_list_empty);
        this.bindEmptyViews();


        /**
         * header View相关
         */
        this.headerView = LayoutInflater.from(this).inflate(R.layout.item_act_yjl_part_supp_list_header, null);
        this.bindHeaderViews();


        this.setupContent();
    }


    /**
     * 绑定空视图
     */
    private void bindEmptyViews() {
        this.emptyImageView = (ImageView) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_imageView);
        this.emptyGoodsNameText = (TextView) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_text_goodsName);
        this.emptyPriceText = (TextView) emptyView.findViewById(R.id.item_activity_yjl_part_supp_emptyView_text_price);
        this.emptyTipImage = (ImageView) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_image_tip);
        this.emptyTipsText = (TextView) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_text_tips);
        this.emptyTipsConText = (TextView) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_text_tips_con);
        this.emptyButton = (Button) this.emptyView.findViewById(R.id.item_act_yjl_part_supp_list_emptyView_btn);
    }


    /**
     * 绑定列表头视图
     */
    private void bindHeaderViews() {
        this.headerImageView = (ImageView) this.headerView.findViewById(R.id.item_activity_yjl_part_supp_list_header_imageView);
        this.headerGoodsNameText = (TextView) this.headerView.findViewById(R.id.item_activity_yjl_part_supp_list_header_text_goodsName);
        this.headerPriceText = (TextView) this.headerView.findViewById(R.id.item_activity_yjl_part_supp_list_text_price);
        this.headerTipsText = (TextView) this.headerView.findViewById(R.id.item_activity_yjl_part_supp_list_text_tips);
    }

    /**
     * 更新列表头内容，必要时添加到列表
     */
    @SuppressLint("DefaultLocale")
    private void updateHeader(boolean hasHeader) {
        // The header text uses title, fourSPrice and totalSize. Only setupContent passes true,
        // because each addHeaderView call would add another copy of the header; loadSuppliers
        // passes false just to refresh the text.
        this.headerGoodsNameText.setText(this.title);
        this.headerPriceText.setText(this.getString(R.string.item_activity_yjl_part_supp_list_header_text_price, this.fourSPrice));
        this.headerTipsText.setText(this.getString(R.string.item_activity_yjl_part_supp_list_header_text_connet, this.totalSize));
        if (hasHeader) this.listView.addHeaderView(this.headerView);
    }


    /**
     * 设置内容
     */
    private void setupContent() {

        // Both images load the same URL derived from the title and show the launcher icon until it
        // arrives; the empty view and the header each get their own request.
        Glide.with(this)
                .load(AppContextHolder.getImageUrl(this.title))
                .placeholder(R.mipmap.ic_launcher)
                .into(this.emptyImageView);
        Glide.with(this).load(AppContextHolder.getImageUrl(this.title))
                .placeholder(R.mipmap.ic_launcher)
                .into(this.headerImageView);

        this.titleBar.setTitleText(title);

        // 标题栏左按钮
        this.titleBar.setLeftImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 标题栏右按钮
        this.titleBar.setRightImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart screen opens only for a complete profile; otherwise a toast explains
                // that buying is blocked.
                if (!userInfoComplete) {
                    ToastUtils.show(context, "尚未完善个人信息，无法购买");
                    return;
                }
                navigateTo(YJLPartsShopCartActivity.class);
            }
        });


        //HEADER VIEW
        updateHeader(true);


        //BODY
        if (this.goodsList == null) this.goodsList = new ArrayList<>();
        // The header was added just before setAdapter, the order older ListView versions require
        // for header views.
        this.partsAdapter = new PartsSuppGoodsAdapter(this, this.goodsList);
        this.listView.setAdapter(this.partsAdapter);

        //空视图设置
        updateEmptyView(this.userInfoComplete, suppsCount > 0, false);

        //商品加购物车事件
        if (this.partsAdapter != null) {
            // An old amount of 0 means the item is not yet in the cart, so a cart line is created;
            // any other old amount is an update, and updateCartQty still falls back to creating
            // when the item has no cart id.
            this.partsAdapter.setCartListener(new PartsSuppGoodsAdapter.OnCartChangeListener() {
                @Override
                public void onCartChange(View view, int position, int oldAmount, int newAmount) {
                    if (oldAmount == 0) {
                        addToCart(YJLPartsSuppliersListActivity.this.goodsList.get(position), oldAmount, newAmount);
                    } else {
                        updateCartQty(YJLPartsSuppliersListActivity.this.goodsList.get(position), oldAmount, newAmount);
                    }
                }
            });
        }


        //筛选条件栏
        this.filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //无供应商时不做process
                if (YJLPartsSuppliersListActivity.this.suppsCount <= 0) return;

                // The current filter strings are sent so the filter screen can show the present
                // selection; its answer returns in onActivityResult under the same request code.
                Intent filterIntent = new Intent(context, YJLPartsFilterActivity.class);
                filterIntent.putExtra("INTENT_Str_FilterCities", YJLPartsSuppliersListActivity.this.filterCities);
                filterIntent.putExtra("INTENT_Str_FilterSupp", YJLPartsSuppliersListActivity.this.filterSupp);
                filterIntent.putExtra("INTENT_Str_FilterSellers", YJLPartsSuppliersListActivity.this.filterSellers);
                filterIntent.putExtra("intent_oe", YJLPartsSuppliersListActivity.this.oe);
                filterIntent.putExtra("intent_vehbrand", YJLPartsSuppliersListActivity.this.vehicleBrand);
                startActivityForResult(filterIntent, 20134);
            }
        });

        //清空筛选条件
        this.filterClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空筛选，标题
                updateFilterStyle(false);
                //清空筛选条件数据，重新请求
                filterCities = "";
                filterSupp = "";
                filterSellers = "";
                // false makes this a fresh load, which requests page 1 and replaces the list with
                // the unfiltered results.
                loadSuppliers(false);
            }
        });

        //价格排序栏
        this.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //无供应商时不做process
                if (YJLPartsSuppliersListActivity.this.suppsCount <= 0) return;

                // sortAscending true means ascending. Each tap flips the arrow icon and the sort value
                // sent to the server, then reloads from page 1, so pages already loaded are never
                // mixed across orders.
                if (YJLPartsSuppliersListActivity.this.sortAscending) { //正排序
                    // Bounds must be set by hand because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws with whatever bounds the drawable already
                    // has.
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.b_offer_price_down);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    YJLPartsSuppliersListActivity.this.priceText.setCompoundDrawables(null, null, rightDrawable, null);
                    YJLPartsSuppliersListActivity.this.sortAscending = false;
                    YJLPartsSuppliersListActivity.this.sortOrderValue = "price-desc"; //倒排序
                    loadSuppliers(false);
                } else {
                    Drawable rightDrawable = getResources().getDrawable(R.mipmap.b_offer_price_up);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    YJLPartsSuppliersListActivity.this.priceText.setCompoundDrawables(null, null, rightDrawable, null);
                    YJLPartsSuppliersListActivity.this.sortAscending = true;
                    YJLPartsSuppliersListActivity.this.sortOrderValue = "price-asc"; //正排序
                    loadSuppliers(false);
                }
            }
        });

        //点击商品事件
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.log(logTag, "position==" + i + ",id==" + l);
                // Header rows report id -1 through the list's header wrapper, so they are ignored.
                // Position i counts the header as row 0, so goods row i maps to goodsList index i
                // - 1; row 1 is goodsList.get(0).
                if (l != -1) {
                    if (i > 0) {
                        Intent intent = new Intent(context, YJLPartsGoodsDetailsActivity.class);
                        intent.putExtra("intent_skuid", goodsList.get(i - 1).getId());
                        intent.putExtra("intent_sellerid", goodsList.get(i - 1).getCompanyId());
                        intent.putExtra("intent_qty", goodsList.get(i - 1).getAmount());
                        startActivity(intent);
                    }
                }
            }
        });

        //加载更多
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load-more keeps the current sort and filters and asks for the stored page
                // number.
                loadSuppliers(true);
            }
        });

        //default state
        updateEmptyView(this.userInfoComplete, this.suppsCount > 0, false);

        // Without suppliers or a complete profile no search is sent, and the empty view chosen
        // just above stays.
        if (this.userInfoComplete && this.suppsCount > 0) {
            loadSuppliers(false);
        }
    }


    /**
     * 添加购物车
     */
    private void addToCart(final YJLModelPartsSuppGoods model, final int oldAmount, final int newAmount) {
        // Creates a cart line for the item with the new quantity and posts it as JSON with the
        // stored token; the fourth constructor argument is sent as an empty string.
        this.showProgressDialog();
        YJLModelHttpCreateCart httpModel = new YJLModelHttpCreateCart(
                model.getCompanyId(),
                model.getId(),
                newAmount,
                "");
        Gson gson = new Gson();
        String json = gson.toJson(httpModel);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The call is kept in addCartCall so onDestroy can cancel it.
        this.addCartCall = ApiClient.getInstance(context).create(PartsApi.class)
                .createCart((String) UserPreferences.get(context, "SP_Token", ""), requestBody);
        this.addCartCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                //刷新购物车数量
                dismissProgressDialog();

                // Any HTTP response, whatever its body says, triggers a fresh cart list. loadCarts
                // rebuilds CartCache and copies the server's quantities back onto the list, so the
                // shown amount follows the server.
                loadCarts();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable throwable) {
                // Only a real failure restores the old amount and redraws; a cancelled call, as
                // after onDestroy, only closes the dialog.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, throwable);
                    model.setAmount(oldAmount);
                    if (YJLPartsSuppliersListActivity.this.partsAdapter != null) {
                        YJLPartsSuppliersListActivity.this.partsAdapter.notifyDataSetChanged();
                    }
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * 商品数量修改
     */
    private void updateCartQty(final YJLModelPartsSuppGoods model, final int oldAmount, final int newAmount) {
        // A cart id of 0 means the item has no cart line yet, for example when CartCache had no
        // match for it, so the line is created instead of updated.
        if (model.getCartId() == 0) { //未加购物车
            addToCart(model, oldAmount, newAmount);
        } else {
            showProgressDialog();
            // The quantity is sent as a JSON string value: newAmount 3 gives {"qty":"3"}.
            String json = "{\"qty\":\"" + newAmount + "\"}";
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            this.updateCartCall = ApiClient.getInstance(context).create(PartsApi.class).updateCart(
                    "" + model.getCartId(),
                    (String) UserPreferences.get(context, "SP_Token", ""),
                    requestBody
            );
            this.updateCartCall.enqueue(new Callback<WrapperRspEntity<YJLModelCarts>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<YJLModelCarts>> call, Response<WrapperRspEntity<YJLModelCarts>> response) {

                    // On success both the item and CartCache take the new amount. On an
                    // unsuccessful body both are set back to oldAmount, so the list and the cache
                    // agree.
                    if (ApiResponseHelper.isSuccess(context, response.body())) {
                        model.setAmount(newAmount);
                        CartCache.updateQty(model.getCartId(), newAmount);
                    } else {
                        model.setAmount(oldAmount);
                        CartCache.updateQty(model.getCartId(), oldAmount);
                    }
                    if (partsAdapter != null) partsAdapter.notifyDataSetChanged();
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<YJLModelCarts>> call, Throwable throwable) {
                    // Network failures revert the item and the cache in the same way, unless the
                    // call was cancelled.
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, throwable);
                        model.setAmount(oldAmount);

                        CartCache.updateQty(model.getCartId(), oldAmount);
                        if (partsAdapter != null) partsAdapter.notifyDataSetChanged();
                    }
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 根据空视图的状态更改界面
     */
    @SuppressLint("DefaultLocale")
    private void updateEmptyView(boolean userComplete, boolean hasSupp, boolean hasGoods) {

        // With a complete profile, suppliers and goods there is nothing to show, and the
        // visibility left by loadSuppliers stands. Otherwise the list is hidden and the empty view
        // shown. The first failing check, in the order user info, suppliers, goods, picks the
        // message; for example (true, true, false) gives the out-of-stock tip.
        if (userComplete && hasSupp && hasGoods) return;


        //设置空视图
        this.emptyGoodsNameText.setText(getString(R.string.item_activity_yjl_part_supp_list_header_text_OE, this.oe));
        this.emptyPriceText.setText(getString(R.string.item_activity_yjl_part_supp_list_header_text_price, this.fourSPrice));
        this.refreshLayout.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);

        // An incomplete profile shows the edit-profile button and greys out both the sort and
        // filter controls, returning before their active styles are applied.
        if (!userComplete) { //用户信息不完整
            this.emptyTipImage.setImageResource(R.mipmap.b_no_information_icon);
            this.emptyTipsText.setText(this.getString(R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_info));
            this.emptyButton.setVisibility(View.VISIBLE);
            this.emptyTipsConText.setVisibility(View.VISIBLE);
            this.emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, YJLUserEditActivity.class);
                    intent.putExtra("INTENT_Phone", (String) UserPreferences.get(context, "SP_phone", ""));
                    startActivity(intent);
                }
            });
            this.listView.setEmptyView(this.emptyView);


            Drawable noRightDrawable = getResources().getDrawable(R.mipmap.b_offer_price_no);
            noRightDrawable.setBounds(0, 0, noRightDrawable.getMinimumWidth(), noRightDrawable.getMinimumHeight());
            this.priceText.setCompoundDrawables(null, null, noRightDrawable, null);
            this.priceText.setTextColor(getResources().getColor(R.color.COLOR_CCCCCC));
            Drawable leftDrawable = getResources().getDrawable(R.mipmap.b_offer_filter_no);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            this.filterText.setCompoundDrawables(null, null, leftDrawable, null);
            this.filterText.setTextColor(getResources().getColor(R.color.COLOR_CCCCCC));
            return;
        }

        //设置排序与筛选样式
        Drawable rightDrawable = getResources().getDrawable(this.sortAscending ? R.mipmap.b_offer_price_up : R.mipmap.b_offer_price_down);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        this.priceText.setCompoundDrawables(null, null, rightDrawable, null);
        this.priceText.setTextColor(getResources().getColor(R.color.COLOR_FF6700));
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.b_offer_filter_nor);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        this.filterText.setCompoundDrawables(null, null, leftDrawable, null);
        this.filterText.setTextColor(getResources().getColor(R.color.COLOR_616366));


        // No suppliers takes precedence over no goods, and both cases hide the edit button and its
        // prompt.
        if (!hasSupp) { //无供应商
            this.emptyTipsText.setText(this.getString(R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_supp));
            this.emptyTipImage.setImageResource(R.mipmap.b_no_supplier_icon);
            this.emptyButton.setVisibility(View.GONE);
            this.emptyTipsConText.setVisibility(View.GONE);
            return;
        }

        if (!hasGoods) { //无商品
            this.emptyTipsText.setText(getString(R.string.item_act_yjl_part_supp_list_emptyView_text_tips_no_goods));
            this.emptyTipImage.setImageResource(R.mipmap.b_oos_icon);
            this.emptyButton.setVisibility(View.GONE);
            this.emptyTipsConText.setVisibility(View.GONE);
        }

    }


    /**
     * 搜索供应商商品
     */
    private void loadSuppliers(final boolean loadMore) {

        // items maps the vehicle brand to a one-element array holding the OE number, so brand B
        // and OE N give {"B":["N"]}.
        final String items = "{\"" + this.vehicleBrand + "\":[\"" + this.oe + "\"]}";
        this.showProgressDialog();
        PartsApi api = ApiClient.getInstance(context).create(PartsApi.class);
        // The stored page is sent only for load-more; a fresh load always asks for page 1, which
        // is how sort and filter changes restart paging. The call is kept for cancellation in
        // onDestroy.
        this.suppliersCall = api.searchSuppliers(
                (String) UserPreferences.get(context, "SP_Token", ""),
                items,
                this.oe,
                "",
                "",
                this.vehicleBrand,
                this.vehicleBrand,
                this.filterCities,
                this.filterSupp,
                this.filterSupp,
                this.filterSellers,
                this.sortOrderValue,
                loadMore ? (this.page + "") : "1",
                this.pageSize + "",
                "samx",
                false,
                false
        );
        this.suppliersCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartSuppliers>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Response<WrapperRspEntity<YJLModelPartSuppliers>> response) {
                // The body's data is read only after isSuccess accepts it; when the check fails, a
                // fresh load empties the list.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    YJLModelPartSuppliers item = response.body().getData();
                    // Load-more is disabled once the page just requested is the last. With
                    // totalPage 3, requesting 1 and then 2 keeps it on, and requesting 3 (3 <= 3)
                    // turns it off. The comparison uses page before it is incremented below.
                    if (item.getTotalPage() <= (loadMore ? page : 1)) {
                        YJLPartsSuppliersListActivity.this.refreshLayout.setEnableLoadMore(false);
                    } else {
                        YJLPartsSuppliersListActivity.this.refreshLayout.setEnableLoadMore(true);
                    }
                    YJLPartsSuppliersListActivity.this.totalSize = item.getTotalSize();
                    YJLPartsSuppliersListActivity.this.minPrice = item.getMinPrice();
                    // Refreshes the header text with the new totalSize without adding another
                    // header.
                    updateHeader(false);

                    ArrayList<YJLModelPartsSuppGoods> resultList = item.getRows();
                    if (resultList != null && resultList.size() > 0) {

                        //同步购物车数量
                        for (YJLModelPartsSuppGoods cartItem : resultList) {
                            // Each new row takes its cart id and quantity from CartCache before
                            // display, so items already in the cart show their amount.
                            cartItem.setCartId(CartCache.findCartId(cartItem.getId(), cartItem.getCompanyId()));
                            cartItem.setAmount(CartCache.getQty2(cartItem.getId(), cartItem.getCompanyId()));
                        }

                        // A fresh load shows the list, clears old rows and sets page to 2, the
                        // next page load-more will ask for. A load-more only advances page by one;
                        // after page 2 is fetched it becomes 3.
                        if (!loadMore) {
                            YJLPartsSuppliersListActivity.this.refreshLayout.setVisibility(View.VISIBLE);
                            YJLPartsSuppliersListActivity.this.emptyView.setVisibility(View.GONE);
                            //刷新页面
                            YJLPartsSuppliersListActivity.this.goodsList.clear();
                            YJLPartsSuppliersListActivity.this.page = 2;
                        } else {
                            YJLPartsSuppliersListActivity.this.page++;
                        }
                        YJLPartsSuppliersListActivity.this.goodsList.addAll(resultList);
                    } else {
                        // Empty rows clear the list only on a fresh load; an empty load-more keeps
                        // the loaded rows and leaves page unchanged.
                        if (!loadMore) goodsList.clear();
                    }
                } else {
                    if (!loadMore) goodsList.clear();
                }
                YJLPartsSuppliersListActivity.this.partsAdapter.notifyDataSetChanged();
                // finishLoadMore is called only for load-more, ending the footer's loading state.
                if (loadMore) {
                    YJLPartsSuppliersListActivity.this.refreshLayout.finishLoadMore();
                }
                // The empty view is re-evaluated with the new list size, so a fresh load with no
                // rows switches to the out-of-stock state.
                YJLPartsSuppliersListActivity.this.updateEmptyView(
                        YJLPartsSuppliersListActivity.this.userInfoComplete,
                        YJLPartsSuppliersListActivity.this.suppsCount > 0,
                        YJLPartsSuppliersListActivity.this.goodsList.size() > 0
                );
                YJLPartsSuppliersListActivity.this.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Throwable throwable) {
                // Cancelled calls skip error handling and list changes and only close the progress
                // dialog.
                if (!call.isCanceled()) {
                    WrapperRspEntity errModel = ApiResponseHelper.handleError(context, throwable);
                    LogUtils.log(logTag, "errCode");
                    // A failed load-more keeps the rows and marks the load as failed; a failed
                    // fresh load empties the list.
                    if (loadMore) {
                        YJLPartsSuppliersListActivity.this.refreshLayout.finishLoadMore(false);
                    } else {
                        YJLPartsSuppliersListActivity.this.goodsList.clear();
                        YJLPartsSuppliersListActivity.this.partsAdapter.notifyDataSetChanged();
                    }
                    // The empty view is refreshed only for the no-alliances-or-suppliers error
                    // code; other errors leave the current view state as it is.
                    if (!TextUtils.isEmpty(errModel.getCode()) && "no-alliances-or-suppliers".equals(errModel.getCode())) {
                        YJLPartsSuppliersListActivity.this.updateEmptyView(
                                YJLPartsSuppliersListActivity.this.userInfoComplete,
                                YJLPartsSuppliersListActivity.this.suppsCount > 0,
                                YJLPartsSuppliersListActivity.this.goodsList.size() > 0
                        );
                    }
                }
                YJLPartsSuppliersListActivity.this.dismissProgressDialog();
            }
        });
    }

    /**
     * 筛选条件改变触发
     */
    private void updateFilterStyle(boolean isFilter) {
        // true shows the clear button and the highlighted filter icon in orange; false hides the
        // button and restores the normal icon and grey text.
        if (isFilter) {
            this.filterClearText.setVisibility(View.VISIBLE);
            Drawable leftDrawable = getResources().getDrawable(R.mipmap.b_offer_filter);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            this.filterText.setCompoundDrawables(null, null, leftDrawable, null);
            this.filterText.setTextColor(getResources().getColor(R.color.COLOR_FF6700));
        } else {
            this.filterClearText.setVisibility(View.GONE);
            Drawable leftDrawable = getResources().getDrawable(R.mipmap.b_offer_filter_nor);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            this.filterText.setCompoundDrawables(null, null, leftDrawable, null);
            this.filterText.setTextColor(getResources().getColor(R.color.COLOR_616366));
        }
    }

    private void loadCarts() {
        // Fetches the whole cart list. On success CartCache is replaced, the badge and item
        // amounts are re-read from it, and a carts_refresh broadcast is sent; on failure the cache
        // and the list stay as they were.
        this.showProgressDialog();
        PartsApi api = ApiClient.getInstance(this.context).create(PartsApi.class);
        this.cartListCall = api.getCartList(
                (String) UserPreferences.get(context, "SP_Token", ""));
        cartListCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    CartCache.setCarts(response.body().getData());
                    YJLPartsSuppliersListActivity.this.refreshCartAmounts();
                    YJLPartsSuppliersListActivity.this.sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                }
                YJLPartsSuppliersListActivity.this.dismissProgressDialog();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Throwable throwable) {
                YJLPartsSuppliersListActivity.this.dismissProgressDialog();
            }
        });
    }

    /**
     * 刷新购物车
     */
    private void refreshCartAmounts() {
        // The badge shows CartCache's count, then each item takes its quantity and cart id from
        // the cache; with an empty goodsList only the badge changes.
        this.titleBar.setRightMsgNum(CartCache.getCartCount());
        for (YJLModelPartsSuppGoods cartItem : goodsList) {
            cartItem.setAmount(CartCache.getQty2(cartItem.getId(), cartItem.getCompanyId()));
            cartItem.setCartId(CartCache.findCartId(cartItem.getId(), cartItem.getCompanyId()));
        }
        if (this.partsAdapter != null) this.partsAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's request code with result 11 is handled; any other result leaves
        // the filters unchanged.
        if (requestCode == 20134 && resultCode == 11) {
            //解析筛选结果
            ArrayList<Integer> cityList = data.getIntegerArrayListExtra("INTENT_FilterCity");
            ArrayList<String> suppList = data.getStringArrayListExtra("INTENT_FilterSupp");
            ArrayList<Integer> sellerList = data.getIntegerArrayListExtra("INTENT_FilterSellers");
            boolean isFilter = data.getBooleanExtra("INTENT_Filterhas", false);
            StringBuilder citysb = new StringBuilder();
            StringBuilder suppsb = new StringBuilder();
            StringBuilder sellersb = new StringBuilder();

            // Each list is joined with commas and no trailing comma: cities [3, 7, 12] give
            // "3,7,12", and a null or empty list gives an empty string.
            if (cityList != null && cityList.size() > 0) {
                for (int i = 0; i < cityList.size(); i++) {
                    citysb.append(cityList.get(i));
                    if (i < cityList.size() - 1) {
                        citysb.append(",");
                    }
                }
            }

            if (suppList != null && suppList.size() > 0) {
                for (int i = 0; i < suppList.size(); i++) {
                    suppsb.append(suppList.get(i));
                    if (i < suppList.size() - 1) {
                        suppsb.append(",");
                    }
                }
            }


            if (sellerList != null && sellerList.size() > 0) {
                for (int i = 0; i < sellerList.size(); i++) {
                    sellersb.append(sellerList.get(i));
                    if (i < sellerList.size() - 1) {
                        sellersb.append(",");
                    }
                }
            }
            //检查城市、供应商、卖家是否改变
            boolean cityChanged = !citysb.toString().equals(this.filterCities);
            boolean suppChanged = !suppsb.toString().equals(this.filterSupp);
            boolean sellerChanged = !sellersb.toString().equals(this.filterSellers);
            this.filterCities = citysb.toString();
            this.filterSupp = suppsb.toString();
            this.filterSellers = sellersb.toString();
            updateFilterStyle(isFilter);

            if (cityChanged || suppChanged || sellerChanged) {
                this.loadSuppliers(false);
            }
        }
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        super.onBroadcastReceived(intent);
        // Cart refresh and update broadcasts re-sync the badge and amounts from CartCache;
        // carts_refresh is the type loadCarts sends through sendAction.
        if (BroadcastAction.ACTION.equals(intent.getAction())) {
            String intent_type = intent.getStringExtra("BroadCase_INTENT_type");
            if ("BroadCase_INTENT_type_carts_refresh".equals(intent_type) ||
                    "BroadCase_INTENT_type_carts_update".equals(intent_type)) {
                refreshCartAmounts();
            }
        }
    }
}
