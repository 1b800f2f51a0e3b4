package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BroadcastAction;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.cart.PartsApi;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsOrderConfirmAdapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCart;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsShopCarts;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认订单 (from the cart): the cart lines "intent_cart_ids" grouped by seller (carts/app with the
 * sellers' payment, invoice, delivery and transport choices), the first delivery address, and
 * 提交订单, which places one order per seller (carts/order) and opens the order-placed screen.
 */
public class YJLPartsOrderConfirmActivity extends YJLBaseActivity {

    private YJLPartsOrderConfirmAdapter adapter;
    private TextView addressText;
    private TextView totalText;
    private String cartIds;
    private YJLModelUserAddressList address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartIds = getIntent().getStringExtra("intent_cart_ids");
        setContentView(R.layout.activity_yjl_part_cart_order_confirm);
        YJLTitleBar titleBar = findViewById(R.id.act_yjl_cart_order_confirm_title);
        titleBar.setLeftImageOnClickListener(v -> finish());
        addressText = findViewById(R.id.act_yjl_cart_order_confirm_text_address);
        totalText = findViewById(R.id.act_yjl_cart_order_confirm_text_total);
        RecyclerView list = findViewById(R.id.act_yjl_cart_order_confirm_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YJLPartsOrderConfirmAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.act_yjl_cart_order_confirm_btn_submit).setOnClickListener(v -> submit());
        loadCarts();
        loadAddress();
    }

    private String token() {
        return (String) UserPreferences.get(context, "SP_Token", "");
    }

    private void loadCarts() {
        showProgressDialog();
        ApiClient.getInstance(context).create(PartsApi.class).getCartListGrouped(token(), cartIds, "seller", true)
                .enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsShopCart>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> call, Response<WrapperRspEntity<List<YJLModelPartsShopCart>>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            adapter.setCarts(response.body().getData());
                            adapter.notifyDataSetChanged();
                            double[] sums = adapter.sumQuantities();
                            totalText.setText(String.format(Locale.getDefault(), "共%d件商品 合计:¥%.2f", (int) sums[1], sums[0]));
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<YJLModelPartsShopCart>>> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }

    private void loadAddress() {
        ApiClient.getInstance(context).create(ApiService.class).getAddresses(token())
                .enqueue(new Callback<WrapperRspEntity<List<YJLModelUserAddressList>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Response<WrapperRspEntity<List<YJLModelUserAddressList>>> response) {
                        List<YJLModelUserAddressList> addresses = response.body() == null ? null : response.body().getData();
                        if (addresses != null && !addresses.isEmpty()) {
                            address = addresses.get(0);
                            addressText.setText(address.getReceiver() + " " + address.getPhone() + "\n"
                                    + address.getCityName() + address.getAddress());
                        } else {
                            addressText.setText("点击添加收货地址");
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Throwable t) {
                        addressText.setText("加载失败，点击重试");
                    }
                });
    }

    private void submit() {
        if (address == null) {
            showToast("请选择收货地址");
            return;
        }
        List<YJLModelPartsShopCart> sellers = adapter.getCarts2();
        if (sellers == null || sellers.isEmpty()) {
            showToast("请选择提交的宝贝哦！");
            return;
        }
        Map<String, Object> order = new HashMap<>();
        order.put("addressId", address.getId());
        List<Map<String, Object>> sellerInfo = new ArrayList<>();
        for (YJLModelPartsShopCart seller : sellers) {
            Map<String, Object> info = new HashMap<>();
            info.put("sellerId", seller.getSellerId());
            info.put("paymentType", seller.getPaymentType() == null || seller.getPaymentType().length == 0 ? "" : seller.getPaymentType()[0]);
            info.put("invoiceType", seller.getInvoiceType() == null || seller.getInvoiceType().length == 0 ? "" : seller.getInvoiceType()[0]);
            info.put("delivery", seller.getDelivery());
            info.put("transport", seller.getTransport());
            info.put("remarks", seller.getRemarks());
            List<Integer> ids = new ArrayList<>();
            for (YJLModelPartsShopCarts cart : seller.getCarts()) {
                ids.add(cart.getId());
            }
            info.put("cartIds", ids);
            sellerInfo.add(info);
        }
        order.put("sellerInfo", sellerInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(order));
        showProgressDialog();
        ApiClient.getInstance(context).create(PartsApi.class).createCartOrders(token(), body)
                .enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> call, Response<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                            Intent intent = new Intent(context, YJLPartsOrderSuccessActivity.class);
                            intent.putParcelableArrayListExtra("INTENT_OrderSuList", new ArrayList<>(response.body().getData()));
                            startActivity(intent);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
}
