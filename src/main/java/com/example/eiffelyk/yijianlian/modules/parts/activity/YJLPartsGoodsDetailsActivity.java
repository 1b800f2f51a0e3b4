/*
 * Shows one part's details for the sku and seller passed in the launching intent, and lets the
 * user add it to the cart or change its cart quantity. onCreate binds the views and listeners,
 * then starts the detail request and, for a logged-in user, a cart-list request. The detail
 * response is stored in goodsDetail and drawn by bindGoodsDetail, which also sets the price and
 * stock texts, whether the add button is enabled, and the cart widget's limits. Adding first
 * checks login, then relation, then profile completeness before the create request runs. Quantity
 * changes from the cart widget go to updateCartQty, which takes the cart id from CartCache and
 * rolls the widget back to cartQty when the update fails.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.base.photoview.YJLPhotoViewActivity;
import com.example.eiffelyk.yijianlian.modules.cart.CartCache;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.GoodsImageAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.ReplacementAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelCarts;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelHttpCreateCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsGoodsDetail;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.UserInfo;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.YJLNoScrollGridView;
import com.example.eiffelyk.yijianlian.view.YJLNoScrollListView;
import com.example.eiffelyk.yijianlian.view.YJLShoppingCart;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;
import lib.common.core.util.LogUtils;
import lib.common.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 类描述：商品详情
 */
public class YJLPartsGoodsDetailsActivity extends YJLBaseActivity {
    /**
     * Serves as the container for the add-to-cart animation started after a successful create
     * request.
     */
    private RelativeLayout     rootLayout;           // 根布局
    private YJLTitleBar        titleBar;             // 顶部栏
    private YJLShoppingCart    shoppingCart;         // 购物车
    private Button             addButton;            // 加入购物车按钮
    private View               dividerLine;          // 底部分割线
    private ScrollView         scrollView;           // 内容滚动视图
    private TextView           titleNameText;        // 标题名称
    private ImageView          ownLabelImage;        // 自有标
    private TextView           priceText;            // 价格文本
    private TextView           stockText;            // 库存文本
    private TextView           orderLibraryText;     // 订库文本
    private TextView           minNumberText;        // 起订量文本
    private TextView           oeText;               // OE号文本
    private TextView           promotionText;        // 促销内容文本
    private TextView           nameText;             // 名称文本
    private TextView           supplierText;         // 供应商文本
    private TextView           originText;           // 产地文本
    private TextView           natureText;           // 性质文本
    private TextView           carsText;             // 适配车型文本
    private TextView           unitText;             // 单位文本
    private TextView           lengthText;           // 长文本
    private TextView           widthText;            // 宽文本
    private TextView           heightText;           // 高文本
    private TextView           volumeText;           // 体积文本
    private TextView           weightText;           // 重量文本
    private LinearLayout       replacementsLayout;   // 替换件布局
    private YJLNoScrollListView        replacementsList;     // 替换件列表
    private YJLNoScrollGridView        imageGrid;            // 图片表格
    private TextView           noPicHintText;        // 无图提示文本

    /**
     * Defaults to 0 when the intent carries no seller extra, and is then sent to the server as
     * "0".
     */
    private int                sellerId;             // 供应商Id
    private int                skuId;                // 商品Id
    /**
     * The last quantity the server accepted for this item. It starts from the intent, is replaced
     * only after a successful update, and is the value the widget falls back to when an update
     * fails. A value above 0 makes bindGoodsDetail show the cart widget instead of the add button.
     */
    private int                cartQty;              // 购物车数量

    /**
     * Stays null until the first successful detail response. The image grid and the add button
     * become usable only after it is set, so their handlers read it without a null check.
     */
    private YJLModelPartsGoodsDetail          goodsDetail;          // 商品详情数据

    /**
     * Each Call field holds the latest request of its kind so onDestroy can cancel it. A new
     * request replaces the field, so only the most recent one of each kind gets cancelled.
     */
    private Call<WrapperRspEntity>                    cartCreateCall;         // 创建购物车服务
    private Call<WrapperRspEntity<YJLModelCarts>>             cartUpdateCall;         // 更新购物车服务
    private Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>      cartListCall;           // 获取购物车服务
    private Call<WrapperRspEntity<YJLModelPartsGoodsDetail>>          goodsDetailCall;        // 获取商品详情服务
    private Call<WrapperRspEntity<UserInfo>>          userInfoCall;           // 获取用户信息服务
    private Call<WrapperRspEntity<Integer>>                   countCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取intent传递的skuId和sellerId，和购物车数量
        skuId = getIntent().getIntExtra("intent_skuid", 0);
        sellerId = getIntent().getIntExtra("intent_sellerid", 0);
        cartQty = getIntent().getIntExtra("intent_qty", 0);
        // 设置布局
        setContentView(R.layout.activity_yjl_part_goodsdetails);
        // 获取根控件
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        // 获取标题栏
        titleBar = (YJLTitleBar) findViewById(R.id.act_yjl_part_goodsDetitle_title);
        // 获取底部布局
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.act_yjl_part_goodsDetitle_LinearLayout);
        // 获取购物车控件
        shoppingCart = (YJLShoppingCart) findViewById(R.id.act_yjl_part_goodsDetitle_YJLShoppingCart);
        // 获取加入购物车按钮
        addButton = (Button) findViewById(R.id.act_yjl_part_goodsDetitle_btn);
        // 获取底部分割线
        dividerLine = findViewById(R.id.act_yjl_part_goodsDetitle_line);
        // 获取滚动视图
        scrollView = (ScrollView) findViewById(R.id.act_yjl_part_goodsDetitle_scroll);
        // 获取商品名称
        titleNameText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_titl_Name);
        // 获取商品图片
        ImageView imageIcon = (ImageView) findViewById(R.id.item_act_yjl_part_cart_image_icon);
        // 获取商品价格文本
        priceText = (TextView) findViewById(R.id.item_act_yjl_part_cart_text_price);
        // 获取商品OE号
        oeText = (TextView) findViewById(R.id.item_act_yjl_part_cart_text_OE);
        // 获取商品库存
        stockText = (TextView) findViewById(R.id.item_act_yjl_part_cart_text_num);
        // 获取商品名称
        nameText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_Name);
        // 获取商品供应商
        supplierText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_Supp);
        // 获取商品产地
        originText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_Origin);
        // 获取商品性质
        natureText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_Nature);
        // 获取商品适用车型
        carsText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_forCars);
        // 获取商品单位
        unitText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_danwei);
        // 获取商品长
        lengthText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_long);
        // 获取商品宽
        widthText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_wight);
        // 获取商品高
        heightText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_high);
        // 获取商品体积
        volumeText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_Volume);
        // 获取商品重量
        weightText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_weight);
        // 获取替换件布局
        replacementsLayout = (LinearLayout) findViewById(R.id.act_yjl_part_goodsdetails_linear_replacements);
        // 获取替换件列表
        replacementsList = (YJLNoScrollListView) findViewById(R.id.act_yjl_part_goodsdetails_list_replacements);
        // 获取商品图片表格
        imageGrid = (YJLNoScrollGridView) findViewById(R.id.act_yjl_part_goodsdetails_grid_image);
        // 获取无图提示栏
        noPicHintText = (TextView) findViewById(R.id.act_yjl_part_goodsdetails_txt_hintNoPic);
        //获取订库文本
        orderLibraryText = (TextView) findViewById(R.id.tv_order_library);
        //获取自有标
        ownLabelImage = (ImageView) findViewById(R.id.iv_own_label);
        //获取起订量文本
        minNumberText = (TextView) findViewById(R.id.tv_min_number);
        //促销内容文本
        promotionText = (TextView) findViewById(R.id.tv_promotion_content);
        // 加入购物车按钮默认不可见
        addButton.setVisibility(View.GONE);
        // 购物车默认不可见
        shoppingCart.setVisibility(View.GONE);
        // 标题栏的左图标设置点击事件
        titleBar.setLeftImageOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 结束当前Activity
                finish();
            }
        });
        // 标题栏的右图标设置点击事件
        titleBar.setRightImageOnClickListener(v -> {
            // 打开购物车
            openCart(v);
        });
        // 商品图片表格设置点击事件
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The grid has no adapter until bindImages runs after goodsDetail is set, so
            // goodsDetail is non-null whenever a cell can be tapped. The position indexes the same
            // list that is passed as the URL list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 启动图片浏览界面
                Intent intent = new Intent(context, YJLPhotoViewActivity.class);
                // 设置启动下标
                intent.putExtra("intent_position", position);
                // 设置图片列表
                intent.putStringArrayListExtra("intent_urls", (ArrayList<String>) goodsDetail.getImageUrls());
                startActivity(intent);
            }
        });
        // 加入购物车按钮设置点击事件
        addButton.setOnClickListener(new View.OnClickListener() {
            // The checks run in a fixed order: login first, then relation (related users go to the
            // contact call), then profile completeness inside checkUserInfoAndAddToCart.
            @Override
            public void onClick(View view) {
                // 判断是否已经登录
                if (!CommonUtils.isLoggedIn()) {
                    navigateTo(YJLUserLoginActivity.class);
                    return;
                }
                // goodsDetail is non-null here because the button is only made visible inside
                // bindGoodsDetail after the null check.
                if (goodsDetail.isNotRelated()) {
                    CommonUtils.callAllianceContact(YJLPartsGoodsDetailsActivity.this);
                    return;
                }
                checkUserInfoAndAddToCart(view);
            }
        });
        // 购物车数量改变的监听器
        shoppingCart.setOnCountChangeListener(new YJLShoppingCart.OnCountChangeListener() {

            // Each count change from the widget triggers one server update. The widget shows the
            // new count right away and is reset to cartQty if the update fails.
            @Override
            public void onCountChanged(YJLShoppingCart view, int count) {
                // 更新购物车
                updateCartQty(count);
            }
        });
        // 加载商品详情
        loadGoodsDetail(skuId, sellerId);
        // 刷新购物车数量
        refreshCartBadge();
    }

    /**
     * Cancelling a pending call makes its callback's onFailure see isCanceled() as true, so no
     * error is reported after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消购物车网络连接
        if (cartCreateCall != null) {
            cartCreateCall.cancel();
        }
        // 取消商品详情网络连接
        if (goodsDetailCall != null) {
            goodsDetailCall.cancel();
        }
        // 取消购物列表
        if (cartListCall != null) {
            cartListCall.cancel();
        }
        // 取消购物车网络连接
        if (cartUpdateCall != null) {
            cartUpdateCall.cancel();
        }
        // 取消商品数量网络连接
        if (countCall != null) {
            countCall.cancel();
        }
        // 取消用户信息网络连接
        if (userInfoCall != null) {
            userInfoCall.cancel();
        }
    }

    /**
     * 加入购物车
     */
    private void httpPostCartsCreate(View v) {
        // 显示加载条对话框
        showProgressDialog();
        // 实例化创建购物车的请求对象
        YJLModelHttpCreateCart createCart = new YJLModelHttpCreateCart(sellerId, skuId, 1, "");
        Gson gson = new Gson();
        String value = gson.toJson(createCart);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        // The token is read from preferences with an empty string as the default, and this same
        // pattern is used for every request in the class.
        cartCreateCall = ApiClient.getInstance(context).create(PartsApi.class).createCart((String) UserPreferences.get(context, "SP_Token", ""),
                body);
        cartCreateCall.enqueue(new Callback<WrapperRspEntity>() {

            @Override
            public void onResponse(Call<WrapperRspEntity> call,
                    Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // The raw body, which may be null, goes to ApiResponseHelper to judge success.
                // Nothing else in the UI changes on a rejected create.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // 播放添加购物车动画
                    CommonUtils.playAddToCartAnimation(context, v, titleBar.getRightImageView(), rootLayout);
                    // Marks the result as OK so the screen that started this one can tell an item
                    // was added.
                    setResult(RESULT_OK);
                    // 刷新购物车数量提示
                    refreshCartBadge();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                // A cancelled call gets no error message. The progress dialog is dismissed in both
                // cases.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * 刷新购物车数量提示
     */
    private void refreshCartBadge() {
        // For a logged-out user the method returns before any request or progress dialog, so the
        // badge is left untouched.
        if (!CommonUtils.isLoggedIn()) {
            return;
        }
        showProgressDialog();
        cartListCall = ApiClient.getInstance(context).create(PartsApi.class).getCartList((String) UserPreferences.get(context, "SP_Token", ""));
        cartListCall.enqueue(new Callback<WrapperRspEntity<ArrayList<YJLModelPartsCart>>>() {

            @Override
            public void onResponse(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call,
                    Response<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // CartCache is the shared store that both the badge count and updateCartQty's
                    // cart-id lookup read from.
                    CartCache.setCarts(response.body().getData());
                    titleBar.setRightMsgNum(CartCache.getCartCount());
                    // Broadcasts a refresh so other screens listening on BroadcastAction.ACTION
                    // can reload their cart data.
                    sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<ArrayList<YJLModelPartsCart>>> call, Throwable t) {
                call.isCanceled();
                // A failed cart-list request shows no error, and the badge keeps its previous
                // number.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 加载商品详情
     * 
     * @param skuId 商品Id
     * @param sellerId 供应商Id
     */
    private void loadGoodsDetail(int skuId, int sellerId) {
        // The ids are sent as decimal strings, built by string concatenation.
        goodsDetailCall = ApiClient.getInstance(context).create(PartsApi.class).getPartDetail(skuId + "", (String) UserPreferences.get(context, "SP_Token", ""),
                sellerId + "");
        // 显示加载进度对话框
        showProgressDialog();
        goodsDetailCall.enqueue(new Callback<WrapperRspEntity<YJLModelPartsGoodsDetail>>() {

            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelPartsGoodsDetail>> call,
                    Response<WrapperRspEntity<YJLModelPartsGoodsDetail>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // The data is stored before binding. A success response with null data reaches
                    // bindGoodsDetail's null branch, which hides the controls and shows a toast.
                    goodsDetail = response.body().getData();
                    LogUtils.log(logTag, "yjlModelPartsGoodsDetail.toString()=="+goodsDetail);
                    // 绑定商品详情数据
                    bindGoodsDetail();
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelPartsGoodsDetail>> call, Throwable t) {
                // 停止进度条
                dismissProgressDialog();
                // Errors are shown only for real failures, not for cancellation in onDestroy.
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * 更新购物车数量
     */
    private void updateCartQty(final int qty) {
        // The cart id comes from the cache that refreshCartBadge fills. A value of 0 or less means
        // no cart row is known for this sku and seller, so a create request is sent instead of an
        // update.
        final int cartId = CartCache.findCartId(skuId, sellerId);
        if (cartId <= 0) {
            // 创建购物车
            httpPostCartsCreate(null);
            return;
        }
        // The JSON is built by hand with the quantity as a string; for example, qty 3 gives
        // {"qty":"3"}.
        String value = "{\"qty\":\"" + qty + "\"}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), value);
        cartUpdateCall = ApiClient.getInstance(context).create(PartsApi.class).updateCart(cartId + "", (String) UserPreferences.get(context, "SP_Token", ""), body);
        // 显示加载进度对话框
        showProgressDialog();
        cartUpdateCall.enqueue(new Callback<WrapperRspEntity<YJLModelCarts>>() {

            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelCarts>> call,
                    Response<WrapperRspEntity<YJLModelCarts>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    // Only a successful update moves cartQty, so cartQty stays the value to roll
                    // back to on failure.
                    cartQty = qty;
                    shoppingCart.setQuantity(cartQty);
                    CartCache.updateQty(cartId, cartQty);
                    // The sku and seller ids go with the broadcast so listeners can update the
                    // matching cart row.
                    sendActionWithExts(BroadcastAction.ACTION,
                            "BroadCase_INTENT_type_carts_update",
                            skuId, sellerId);
                } else {
                    // A rejected update rolls the widget and cache back to the last accepted
                    // quantity. For example, moving from 2 to 3 and being rejected puts both back
                    // to 2.
                    shoppingCart.setQuantity(cartQty);
                    CartCache.updateQty(cartId, cartQty);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelCarts>> call, Throwable t) {
                // 停止进度条
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                    // After a network failure the widget and cache are also restored, but this is
                    // skipped when the call was cancelled.
                    shoppingCart.setQuantity(cartQty);
                    CartCache.updateQty(cartId, cartQty);
                }
            }
        });
    }

    /**
     * 检查用户信息是否完善后加入购物车
     *
     * @param v View
     */
    private void checkUserInfoAndAddToCart(View v) {
        // The cached flag lets the profile request be skipped once a user with a non-empty name
        // has been seen.
        boolean isUserInfoComplete = CacheUtil.getBoolean("is_user_info_complete");
        // 显示加载进度
        showProgressDialog();
        // 判断是否已经完善信息
        if (isUserInfoComplete) {
            // The create request is sent right away, and its callback dismisses the progress
            // dialog.
            httpPostCartsCreate(v);

        } else {
            userInfoCall = ApiClient.getInstance(context).create(ApiService.class).getProfile((String) UserPreferences.get(context, "SP_Token", ""));
            // 加载用户信息
            userInfoCall.enqueue(new Callback<WrapperRspEntity<UserInfo>>() {
                @Override
                public void onResponse(Call<WrapperRspEntity<UserInfo>> call,
                        Response<WrapperRspEntity<UserInfo>> response) {
                    // A null body skips both the create request and the dialog and only dismisses
                    // the progress dialog.
                    if (response.body() != null) {
                        UserInfo userInfo = response.body().getData();
                        // Completeness is judged only by a non-empty name. Once it passes, the
                        // flag is stored so later adds skip this request.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                            CacheUtil.putBoolean("is_user_info_complete", true);
                            // The return skips the dismiss below, so the progress dialog stays up
                            // until the create request's callback closes it.
                            httpPostCartsCreate(v);
                            return;
                        }
                        // 需要完善信息,弹出提示框
                        showCompleteInfoDialog(userInfo);
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(Call<WrapperRspEntity<UserInfo>> call,
                        Throwable t) {
                    dismissProgressDialog();
                    if (!call.isCanceled()) {
                        ApiResponseHelper.handleError(context, t);
                    }
                }
            });
        }
    }

    /**
     * 打开购物车
     * @param v View
     */
    private void openCart(View v) {
        // 判断是否已经登录
        if (CommonUtils.isLoggedIn()) {
            // 页面跳转
            navigateTo(YJLPartsShopCartActivity.class);
        } else {
            // This is the same login activity that the imported name refers to, written out in
            // full.
            navigateTo(com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserLoginActivity.class);
        }
    }

    /**
     * 去登录
     * @param v View
     */
    private void goLogin(View v) {
        // Hooked to priceText as a method reference when the user is logged out, so tapping the
        // price opens login.
        startActivity(new Intent(this, YJLUserLoginActivity.class));
    }


    /**
     * 绑定商品详情数据
     */
    private void bindGoodsDetail() {
        // Null data leaves both purchase controls hidden and stops before any field is bound.
        if (goodsDetail == null) {
            addButton.setVisibility(View.GONE);
            shoppingCart.setVisibility(View.GONE);
            showToast("亲，网络异常，未获取到数据");
            return;
        }
        // 显示商品名称
        titleNameText.setText(!TextUtils.isEmpty(goodsDetail.getStdName()) ? goodsDetail.getStdName() : goodsDetail.getOeName());
        // 显示OE号
        oeText.setText(getString(com.example.eiffelyk.yijianlian.zply.R.string.item_activity_yjl_part_supp_list_header_text_OE, goodsDetail.getStdOeCode()));
        // 起订量文本默认隐藏
        minNumberText.setVisibility(View.GONE);
        //最小订购数量
        String swMinBuyQty = goodsDetail.getSwMinBuyQty();
        //现货库存字符串
        String spotStockQty = goodsDetail.getSpotQty();
        //订库字符串
        String bookStockQty = goodsDetail.getBookQty();
        //现货库存
        int spotQty = TextUtils.isEmpty(spotStockQty)? 0 : (int) Math.floor(Double.parseDouble(spotStockQty));
        //订库库存
        int bookQty = TextUtils.isEmpty(bookStockQty)? 0 : (int) Math.floor(Double.parseDouble(bookStockQty));
        //订购数量最小值
        int minQty = TextUtils.isEmpty(swMinBuyQty)? 1 : (int) Math.floor((Double.parseDouble(swMinBuyQty) < 1) ? 1 : Math.floor(Double.parseDouble(swMinBuyQty)));
        // The unit name is added to the price after a slash and also fills the unit label further
        // down.
        String unitName = goodsDetail.getSwUnitName();
        // When the relation is "m", the platform price and the raw stock quantity are shown, the
        // own-label icon appears, and both the add button and the cart widget are hidden.
        if ("m".equals(goodsDetail.getRelation())) {
            // 显示价格
            SpanUtil.SpanBuilder priceBuilder = SpanUtil.of("平台价：");
            // Builds, for example, "¥ 12.5/个", or "¥ 12.5" when the unit is empty, or "¥ -" when
            // isNoPrice is true.
            priceBuilder.setText("¥ " + (goodsDetail.isNoPrice()? "-" : (goodsDetail.getPrice() + (TextUtils.isEmpty(unitName)? "" : ("/" + unitName)))));
            priceBuilder.setForegroundColor(context.getResources().getColor(R.color.colorPrice));
            priceText.setText(priceBuilder.build());

            // 显示库存
            String stockQty = goodsDetail.getStockQty();
            SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
            stockBuilder.setText(stockQty);
            stockBuilder.setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700));
            stockText.setText(stockBuilder.build());
            orderLibraryText.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            shoppingCart.setVisibility(View.GONE);
            ownLabelImage.setVisibility(View.VISIBLE);
            // The upper limit is the stock floored to a whole number, so "7.9" gives 7 and an
            // empty string gives 0. A non-empty value must be numeric for parseDouble.
            shoppingCart.setMaxCount(TextUtils.isEmpty(stockQty) ? 0 : (int) Math.floor(Double.parseDouble(stockQty)));
        } else {
            orderLibraryText.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.VISIBLE);
            shoppingCart.setVisibility(View.VISIBLE);
            ownLabelImage.setVisibility(View.GONE);
            SpanUtil.SpanBuilder priceBuilder = SpanUtil.of("订货价：");
            priceBuilder.setText("¥ " + (goodsDetail.isNoPrice() ? "-" : (goodsDetail.getPrice() + (TextUtils.isEmpty(unitName)? "" : ("/" + unitName)))));
            priceBuilder.setForegroundColor(context.getResources().getColor(R.color.colorPrice));
            priceText.setText(priceBuilder.build());

            // When stock is enough, "有货" is shown instead of numbers, the order-stock line is
            // hidden, and the widget has no practical upper limit.
            if (goodsDetail.isStockEnough()) {
                SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
                stockBuilder.setText("有货");
                stockBuilder.setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700));
                stockText.setText(stockBuilder.build());
                orderLibraryText.setVisibility(View.GONE);
                // A price of 0 or less keeps the button disabled even when stock is enough.
                if (goodsDetail.getPrice() > 0) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
                shoppingCart.setMaxCount(Integer.MAX_VALUE);
            } else {
                SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("现货库：");
                stockBuilder.setText(spotStockQty);
                stockBuilder.setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700));
                stockText.setText(stockBuilder.build());

                // The order-stock line appears only when its floored value is above 0.
                if (!TextUtils.isEmpty(bookStockQty) && bookQty > 0) {
                    orderLibraryText.setVisibility(View.VISIBLE);
                    SpanUtil.SpanBuilder bookBuilder = SpanUtil.of("订货库：");
                    bookBuilder.setText(bookStockQty);
                    bookBuilder.setForegroundColor(context.getResources().getColor(R.color.COLOR_FF6700));
                    orderLibraryText.setText(bookBuilder.build());
                } else orderLibraryText.setVisibility(View.GONE);

                // Spot and order stock are floored and added together, then compared with the
                // minimum buy quantity. That minimum is floored and raised to at least 1, and is 1
                // when empty, so "2.5" gives 2 and "0.3" gives 1. For example, spot "3.0" plus
                // order "2" makes 5, which meets a minimum of 2, so the button is enabled when the
                // price is above 0.
                if (goodsDetail.getPrice() > 0 && ((spotQty + bookQty) >= minQty)) {
                    addButton.setEnabled(true);
                } else {
                    addButton.setEnabled(false);
                }
                // The combined stock also caps the cart widget, so with spot 3 and order 2 the
                // quantity cannot go above 5.
                shoppingCart.setMaxCount(spotQty + bookQty);
            }
            // The widget's lower bound is the same minimum buy quantity used in the enable check.
            shoppingCart.setMinCount(minQty);
            shoppingCart.setPrice(goodsDetail.getPrice());
            // A positive cartQty means the item is already in the cart. The widget then replaces
            // the add button, and the minimum quantity note appears only when the minimum is above
            // 1.
            if (cartQty > 0) {
                shoppingCart.setVisibility(View.VISIBLE);
                shoppingCart.setQuantity(cartQty);
                if (minQty > 1) {
                    minNumberText.setText(String.format(Locale.getDefault(), "起订量：%d", minQty));
                    minNumberText.setVisibility(View.VISIBLE);
                }
            } else {
                addButton.setVisibility(View.VISIBLE);
                shoppingCart.setVisibility(View.GONE);
                minNumberText.setVisibility(View.GONE);
            }
            //判断是否已经登录
            if (CommonUtils.isLoggedIn()) {
                // Runs after the stock checks, so for a logged-in related user isCanNotOrder can
                // only keep or clear the enabled state set above.
                if (!goodsDetail.isNotRelated()) {
                    addButton.setEnabled(addButton.isEnabled() && !goodsDetail.isCanNotOrder());
                } else {
                    // 标题名称前不显示小图标
                    titleNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // 隐藏标题右边的广告
                    promotionText.setVisibility(View.GONE);
                    priceText.setText("订货价：查看价格");
                    // Users who are not related see no price. Tapping it shows a permission toast,
                    // and stock is shown only as in stock or out of stock.
                    priceText.setOnClickListener(v -> ToastUtils.show(null, "您的权限不够，请联系管理员"));
                    SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
                    stockBuilder.setText(goodsDetail.isStockEnough()? "有货" : "无货");
                    stockBuilder.setForegroundColor(getResources().getColor(R.color.COLOR_171C24));
                    stockText.setText(stockBuilder.build());
                    // The button is enabled here so that tapping it reaches the click listener's
                    // contact call instead of an add.
                    addButton.setEnabled(true);
                }
            } else {
                // 标题名称前不显示小图标
                titleNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // 隐藏标题右边的广告
                promotionText.setVisibility(View.GONE);
                priceText.setText("订货价：登录后可查看");
                // A logged-out user sees a login prompt instead of the price, and tapping it opens
                // the login screen.
                priceText.setOnClickListener(this::goLogin);
                SpanUtil.SpanBuilder stockBuilder = SpanUtil.of("库存数：");
                stockBuilder.setText("有货");
                stockBuilder.setForegroundColor(getResources().getColor(R.color.COLOR_171C24));
                stockText.setText(stockBuilder.build());
                // The button is enabled so that tapping it reaches the listener's login redirect,
                // whatever the stock figures are.
                addButton.setEnabled(true);
            }
        }
        // This runs after both relation branches. The final visibility of the promotion icon and
        // text depends only on whether the promotion text is empty.
        if (TextUtils.isEmpty(goodsDetail.getPromotion())) {
            // 标题名称前不显示小图标
            titleNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 隐藏标题右边的广告
            promotionText.setVisibility(View.GONE);
        } else {
            // 标题名称前显示小图标
            titleNameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.label_promotion, 0, 0, 0);
            // 显示促销内容文本
            promotionText.setVisibility(View.VISIBLE);
            promotionText.setText(goodsDetail.getPromotion());
        }

        // The final visibility of the price, stock and order-stock texts depends only on the
        // relation. When it is not "m", all three end up hidden after being filled above.
        if ("m".equals(goodsDetail.getRelation())) {
            // 显示价格和库存文本
            priceText.setVisibility(View.VISIBLE);
            stockText.setVisibility(View.VISIBLE);
            orderLibraryText.setVisibility(View.GONE);

        } else {
            // 隐藏价格和库存文本
            priceText.setVisibility(View.GONE);
            stockText.setVisibility(View.GONE);
            orderLibraryText.setVisibility(View.GONE);
        }
        // 显示商品名称
        nameText.setText(TextUtils.isEmpty(goodsDetail.getOeName()) ? goodsDetail.getStdName() : goodsDetail.getOeName());
        // 显示品牌
        supplierText.setText(goodsDetail.getSwBrand());
        // 显示产地
        originText.setText(goodsDetail.getSwProductionPlace());
        String vehSeries = goodsDetail.getVehSeries();
        // Several vehicle series are joined by "|". For example, "A|B|C" becomes three lines, and
        // only the first line, "A", is coloured.
        if (vehSeries != null && vehSeries.contains("|")) {
            // 显示适配车型
            vehSeries = vehSeries.replace("|", "\n");
            SpannableStringBuilder vehSerieSpannableStringBuilder;
            // Context.getColor exists only from API 23, so older devices read the colour through
            // Resources.getColor.
            if (Build.VERSION.SDK_INT >= 23) {
                vehSerieSpannableStringBuilder = new SpannableStringBuilder(vehSeries);
                // The span runs from index 0 to the first newline, which covers exactly the first
                // vehicle line.
                vehSerieSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getColor(R.color.COLOR_FF6700)), 0, vehSeries.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                vehSerieSpannableStringBuilder = new SpannableStringBuilder(vehSeries);
                vehSerieSpannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.COLOR_FF6700)), 0, vehSeries.indexOf("\n"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            carsText.setText(vehSerieSpannableStringBuilder);
        } else
            // 显示适配车型
            carsText.setText(vehSeries);

        // 显示性质
        natureText.setText(goodsDetail.getProperty());
        // 显示长
        lengthText.setText(goodsDetail.getSwLength());
        // 显示单位
        unitText.setText(getResources().getString(R.string.act_yjl_part_goodsdetails_txt_danwei, unitName));
        // 显示宽
        widthText.setText(goodsDetail.getSwWidth());
        // 显示高
        heightText.setText(goodsDetail.getSwHeight());
        // 显示体积
        volumeText.setText(goodsDetail.getSwVolume());
        // 显示重量
        weightText.setText(goodsDetail.getSwWeight());
        // The replacement section is shown only for a non-null, non-empty list. Otherwise the
        // whole section is hidden.
        if (goodsDetail.getReplacements() != null && goodsDetail.getReplacements().size() > 0) {
            // 替换件表格等于可见
            replacementsLayout.setVisibility(View.VISIBLE);
            // 实例化替换件适配器
            ReplacementAdapter adapter = new ReplacementAdapter(context, goodsDetail.getReplacements());
            // 设置替换件列表的适配器
            replacementsList.setAdapter(adapter);
        } else
            // 替换件表格等于不可见
            replacementsLayout.setVisibility(View.GONE);
        // 绑定图像
        bindImages(goodsDetail.getImageUrls() == null ? 0 : goodsDetail.getImageUrls().size());
        // Resets the scroll to the top after the content has changed.
        scrollView.scrollTo(0, 0);
        // Every successful bind ends with the cart widget hidden, after the branches above have
        // set its visibility.
        shoppingCart.setVisibility(View.GONE);
    }

    /**
     * 绑定图像
     * 
     * @param count 图像数量
     */

    private void bindImages(int count) {
        // A count of 0, which also covers a null image list, shows the "no picture" hint instead
        // of the grid.
        if (count == 0) {
            imageGrid.setVisibility(View.GONE);
            noPicHintText.setVisibility(View.VISIBLE);
        } else {
            imageGrid.setVisibility(View.VISIBLE);
            noPicHintText.setVisibility(View.GONE);
            // The adapter gets the same URL list that the grid's click handler passes to the photo
            // viewer, so positions match.
            GoodsImageAdapter adapter = new GoodsImageAdapter(context, goodsDetail.getImageUrls());
            imageGrid.setAdapter(adapter);
        }
    }

    /**
     * The dialog is dismissed before the editor opens. The phone, name and areas extras are added
     * only when profile data came back.
     */
    private void goEditUserInfo(UserInfo userInfo, ConfirmDialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(context, YJLUserEditActivity.class);
        if (userInfo != null) {
            intent.putExtra("INTENT_Phone", userInfo.getPhone());
            intent.putExtra("INTENT_Name", userInfo.getName());
            intent.putExtra("INTENT_Areas", userInfo.getAreas());
        }
        startActivity(intent);
    }

    private void showCompleteInfoDialog(UserInfo userInfo) {
        /* 个人信息未完善时给出提示 */
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("待完善");
        // This is shown when the profile has no name. The progress dialog is dismissed by the
        // caller right after this.
        dialog.setMessage(getString(com.example.eiffelyk.yijianlian.zply.R.string.view_yjl_welcome_dialog_content_tip_2));
        // No action is attached to the negative button.
        dialog.setNegativeButton("先逛逛", null);
        // The positive button passes both the profile and the shown dialog along, so the editor
        // can be prefilled and the dialog closed.
        dialog.setPositiveButton("去完善", shownDialog -> goEditUserInfo(userInfo, shownDialog));
        dialog.show();
    }
}
