/*
 * An Android screen that searches one seller's parts by OE number or keyword and lists the quoted
 * results page by page. onCreate reads the seller's sale area from the intent, binds the views,
 * sets up the list and opens in keyword mode with the search header showing. The search button
 * checks the input and calls loadParts(1). A non-empty reply switches the header to result mode,
 * where pull-to-refresh reloads page 1 and load-more requests pageIndex. Back first returns from
 * results to the search header, and closes the screen only from there.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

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
import com.example.eiffelyk.yijianlian.base.PermissionRationale;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsListMerAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQuotePrice;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLPartsSearchMerActivity
        extends YJLBaseActivity
        implements View.OnClickListener {

    private Call<WrapperRspEntity> rawCall;
    private Call<WrapperRspEntity<Boolean>> boolCall;
    private Call<WrapperRspEntity<UserInfo>> userInfoCall;
    private Call<WrapperRspEntity<YJLModelPartsQuotePrice>> quotePriceCall;

    private ImageView backButton;
    private ImageView chatButton;
    private ImageView phoneButton;
    private ImageView shopCartButton;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout searchLayout;
    private TextView vinTab;
    private TextView oeTab;
    private TextView keywordsTab;
    private EditText searchInput;
    private ImageView scanButton;
    private Button searchButton;

    /**
     * Next page to request on load-more. A page-1 reply resets it to 1 and each non-empty page
     * adds one. For example, page 1 with 10 rows gives 2, and a later non-empty page 2 gives 3.
     */
    private int pageIndex;
    /**
     * True while the search header is shown and false while results are shown; handleBack uses it
     * to decide between closing the screen and leaving result mode.
     */
    private boolean headerVisible = true;
    /**
     * Created lazily by getEmptyLayout so that a single instance, with its retry listener, is
     * reused as the adapter's empty view.
     */
    private EmptyLayout emptyLayout = null;

    private YJLSaleArea saleArea;
    /**
     * Current tab type ("vin", "oe" or "key"). It is sent with every query and selects the input
     * check in onClick.
     */
    private String searchType;
    private String searchKeyword;

    /**
     * Rows handed to the adapter in initList. loadParts clears it on page 1 and appends later
     * pages, then calls notifyDataSetChanged; onPartClick reads the tapped row from it by
     * position.
     */
    private List<YJLModelPartsQueryOENew> parts = new ArrayList<>();

    private YJLPartsListMerAdapter partsAdapter;
    private Rationale rationale = new PermissionRationale();

    /**
     * 切换搜索类型 tab
     *
     * @param type 搜索类型：vin、oe、key
     */
    private void switchSearchType(String type) {
        // Stored before any view update, so later queries and the search-button check use the new
        // type even while the result list is showing.
        this.searchType = type;
        switch (type) {
            case "vin":
                // 选中车架号 tab
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                // 未选中 oe tab
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 未选中 关键字tab
                keywordsTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 设置搜索框提示语
                searchInput.setHint("输入17位车架号");
                // 显示扫码按钮
                scanButton.setVisibility(View.VISIBLE);
                break;
            case "oe":
                // 未选中并隐藏车架号 tab
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Nothing in this method makes the VIN tab visible again once it is hidden,
                // including the "vin" case.
                vinTab.setVisibility(View.GONE);
                // 选中 oe tab
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                // 未选中 关键字tab
                keywordsTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                keywordsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 设置搜索框提示语
                searchInput.setHint("输入5位及以上件号进行查询");
                // 隐藏扫码按钮
                scanButton.setVisibility(View.GONE  );
                break;
            case "key":
                // 未选中并隐藏车架号 tab
                vinTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                vinTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                vinTab.setVisibility(View.GONE);
                // 未选中 oe tab
                oeTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_AAACB7));
                oeTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 选中 关键字tab
                keywordsTab.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(), R.color.COLOR_FF6700));
                keywordsTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.ic_tab_selected);
                // 设置搜索框提示语
                searchInput.setHint("输入关键字 如：奥迪A6 大灯");
                // 隐藏扫码按钮
                scanButton.setVisibility(View.GONE);
                break;
        }
    }

    private void switchHeaderMode(boolean flag) {
        // Recorded so that handleBack and the back key know which mode is active.
        headerVisible = flag;
        if (flag) {
            // Search mode shows the seller's company name, left-aligned, and shows chat and phone
            // only for a logged-in user. The cart button is hidden here and shown only in result
            // mode.
            titleText.setText(saleArea.getCompanyName());
            titleText.setGravity(Gravity.LEFT | Gravity.START);

            searchLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            if (CommonUtils.isLoggedIn()) {
                chatButton.setVisibility(View.VISIBLE);
                phoneButton.setVisibility(View.VISIBLE);
            } else {
                chatButton.setVisibility(View.GONE);
                phoneButton.setVisibility(View.GONE);
            }
            shopCartButton.setVisibility(View.GONE);
        } else {
            // Result mode swaps the search form for the list and hides the seller contact buttons.
            titleText.setText("查询结果");
            titleText.setGravity(Gravity.CENTER);

            searchLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            chatButton.setVisibility(View.GONE);
            phoneButton.setVisibility(View.GONE);
            shopCartButton.setVisibility(View.VISIBLE);
        }
    }

    private void handleBack() {
        if (headerVisible) {
            AppUtils.hideKeyboard(this);
            finish();
        } else {
            // Leaving result mode only swaps the layouts back. The loaded parts stay in the list
            // and reappear after the next successful search.
            switchHeaderMode(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same two-step path as the on-screen back arrow.
        handleBack();
    }

    private EmptyLayout getEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(this);
            // Retry on the empty view shows the progress dialog and reloads page 1 through
            // onEmptyRetry.
            emptyLayout.setOnRefreshListener(
                    layout -> onEmptyRetry(layout)
            );
        }
        return emptyLayout;
    }

    private void loadParts(int page) {
        // Cancelling the previous request makes its callback see isCanceled() and return early, so
        // a slow older reply can't overwrite the list or the paging state.
        if (quotePriceCall != null) {
            quotePriceCall.cancel();
        }
        // The query sends the saved token, the seller's company id as a string, the current type
        // and keyword, the page number and a page size of 10.
        quotePriceCall = ApiClient.getInstance(context).create(PartsApi.class).searchQuotePrice(
                (String) UserPreferences.get(context, "SP_Token", ""),
                String.valueOf(saleArea.getCompanyId()),
                "",
                searchType,
                searchKeyword,
                true,
                "samx",
                page,
                10);
        quotePriceCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartsQuotePrice>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPartsQuotePrice>> call, Response<WrapperRspEntity<YJLModelPartsQuotePrice>> response) {
                if (call.isCanceled()) {
                    return;
                }
                // Every uncancelled reply ends the progress dialog and the refresh spinner, and
                // hides the empty view before the list is rebuilt.
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                getEmptyLayout().hide();
                if (ApiResponseHelper.isSuccess(YJLPartsSearchMerActivity.this, response.body())) {
                    YJLModelPartsQuotePrice data = response.body().getData();
                    // Load-more is disabled once the requested page reaches the reported total.
                    // With a total of 3, page 3 ends paging, while page 2 re-enables it.
                    if (page >= data.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }

                    List<YJLModelPartsQueryOENew> list = data.getRows();
                    // Page 1 starts a fresh result set, so old rows are dropped and the counter
                    // restarts before rows are appended.
                    if (page == 1) {
                        parts.clear();
                        pageIndex = 1;
                    }
                    if (list != null && list.size() > 0) {
                        pageIndex++;
                        // Result mode is entered only when rows arrive, so a search that finds
                        // nothing stays on the search header and only shows the toast.
                        switchHeaderMode(false);
                        parts.addAll(list);
                    } else if (page == 1) {
                        showToast("亲，未获取到配件数据~");
                    }
                } else if (page == 1) {
                    showToast("亲，未获取到配件数据~");
                }

                refreshLayout.finishLoadMore(0);
                // Once the list is empty after this reply, the adapter shows the shared empty view
                // with an image and a message.
                if (partsAdapter.getData().size() == 0) {
                    BaseRecyclerViewAdapter adapter = partsAdapter;
                    EmptyLayout emptyLayout = getEmptyLayout();
                    emptyLayout.showImageAndText(R.drawable.error_empty_order, "亲，未获取到配件数据~");
                    adapter.setEmptyView(emptyLayout);
                }
                partsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartsQuotePrice>> call, Throwable throwable) {
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                // Both spinners are stopped because this failure may come from either a refresh or
                // a load-more.
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);
                // The error is turned into a response entity so that the empty view can show it. A
                // failure while rows are already shown leaves them on screen unchanged.
                WrapperRspEntity<?> entity = ApiResponseHelper.handleError(YJLPartsSearchMerActivity.this, throwable);
                if (partsAdapter.getData().size() == 0) {
                    BaseRecyclerViewAdapter adapter = partsAdapter;
                    EmptyLayout emptyLayout = getEmptyLayout();
                    emptyLayout.showError(entity);
                    adapter.setEmptyView(emptyLayout);
                }
            }
        });
    }

    private void initList() {
        // Must run after initViews, because it uses the recycler and refresh views found there.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        partsAdapter = new YJLPartsListMerAdapter(R.layout.item_activity_yjl_part_list_mer, parts);
        recyclerView.setAdapter(partsAdapter);

        partsAdapter.setOnItemClickListener(
                (adapter, view, position) -> onPartClick(adapter, view, position)
        );

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshEvent) {
                // Refresh always restarts from page 1, while load-more continues from the counter
                // kept by loadParts.
                loadParts(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshEvent) {
                loadParts(pageIndex);
            }
        });
    }

    private void initViews() {

        // Only the views this screen changes are kept in fields. Click listeners are registered
        // for back, chat, phone, cart, the OE and keyword tabs and the search button.
        RelativeLayout root = findViewById(R.id.rl_root);

        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title);

        chatButton = findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(this);
        phoneButton = findViewById(R.id.iv_phone);
        phoneButton.setOnClickListener(this);

        contentLayout = findViewById(R.id.rl_content);
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);

        shopCartButton = findViewById(R.id.iv_shop_cart);
        shopCartButton.setOnClickListener(this);
        // Starts invisible; switchHeaderMode then sets it gone or visible depending on the mode.
        shopCartButton.setVisibility(View.INVISIBLE);

        searchLayout = findViewById(R.id.rl_search);
        vinTab = findViewById(R.id.tv_vin);
        oeTab = findViewById(R.id.tv_oe);
        oeTab.setOnClickListener(this);
        keywordsTab = findViewById(R.id.tv_keywords);
        keywordsTab.setOnClickListener(this);

        scanButton = findViewById(R.id.iv_scan);
        searchInput = findViewById(R.id.et_content);
        searchButton = findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * Retry from the empty view always reloads from the first page with the progress dialog shown.
     */
    private void onEmptyRetry(EmptyLayout layout) {
        showProgressDialog();
        loadParts(1);
    }

    private void onPartClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        // Opens the quote screen for the tapped row and passes the seller, that part, and the type
        // and keyword that produced it, each under its own extra key.
        Intent intent = new Intent(context, YJLPartsQuotedPriceActivity.class);
        intent.putExtra("com.YJLPartsActivity.object", saleArea);
        intent.putExtra("com.YJLPartsActivity.object_part", parts.get(position));
        intent.putExtra("com.YJLPartsActivity.searchType", searchType);
        intent.putExtra("com.YJLPartsActivity.keyWord", searchKeyword);
        startActivity(intent);
    }

    // 拒绝请求权限
    private void onPermissionDenied(List<String> list) {
        // The dialog appears only when the library reports a permanent denial. Other denials do
        // nothing, and a later tap asks again.
        if (AndPermission.hasAlwaysDeniedPermission(this, list)) {
            showPermissionDialog(this, list, 20);
        }
    }

    private void checkPermissionDenied(List<String> list) {
        // Called on the grant path despite its name; it starts the VIN scanner for a result with
        // request code 6002.
        Intent intent = new Intent(this, EtopScanVinActivity.class);
        startActivityForResult(intent, 6002);
    }

    // 请求权限
    private void requestPermissions(String... permissions) {
        // Asks through the library with the shared rationale, then runs the scanner launch when
        // granted or the denial handler otherwise.
        AndPermission.with(this)
                .permission(permissions)
                .rationale(rationale)
                .onGranted(list -> checkPermissionDenied(list))
                .onDenied(list -> onPermissionDenied(list))
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                handleBack();
                break;
            case R.id.iv_chat:
                // Chat and phone act on the seller passed in at creation, using its company id and
                // phone number.
                openChatWithStaff(saleArea.getCompanyId());
                break;
            case R.id.iv_phone:
                AppUtils.callPhone(this, saleArea.getPhone());
                break;
            case R.id.iv_shop_cart:
                Intent intent = new Intent(this, YJLPartsShopCartActivity.class);
                startActivity(intent);
                break;
            // tab 切换事件
            case R.id.tv_vin:
                switchSearchType("vin");
                break;
            case R.id.tv_oe:
                switchSearchType("oe");
                break;
            case R.id.tv_keywords:
                switchSearchType("key");
                break;
            // 扫码以及搜索
            case R.id.iv_scan:
                // 申请照相权限
                requestPermissions(Manifest.permission.CAMERA);
                break;
            case R.id.bt_search:
                // 获取搜索字段
                searchKeyword = searchInput.getText().toString().trim();
                // 判断是否有传值
                if (searchType.equals("key")) {
                    if (TextUtils.isEmpty(searchKeyword)) {
                        showToast("请输入关键字 如：奥迪A6 大灯");
                        return;
                    }
                } else if (searchType.equals("oe")) {
                    // OE search needs at least 5 characters after trimming: "1234" is rejected
                    // with a toast, "12345" goes ahead.
                    if (searchKeyword.length() < 5) {
                        showToast("请输入5位及以上件号进行查询");
                        return;
                    }
                } else {
                    // Any other type, such as "vin", leaves the switch without sending a query.
                    break;
                }
                // 查询配件数据
                showProgressDialog();
                loadParts(1);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The seller comes from the same extra key that onPartClick passes on.
        saleArea = (YJLSaleArea) getIntent().getSerializableExtra("com.YJLPartsActivity.object");
        if (saleArea == null) {
            // Without that extra, onCreate returns before the layout is set, so none of the view
            // fields is assigned.
            return;
        }
        setContentView(R.layout.activity_yjl_parts_search_mer);
        // The order matters: the views must exist before the list is set up and before the type
        // and header modes style them.
        initViews();
        initList();
        switchSearchType("key");
        switchHeaderMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the outstanding request makes its callback return early, so it won't touch
        // this screen's views after it is destroyed.
        if (quotePriceCall != null) {
            quotePriceCall.cancel();
        }

        if (rawCall != null) {
            rawCall.cancel();
        }
        if (boolCall != null) {
            boolCall.cancel();
        }
        if (userInfoCall != null) {
            userInfoCall.cancel();
        }
    }

    @Override
    protected int getStatusBarColor() {
        // Colour resource returned to the base activity's status bar hook for this screen.
        return R.color.colorPrimary2;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return false;
    }
}
