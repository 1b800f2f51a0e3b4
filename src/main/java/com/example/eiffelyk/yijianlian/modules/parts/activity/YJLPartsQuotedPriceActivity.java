/*
 * Lists one seller's quotes for a single part, pulled 10 at a time from searchSuppliersByPromo
 * into a RecyclerView inside a SmartRefreshLayout. Pull-to-refresh, retry, sort and quote-change
 * events all restart at page 1, while load-more asks for pageIndex. When rows arrive from a
 * non-silent load, ChatPoller is pointed at the returned group so later quote changes trigger a
 * silent reload of page 1. Tapping a row opens its detail screen; tapping its price adds one unit
 * to the cart after checking the quote state and the cached profile-complete flag. onDestroy
 * detaches the poller listener, clears its status map and cancels pending requests.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.notice.poll.ChatPoller;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsQuotedPriceAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelHttpCreateCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartSuppliers;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsQueryOENew;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsSuppGoods;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.widget.EmptyLayout;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import lib.common.core.util.AppUtils;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class YJLPartsQuotedPriceActivity extends YJLBaseActivity implements View.OnClickListener {
    /**
     * Seller whose goods are listed; its company id scopes the search, and its name, phone and id
     * feed the title, call and chat actions.
     */
    private YJLSaleArea saleArea;
    private YJLModelPartsQueryOENew partQuery;
    private String searchType, keyWord;

    /**
     * Held so onDestroy can cancel the pending requests; each new request replaces the stored
     * call, so only the latest one can be cancelled.
     */
    private Call<WrapperRspEntity<YJLModelPartSuppliers>> suppliersCall;
    private Call<WrapperRspEntity> addToCartCall;
    private Call<WrapperRspEntity<Boolean>> checkCall;
    private Call<WrapperRspEntity<UserInfo>> userInfoCall;

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView chatButton;
    private ImageView phoneButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView cartButton;
    private TextView priceSortText;
    private TextView goodsCountText;

    private boolean hasRelated;
    /**
     * Positions from the adapter's click callbacks index straight into this list, and requestGoods
     * clears and appends to it.
     */
    private List<YJLModelPartsSuppGoods> goodsList = new ArrayList<>();
    private YJLPartsQuotedPriceAdapter goodsAdapter;
    /**
     * Next page for load-more. After page 1 returns rows it is reset to 1 then bumped to 2; page 2
     * with rows makes it 3. A page with no rows leaves it unchanged, so the next load-more asks
     * for the same page again.
     */
    private int pageIndex;
    /**
     * false means "price-desc" is sent; the price-sort view flips it, and later loads keep
     * whichever order was chosen last.
     */
    private boolean sortAscending = false;

    private EmptyLayout emptyLayout = null;

    /**
     * Built once on first use; its refresh listener goes through onRetry, which shows the progress
     * dialog and reloads page 1.
     */
    private EmptyLayout getEmptyLayout() {
        if (emptyLayout == null) {
            emptyLayout = new EmptyLayout(this);
            emptyLayout.setOnRefreshListener(layout -> onRetry(layout));
        }
        return emptyLayout;
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected boolean isKeyboardEnable() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saleArea = (YJLSaleArea) getIntent().getSerializableExtra("com.YJLPartsActivity.object");
        partQuery = getIntent().getParcelableExtra("com.YJLPartsActivity.object_part");
        searchType = getIntent().getStringExtra("com.YJLPartsActivity.searchType");
        keyWord = getIntent().getStringExtra("com.YJLPartsActivity.keyWord");
        // Without a sale area the screen returns before setContentView, so no views are bound, no
        // listeners are set and nothing is requested.
        if (saleArea == null)  {
            return;
        } else {
            setContentView(R.layout.activity_yjl_parts_quoted_price);
        }
        // Order matters: initList uses recyclerView and refreshLayout from initViews, and the
        // first request's callback needs both the refresh layout and the adapter.
        initViews();
        initList();
        titleText.setText(saleArea.getCompanyName());
        showProgressDialog();
        loadGoodsPage(1);
    }

    private void loadGoodsPage(int page) {
        // reload is true, so refresh, load-more and retry re-register the quote watcher whenever
        // they bring back rows.
        requestGoods(page, sortAscending, true);
    }

    private void loadGoodsPageSorted(int page, boolean reload) {
        // Used by quote-change events with reload false, so a poll-triggered reload does not
        // register the watcher again from inside its own callback.
        requestGoods(page, sortAscending, reload);
    }

    // reload: start watching quote changes for the returned group
    private void requestGoods(int page, boolean assending, boolean reload) {
        // {"<vehicle brand>":["<OE code>"]}
        String gids = String.format("{\"%s\":[\"%s\"]}", partQuery.getVehBrand(), partQuery.getOeCode());
        // Token comes from preferences with "" as fallback; the sort flag becomes "price-asc" or
        // "price-desc", and the page size is fixed at 10.
        suppliersCall = ApiClient.getInstance(context).create(PartsApi.class)
                .searchSuppliersByPromo(
                        (String)UserPreferences.get(context, "SP_Token", ""),
                        String.valueOf(saleArea.getCompanyId()),
                        "",
                        searchType,
                        keyWord,
                        assending ? "price-asc" : "price-desc",
                        gids,
                        "samx",
                        false,
                        false,
                        page,
                        10
                );

        suppliersCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartSuppliers>>() {
            @Override
            public void onResponse(
                    Call<WrapperRspEntity<YJLModelPartSuppliers>> call,
                    Response<WrapperRspEntity<YJLModelPartSuppliers>> response) {
                // Done for every response, successful or not, before the body is looked at, so the
                // spinners stop and a stale empty view is removed.
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                getEmptyLayout().hide();
                if (ApiResponseHelper.isSuccess(YJLPartsQuotedPriceActivity.this, response.body())) {
                    YJLModelPartSuppliers partSuppliers = response.body().getData();
                    hasRelated = !partSuppliers.isNotRelated();
                    // Example: with totalPage 3, page 3 marks no more data and page 2 re-enables
                    // load-more; a totalPage of 0 also ends paging on page 1.
                    if (page >= partSuppliers.getTotalPage()) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.setNoMoreData(false);
                    }
                    // Shows the server's total count, not the number of rows loaded so far.
                    goodsCountText.setText(String.format(Locale.getDefault(), "商品(%s)", String.valueOf(partSuppliers.getTotalSize())));
                    ArrayList<YJLModelPartsSuppGoods> goods = partSuppliers.getRows();
                    // Page 1 always starts the list over, so refresh, retry, sort and quote
                    // updates replace the rows instead of appending to them.
                    if (page == 1) {
                        goodsList.clear();
                        pageIndex = 1;
                    }
                    // pageIndex advances and the watcher is started only when this page actually
                    // returned rows.
                    if (goods != null && goods.size() > 0) {
                        pageIndex++;
                        goodsList.addAll(goods);
                        if (reload) {
                            watchQuotes(partSuppliers.getGroupName());
                        }
                    }
                }
                // Ends the load-more spinner whatever the outcome; on a failed page-1 response the
                // earlier rows stay in the list.
                refreshLayout.finishLoadMore(0);
                // The empty view is attached only when the adapter has no rows left after this
                // response.
                if (goodsAdapter.getData().size() == 0) {
                    BaseRecyclerViewAdapter adp = goodsAdapter;
                    EmptyLayout view = getEmptyLayout();
                    view.showImageAndText(R.drawable.error_empty_order, "亲，未获取到配件数据~");
                    adp.setEmptyView(view);
                }
                goodsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartSuppliers>> call, Throwable t) {
                // A call cancelled in onDestroy ends here before any view is touched.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                refreshLayout.finishRefresh(0);
                refreshLayout.finishLoadMore(0);

                // The error entity is shown in the empty view only when no rows are displayed;
                // existing rows are left as they are.
                WrapperRspEntity error = ApiResponseHelper.handleError(YJLPartsQuotedPriceActivity.this, t);
                if (goodsAdapter.getData().size() == 0) {
                    BaseRecyclerViewAdapter adp = goodsAdapter;
                    EmptyLayout view = getEmptyLayout();
                    view.showError(error);
                    adp.setEmptyView(view);
                }
            }
        });
    }

    /**
     * Adds one unit of the goods. On a successful add the cart icon, hidden since initViews, becomes
     * visible and the animation starts at the tapped price view.
     */
    private void addToCart(View view, YJLModelPartsSuppGoods goods) {
        // Quantity is always 1; the request is built from the goods' seller id and sku id.
        YJLModelHttpCreateCart data = new YJLModelHttpCreateCart(goods.getCompanyId(), goods.getId(), 1, "");

        String content = new Gson().toJson(data);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        addToCartCall = ApiClient.getInstance(context).create(PartsApi.class)
                .createCart(
                        (String)UserPreferences.get(context, "SP_Token", ""),
                        body
                );
        addToCartCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                // Closes the progress dialog opened in checkUserInfoThenAddToCart, on success and
                // on failure alike.
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(YJLPartsQuotedPriceActivity.this, response.body())) {
                    cartButton.setVisibility(View.VISIBLE);
                    CommonUtils.playAddToCartAnimationWithGravity(context, view, cartButton, rootLayout, 48);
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

    /**
     * The progress dialog stays up until the cart request or the profile check finishes. A cached
     * true flag skips the profile request entirely.
     */
    private void checkUserInfoThenAddToCart(View view, YJLModelPartsSuppGoods goods) {
        boolean isComplete = CacheUtil.getBoolean("is_user_info_complete");
        showProgressDialog();
        if (isComplete) {
            addToCart(view, goods);
        } else {
            userInfoCall = ApiClient.getInstance(context).create(ApiService.class).getProfile((String) UserPreferences.get(context, "SP_Token", ""));
            userInfoCall.enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<UserInfo>> call, Response<WrapperRspEntity<UserInfo>> response) {
                    // A non-empty name counts as a complete profile; it is cached so later adds
                    // skip this request, and the return leaves the dialog open for addToCart to
                    // close.
                    if (response.body() != null) {
                        UserInfo userInfo = response.body().getData();
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                            CacheUtil.putBoolean("is_user_info_complete", true);
                            addToCart(view, goods);
                            return;
                        } else {
                            // Reached when the profile or its name is missing; userInfo may be
                            // null here.
                            showCompleteInfoDialog(userInfo);
                        }
                    }
                    // Also covers a null body, in which case nothing else happens.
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
     * Each call sets the poller's inquiry to this OE code and group, replaces its listener and
     * starts it; the listener's data is ignored and only triggers a reload.
     */
    private void watchQuotes(String groupName) {
        ChatPoller.getInstance().updateInquiry(partQuery.getOeCode(), groupName);
        ChatPoller.getInstance().setInquiryListener(data -> onPriceUpdated(data));
        ChatPoller.getInstance().start();
    }

    private void initList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        goodsAdapter = new YJLPartsQuotedPriceAdapter(goodsList);
        recyclerView.setAdapter(goodsAdapter);
        // Row taps open the detail screen, while price taps start the add-to-cart path, with the
        // price view as the animation's starting point.
        goodsAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        goodsAdapter.setPriceListener((view, position, priceView) -> onAddToCartClick(view, position, priceView));
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadGoodsPage(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadGoodsPage(pageIndex);
            }
        });
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        chatButton = (ImageView) findViewById(R.id.iv_chat);
        chatButton.setOnClickListener(this);
        phoneButton = (ImageView) findViewById(R.id.iv_phone);
        phoneButton.setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        cartButton = (ImageView) findViewById(R.id.iv_shop_cart);
        cartButton.setOnClickListener(this);
        // The cart icon stays hidden until an add to the cart succeeds.
        cartButton.setVisibility(View.INVISIBLE);

        priceSortText = (TextView) findViewById(R.id.tv_price_sort);
        priceSortText.setOnClickListener(this);
        // Starts GONE, so the sort case in onClick can only fire once this view is made visible.
        priceSortText.setVisibility(View.GONE);

        goodsCountText = (TextView) findViewById(R.id.tv_number);
    }

    /**
     * Checks run in order and the first match shows its toast: unconfirmed, then expired, then
     * awaiting price confirmation. onItemClick applies the same three checks with the same
     * messages.
     */
    private boolean canAddToCart(YJLModelPartsSuppGoods goods) {
        if (goods.isNotConfirm()) {
            showToast("卖家未确认");
        } else if (goods.isExpired()) {
            showToast("报价已过期");
        } else if (goods.isNeedConfirmPrice()) {
            showToast("待卖家确认");
        } else {
            return true;
        }
        return false;
    }

    private void onRetry(EmptyLayout layout) {
        showProgressDialog();
        loadGoodsPage(1);
    }

    /**
     * Silent reload of page 1 in the current sort order: no progress dialog, and reload is false
     * so the watcher is not restarted.
     */
    private void onPriceUpdated(Map data) {
        loadGoodsPageSorted(1, false);
    }

    private void onItemClick(BaseRecyclerViewAdapter adapter, View view, int position) {
        YJLModelPartsSuppGoods goods = goodsList.get(position);
        if (goods.isNotConfirm()) {
            showToast("卖家未确认");
        } else if (goods.isExpired()) {
            showToast("报价已过期");
        } else if (goods.isNeedConfirmPrice()) {
            showToast("待卖家确认");
        } else {
            // Only a quote that passed all three checks opens the detail screen, keyed by sku id
            // and seller id.
            Intent intent = new Intent(context, YJLPartsGoodsDetailsActivity.class);
            intent.putExtra("intent_skuid", goods.getId());
            intent.putExtra("intent_sellerid", goods.getCompanyId());
            startActivity(intent);
        }
    }

    private void onAddToCartClick(View view, int position, View priceView) {
        YJLModelPartsSuppGoods goods = goodsList.get(position);
        if (canAddToCart(goods)) {
            checkUserInfoThenAddToCart(priceView, goodsList.get(position));
        }
    }

    /**
     * The dialog is dismissed before leaving; with a null userInfo the edit screen opens without
     * prefilled phone, name or areas.
     */
    private void goToEditUser(UserInfo userInfo, ConfirmDialog dlg) {
        dlg.dismiss();
        Intent intent = new Intent(context, YJLUserEditActivity.class);
        if (userInfo != null) {
            intent.putExtra("INTENT_Phone", userInfo.getPhone());
            intent.putExtra("INTENT_Name", userInfo.getName());
            intent.putExtra("INTENT_Areas", userInfo.getAreas());
        }
        startActivity(intent);
    }

    private void showCompleteInfoDialog(UserInfo userInfo) {
        ConfirmDialog dlg = new ConfirmDialog(this);
        dlg.setTitle("待完善");
        dlg.setMessage(getString(R.string.view_yjl_welcome_dialog_content_tip_2));
        dlg.setNegativeButton("先逛逛", null);
        dlg.setPositiveButton("去完善", clickedDlg -> {
            goToEditUser(userInfo, clickedDlg);
        });
        dlg.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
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
                // The assignment inside the call flips the field before it is read, so false
                // becomes true and "price-asc" is sent; reload false keeps the current watcher
                // registration.
                requestGoods(1, sortAscending = !sortAscending, false);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller is a shared singleton, so its listener is cleared to stop it calling into
        // this destroyed screen, and its status map is emptied for the next user.
        ChatPoller.getInstance().setInquiryListener(null);
        ChatPoller.getInstance().getStatusMap().clear();

        // Cancelled calls reach onFailure with isCanceled true; the supplier callback then returns
        // at once, and the cart and profile callbacks only close the dialog.
        if (suppliersCall != null) {
            suppliersCall.cancel();
        }

        if (addToCartCall != null) {
            addToCartCall.cancel();
        }

        if (checkCall != null) {
            checkCall.cancel();
        }

        if (userInfoCall != null) {
            userInfoCall.cancel();
        }
    }
}
