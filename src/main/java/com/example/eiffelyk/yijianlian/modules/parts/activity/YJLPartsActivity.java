/*
 * Shows one supplier's parts catalogue as a paged list that can be searched, and lets a logged-in
 * user add an item to the cart. onCreate reads a keyword and a sale area from the intent. With no
 * keyword it opens the search panel on the keyword tab; otherwise it loads page 1 at once. Every
 * load goes through loadSuppliers, which fills the shared goodsList that the adapter displays. A
 * cart tap passes login, relation and profile checks before addToCart posts a JSON body, and
 * onDestroy cancels all four network calls.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import com.yanzhenjie.permission.AndPermission;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovel.activity.EtopScanVinActivity;
import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelHttpCreateCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartSuppliers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.Rationale;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLPartsActivity extends YJLBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView phoneButton;
    private ImageView chatButton;
    private RelativeLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView cartButton;
    private TextView priceSortView;
    private TextView countView;
    private RelativeLayout searchLayout;
    private TextView vinTab;
    private TextView oeTab;
    private TextView keywordTab;
    private ImageView scanButton;
    private EditText searchEdit;
    private Button searchButton;
    private RelativeLayout headerLayout;
    private YJLPartsAdapter goodsAdapter;
    /**
     * Read from the intent and set to "" when absent. An empty value makes the screen start on the
     * search panel and lets Back return to that panel from the results.
     */
    private String initialKeyword;

    private YJLSaleArea saleArea;
    /**
     * This same list instance is handed to the adapter in initRecyclerView. Replies therefore
     * clear it and append to it in place, then call notifyDataSetChanged, rather than replacing
     * it.
     */
    private List<YJLModelPartsSuppGoods> goodsList = new ArrayList<>();
    /**
     * Set from the last successful search reply as the inverse of isNotRelated. It decides whether
     * a cart tap adds the item or opens the alliance contact instead.
     */
    private boolean hasRelatedParts = false;

    /**
     * Changes only when a search reply arrives, through setPriceSortArrow. A sort request that
     * fails or is cancelled leaves the previous order and arrow in place.
     */
    private boolean priceAscending = false;

    private String searchText;
    /**
     * Holds "vin", "oe" or "key" once switchSearchType has run. It stays unset when the screen
     * opens with a keyword, because that path never switches tabs.
     */
    private String searchType;

    /**
     * Mirrors which panel is visible, search or results. It starts true, and handleBackPress reads
     * it to choose between closing the screen and going back to the search panel.
     */
    private boolean showSearch = true;

    /**
     * The page that load-more will request next. A page-1 reply resets it to 1, and each non-empty
     * page adds one, so after page 1 returns rows it is 2.
     */
    private int pageNumber;

    private Rationale rationaleListener = new PermissionRationale();
    private EmptyLayout emptyLayout = null;

    /**
     * Kept so that onDestroy can cancel each call. suppliersCall is also cancelled before every
     * new search, so only the latest request can update the list.
     */
    private Call<WrapperRspEntity<YJLModelPartSuppliers>> suppliersCall;
    private Call<WrapperRspEntity> cartCall;
    private Call<WrapperRspEntity<Boolean>> booleanCall;
    private Call<WrapperRspEntity<UserInfo>> userInfoCall;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialKeyword = getIntent().getStringExtra("com.YJLPartsActivity");
        if (initialKeyword == null) {
            initialKeyword = "";
        }
        saleArea = (YJLSaleArea)getIntent().getSerializableExtra("com.YJLPartsActivity.object");
        // Without a sale area the method returns before setContentView, so no layout is set and no
        // views are bound.
        if (saleArea == null) {
            return;
        }
        setContentView(R.layout.activity_yjl_parts);
        bindViews();
        initRecyclerView();
        titleView.setText(saleArea.getCompanyName());
        // With no keyword the user must choose how to search first. With a keyword, the results
        // panel is shown and page 1 is fetched straight away behind the progress dialog.
        if (isKeywordEmpty()) {
            switchSearchType("key");
            setSearchVisible(true);
        } else {
            setSearchVisible(false);
            showProgressDialog();
            loadPage(1);
        }
        // The chat and phone buttons depend on the login state at creation time only; they are not
        // refreshed later.
        if (CommonUtils.isLoggedIn()) {
            chatButton.setVisibility(View.VISIBLE);
            phoneButton.setVisibility(View.VISIBLE);
        } else {
            chatButton.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suppliersCall != null) {
            suppliersCall.cancel();
        }
        if (cartCall != null) {
            cartCall.cancel();
        }
        if (booleanCall != null) {
            booleanCall.cancel();
        }
        if (userInfoCall != null) {
            userInfoCall.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every registered view's click by its id. The actions for back, sort and search
        // feed into handleBackPress and loadSuppliers.
        switch (v.getId()) {
            case R.id.iv_back:
                handleBackPress();
                break;
            case R.id.iv_chat:
                openChatWithStaff(saleArea.getCompanyId());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(this, saleArea.getPhone());
                break;
            case R.id.iv_shop_cart:
                startActivity(new Intent(this, YJLPartsShopCartActivity.class));
                break;
            case R.id.tv_price_sort:
                showProgressDialog();
                // Asks for page 1 in the opposite order. The arrow and priceAscending flip only
                // when the reply lands, so repeated taps before a reply all request the same
                // order.
                loadSuppliers(1, !priceAscending);
                break;
            case R.id.tv_vin:
                switchSearchType("vin");
                break;
            case R.id.tv_oe:
                switchSearchType("oe");
                break;
            case R.id.tv_keywords:
                switchSearchType("key");
                break;
            case R.id.iv_scan:
                // The scanner starts from startVinScan only once the camera permission is granted.
                requestPermissions(Manifest.permission.CAMERA);
                break;
            case R.id.bt_search:
                // The text is trimmed before checking. A "key" search needs any non-empty text. An
                // "oe" search needs at least 5 characters, so "12345" searches while "1234" shows
                // a toast. Any other type does nothing.
                searchText = searchEdit.getText().toString().trim();
                if (searchType.equals("key")) {
                    if (!TextUtils.isEmpty(searchText)) {
                        showProgressDialog();
                        loadPage(1);
                    } else {
                        showToast("\u8bf7\u8f93\u5165\u5173\u952e\u5b57 \u5982\uff1a\u5965\u8feaA6 \u5927\u706f");
                    }
                } else if (searchType.equals("oe")) {
                    if (searchText.length() >= 5) {
                        showProgressDialog();
                        loadPage(1);
                    } else {
                        showToast("\u8bf7\u8f93\u51655\u4f4d\u53ca\u4ee5\u4e0a\u4ef6\u53f7\u8fdb\u884c\u67e5\u8be2");
                    }
                }
                break;
            default:
                break;
        }
    }

    // Returns from the result list to the search panel when the page was opened without a keyword
    private void handleBackPress() {
        // If the screen was opened with a keyword, or the search panel is already showing,
        // the keyboard is hidden and the screen closes. Otherwise the result list is swapped
        // back to the search panel.
        if (!isKeywordEmpty() || showSearch) {
            AppUtils.hideKeyboard(this);
            finish();
        } else {
            setSearchVisible(true);
        }
    }

    /**
     * Shows one of the two panels and hides the other, and records the choice in showSearch.
     */
    private void setSearchVisible(boolean visible) {
        showSearch = visible;
        if (visible) {
            searchLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView. The cart button starts invisible until the first successful
     * add, and the price sort control starts hidden.
     */
    private void bindViews() {
        headerLayout = (RelativeLayout)findViewById(R.id.rl_root);
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleView = (TextView)findViewById(R.id.tv_title);
        chatButton = (ImageView)findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(this);
        phoneButton = (ImageView)findViewById(R.id.iv_phone);
        phoneButton.setOnClickListener(this);
        contentLayout = (RelativeLayout)findViewById(R.id.rl_content);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        cartButton = (ImageView)findViewById(R.id.iv_shop_cart);
        cartButton.setOnClickListener(this);
        cartButton.setVisibility(View.INVISIBLE);
        priceSortView = (TextView)findViewById(R.id.tv_price_sort);
        priceSortView.setOnClickListener(this);
        priceSortView.setVisibility(View.GONE);
        countView = (TextView)findViewById(R.id.tv_number);
        searchLayout = (RelativeLayout)findViewById(R.id.rl_search);
        vinTab = (TextView)findViewById(R.id.tv_vin);
        oeTab = (TextView)findViewById(R.id.tv_oe);
        oeTab.setOnClickListener(this);
        keywordTab = (TextView)findViewById(R.id.tv_keywords);
        keywordTab.setOnClickListener(this);
        scanButton = (ImageView)findViewById(R.id.iv_scan);
        searchEdit = (EditText)findViewById(R.id.et_content);
        searchButton = (Button)findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * The adapter wraps goodsList directly. Pull-to-refresh reloads page 1, and load-more requests
     * pageNumber, which the previous reply has already moved on to the next page.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new YJLPartsAdapter(goodsList);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(this::onGoodsItemClick);
        goodsAdapter.setListener(this::onCartClick);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPage(pageNumber);
            }
        });
    }

    private boolean isKeywordEmpty() {
        return TextUtils.isEmpty(initialKeyword);
    }

    /**
     * The chosen tab gets the highlight colour and the underline drawable, and the other tabs are
     * reset. The hint text changes to match, and the scan button is shown only for "vin". The "oe"
     * and "key" cases hide vinTab, and the "vin" case does not make it visible again.
     */
    private void switchSearchType(String type) {
        searchType = type;
        switch (type) {
            case "vin":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                searchEdit.setHint("\u8f93\u516517\u4f4d\u8f66\u67b6\u53f7");
                scanButton.setVisibility(View.VISIBLE);
                break;
            case "oe":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                vinTab.setVisibility(View.GONE);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                searchEdit.setHint("\u8f93\u51655\u4f4d\u53ca\u4ee5\u4e0a\u4ef6\u53f7\u8fdb\u884c\u67e5\u8be2");
                scanButton.setVisibility(View.GONE);
                break;
            case "key":
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                vinTab.setVisibility(View.GONE);
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                keywordTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                keywordTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                searchEdit.setHint("\u8f93\u5165\u5173\u952e\u5b57 \u5982\uff1a\u5965\u8feaA6 \u5927\u706f");
                scanButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the order that the reply was fetched with, and shows an up arrow for ascending or a
     * down arrow for descending.
     */
    private void setPriceSortArrow(boolean ascending) {
        priceAscending = ascending;
        if (ascending) {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_price_top, 0);
        } else {
            priceSortView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ic_price_bottom, 0);
        }
    }

    /**
     * Loads a page in whatever sort order is currently shown.
     */
    private void loadPage(int page) {
        loadSuppliers(page, priceAscending);
    }

    /**
     * Created on first use and reused after that. Its refresh action reloads page 1 behind the
     * progress dialog.
     */
    private EmptyLayout getEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(this);
            emptyLayout.setOnRefreshListener(this::onEmptyRefresh);
        }
        return emptyLayout;
    }

    private void loadSuppliers(int page, boolean ascending) {
        // Cancelling the earlier request means its callback sees isCanceled and returns, so a slow
        // older reply cannot overwrite newer results.
        if (suppliersCall != null) {
            suppliersCall.cancel();
        }
        PartsApi api = ApiClient.getInstance(context).create(PartsApi.class);
        // Sends the token, company id, initial keyword, search type and text, and sort key. It
        // also sends "samx", the page and a fixed page size of 10.
        suppliersCall = api.searchSuppliersSimple((String) UserPreferences.get(context, "SP_Token", ""),
                String.valueOf(saleArea.getCompanyId()), initialKeyword,
                searchType, searchText, ascending ? "price-asc" : "price-desc",
                "samx", page, 10);
        suppliersCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartSuppliers>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Response<WrapperRspEntity<YJLModelPartSuppliers>> response) {
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                // The sort arrow is updated even when the reply reports failure. This happens
                // because the call itself completed.
                setPriceSortArrow(ascending);
                getEmptyLayout().hide();
                if (ApiResponseHelper.isSuccess(YJLPartsActivity.this, response.body())) {
                    YJLModelPartSuppliers result = response.body().getData();
                    hasRelatedParts = !result.isNotRelated();
                    goodsAdapter.setLoggedIn(hasRelatedParts);
                    // Once the requested page reaches the total, load-more is closed. For example,
                    // with totalPage 3, a reply for page 3 stops further loading; otherwise the
                    // no-more flag is cleared again.
                    if (page >= result.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                    countView.setText(String.format(Locale.getDefault(),
                            "\u5546\u54c1(%s)",
                            String.valueOf(result.getTotalSize())));
                    ArrayList<YJLModelPartsSuppGoods> data = result.getRows();
                    // A page-1 reply, whether from refresh, a new search or a sort change, starts
                    // the list over.
                    if (page == 1) {
                        goodsList.clear();
                        pageNumber = 1;
                    }
                    // Only a non-empty page moves the counter on and switches to the results
                    // panel. An empty first page shows a toast and leaves the search panel up if
                    // it was showing.
                    if (data != null && data.size() > 0) {
                        pageNumber++;
                        setSearchVisible(false);
                        goodsList.addAll(data);
                    } else {
                        if (page == 1) {
                            showToast("\u4eb2\uff0c\u672a\u83b7\u53d6\u5230\u914d\u4ef6\u6570\u636e~");
                        }
                    }
                } else {
                    if (page == 1) {
                        showToast("\u4eb2\uff0c\u672a\u83b7\u53d6\u5230\u914d\u4ef6\u6570\u636e~");
                    }
                }
                refreshLayout.finishLoadMore(0);
                // The empty view is attached only when nothing at all is listed, so a later page
                // that fails or is empty keeps the rows already shown.
                if (goodsAdapter.getData().size() == 0) {
                    EmptyLayout emptyLayout = getEmptyLayout();
                    emptyLayout.showImageAndText(R.drawable.error_empty_order,
                            "\u4eb2\uff0c\u672a\u83b7\u53d6\u5230\u914d\u4ef6\u6570\u636e~");
                    goodsAdapter.setEmptyView(emptyLayout);
                }
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                // The helper handles the error and returns a response object, which the empty view
                // then displays when the list is empty.
                WrapperRspEntity rsp = ApiResponseHelper.handleError(YJLPartsActivity.this, t);
                if (goodsAdapter.getData().size() == 0) {
                    EmptyLayout emptyLayout = getEmptyLayout();
                    emptyLayout.showError(rsp);
                    goodsAdapter.setEmptyView(emptyLayout);
                }
            }
        });
    }

    private void onEmptyRefresh(EmptyLayout emptyLayout) {
        showProgressDialog();
        loadPage(1);
    }

    /**
     * Opens the detail screen with the SKU id and seller id of the tapped row.
     */
    private void onGoodsItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        Intent intent = new Intent(context, YJLPartsGoodsDetailsActivity.class);
        intent.putExtra("intent_skuid", goodsList.get(position).getId());
        intent.putExtra("intent_sellerid", goodsList.get(position).getCompanyId());
        startActivity(intent);
    }

    /**
     * The checks run in order: not logged in opens the login screen, not related opens the
     * alliance contact, and only then is the profile checked before the add.
     */
    private void onCartClick(View view, int position, View image) {
        if (!CommonUtils.isLoggedIn()) {
            navigateTo(YJLUserLoginActivity.class);
            return;
        }
        if (!hasRelatedParts) {
            CommonUtils.callAllianceContact(this);
            return;
        }
        YJLModelPartsSuppGoods goods = goodsList.get(position);
        checkUserInfoThenAddToCart(image, goods);
    }

    // Adding to the cart requires a completed profile; the result is cached once confirmed
    private void checkUserInfoThenAddToCart(View image, YJLModelPartsSuppGoods goods) {
        // A cached true skips the profile request. Once a profile has been seen as complete, later
        // adds go straight to addToCart.
        boolean complete = CacheUtil.getBoolean("is_user_info_complete");
        showProgressDialog();
        if (complete) {
            addToCart(image, goods);
        } else {
            ApiService api = ApiClient.getInstance(context).create(ApiService.class);
            userInfoCall = api.getProfile((String) UserPreferences.get(context, "SP_Token", ""));
            userInfoCall.enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<UserInfo>> call, Response<WrapperRspEntity<UserInfo>> response) {
                    // A non-empty name counts as a complete profile. That is cached, and the add
                    // goes ahead, with addToCart dismissing the progress dialog itself, hence the
                    // early return. A missing user or name shows the prompt instead, and a null
                    // body only dismisses the dialog.
                    if (response.body() != null) {
                        UserInfo userInfo = response.body().getData();
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                            CacheUtil.putBoolean("is_user_info_complete", true);
                            addToCart(image, goods);
                            return;
                        } else {
                            showCompleteInfoDialog(userInfo);
                        }
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<UserInfo>> call, Throwable t) {
                    dismissProgressDialog();
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, t);
                    }
                }
            });
        }
    }

    /**
     * Builds a cart entry for the goods' company and id with quantity 1 and an empty fourth field.
     * It serialises this with Gson and posts it as a UTF-8 JSON body.
     */
    private void addToCart(View image, YJLModelPartsSuppGoods goods) {
        YJLModelHttpCreateCart setup = new YJLModelHttpCreateCart(goods.getCompanyId(), goods.getId(), 1, "");
        String params = new Gson().toJson(setup);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        PartsApi api = ApiClient.getInstance(context).create(PartsApi.class);
        cartCall = api.createCart((String) UserPreferences.get(context, "SP_Token", ""),
                body);
        cartCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // The cart button is revealed on the first successful add, and it stays visible
                // from then on.
                if (ApiResponseHelper.isSuccess(YJLPartsActivity.this, response.body())) {
                    cartButton.setVisibility(View.VISIBLE);
                    CommonUtils.playAddToCartAnimationWithGravity(context, image,
                            cartButton, headerLayout, Gravity.TOP);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    private void showCompleteInfoDialog(UserInfo userInfo) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("\u5f85\u5b8c\u5584");
        dialog.setMessage(getString(R.string.view_yjl_welcome_dialog_content_tip_2));
        dialog.setNegativeButton("\u5148\u901b\u901b", null);
        // The negative button has no handler. The positive button closes the dialog and opens
        // profile editing.
        dialog.setPositiveButton("\u53bb\u5b8c\u5584", confirmDialog -> openUserEdit(userInfo, confirmDialog));
        dialog.show();
    }

    /**
     * Pre-fills the edit screen with the phone, name and areas when a profile was fetched. When it
     * is null, the screen opens empty.
     */
    private void openUserEdit(UserInfo userInfo, ConfirmDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(context, YJLUserEditActivity.class);
        if (userInfo != null) {
            intent.putExtra("INTENT_Phone", userInfo.getPhone());
            intent.putExtra("INTENT_Name", userInfo.getName());
            intent.putExtra("INTENT_Areas", userInfo.getAreas());
        }
        startActivity(intent);
    }

    /**
     * Launches the VIN scanner with request code 6002.
     */
    private void startVinScan(List grantedPermissions) {
        Intent intent = new Intent(this, EtopScanVinActivity.class);
        startActivityForResult(intent, 6002);
    }

    /**
     * Only a permission denied for good leads to the settings dialog, with code 20. A plain denial
     * does nothing.
     */
    private void onCameraPermissionDenied(List deniedPermissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            showPermissionDialog(this, deniedPermissions, 20);
        }
    }

    /**
     * Asks for the given permissions, shows the shared rationale when needed, and routes grant and
     * denial to the two handlers above.
     */
    private void requestPermissions(String... permission) {
        AndPermission.with(this)
                .permission(permission)
                .rationale(rationaleListener)
                .onGranted(this::startVinScan)
                .onDenied(this::onCameraPermissionDenied)
                .start();
    }
}
