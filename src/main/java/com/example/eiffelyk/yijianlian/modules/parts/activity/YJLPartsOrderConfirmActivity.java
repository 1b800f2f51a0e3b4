/*
 * Loads the chosen cart lines grouped by seller into the adapter and shows the item count and
 * total. At the same time it loads the user's addresses and shows the first one. addressState
 * tracks the address load and decides what a tap on the address does, and address holds the one
 * submit will send. Each seller's delivery and transport choices are written into the seller
 * objects held by the adapter. submit reads them back from there, together with each seller's
 * first payment and invoice type and its cart ids, into one JSON body. On success it broadcasts a
 * cart refresh, opens the order-placed screen with the created orders, and closes with RESULT_OK.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.dialog.OrderChooseTypeDialog;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 确认订单 (from the cart): the cart lines "intent_cart_ids" grouped by seller (carts/app with the
 * sellers' payment, invoice, delivery and transport choices), the first delivery address (a tap
 * picks another, adds one or retries), and
 * 提交订单, which places one order per seller (carts/order) and opens the order-placed screen.
 */
public class YJLPartsOrderConfirmActivity extends YJLBaseActivity {

    private YJLPartsOrderConfirmAdapter adapter;
    private TextView addressText;
    private TextView totalText;
    /**
     * Passed unchanged to the grouped cart request as the cart id filter.
     */
    private String cartIds;
    /**
     * Null until a load or pick finds an address; submit refuses to send an order while it is
     * null.
     */
    private YJLModelUserAddressList address;
    /** As on the want's order confirmation: 0 loading, 1 loaded, 2 no address, 3 failed. */
    private int addressState = 0;
    /**
     * Created on first use and then reused; its item listener is replaced on every open, so a pick
     * always goes to the row that was last tapped.
     */
    private OrderChooseTypeDialog optionsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cartIds = getIntent().getStringExtra("intent_cart_ids");
        setContentView(R.layout.activity_yjl_part_cart_order_confirm);
        YJLTitleBar titleBar = findViewById(R.id.act_yjl_cart_order_confirm_title);
        titleBar.setLeftImageOnClickListener(v -> finish());
        addressText = findViewById(R.id.act_yjl_cart_order_confirm_text_address);
        addressText.setOnClickListener(v -> onAddressClick());
        totalText = findViewById(R.id.act_yjl_cart_order_confirm_text_total);
        RecyclerView list = findViewById(R.id.act_yjl_cart_order_confirm_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YJLPartsOrderConfirmAdapter();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        list.setAdapter(adapter);
        findViewById(R.id.act_yjl_cart_order_confirm_btn_submit).setOnClickListener(v -> submit());
        // Both requests run at the same time, and only the cart load shows the progress dialog;
        // the address line updates on its own when its reply arrives.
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
                            // Going by the format below, sums[0] is the amount and sums[1] the
                            // piece count. For example, {123.456, 3.0} shows "共3件商品 合计:¥123.46".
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

    /** A seller's call, chat and delivery / transport choice, as on the want's order confirmation. */
    private void onItemChildClick(YJLPartsOrderConfirmAdapter adapter, View view, int position, int subPosition) {
        // The adapter passed in is the screen's own adapter, so position indexes the same seller
        // list that submit later reads.
        YJLModelPartsShopCart seller = adapter.getCarts2().get(position);
        switch (view.getId()) {
            case R.id.ib_phone:
                AppUtils.callPhone(context, seller.getSellerPhone());
                break;
            case R.id.ib_chat:
                openChatWithStaff(seller.getSellerId());
                break;
            case R.id.tv_delivery_type:
            case R.id.tv_transport_type:
                AppUtils.hideKeyboard(this);
                boolean delivery = view.getId() == R.id.tv_delivery_type;
                // The choices come from the seller's delivery or transport option array, depending
                // on which text was tapped.
                List<String> types = Arrays.asList(delivery ? seller.getDeliveryType() : seller.getTransportType());
                if (optionsDialog == null) optionsDialog = new OrderChooseTypeDialog(this);
                // The lambda captures this view, seller and option list, which is why it must be
                // set again each time the shared dialog opens.
                optionsDialog.setItemClickListener((o, v, p) -> {
                    ((TextView) view).setText(types.get(p));
                    // The choice is written both to the text and to the seller object; submit
                    // sends only the value on the seller object.
                    if (delivery) seller.setDelivery(types.get(p)); else seller.setTransport(types.get(p));
                });
                optionsDialog.setItems(types);
                optionsDialog.show();
                break;
        }
    }

    /** Loaded: pick another from the address list; none: add one; failed: load again. */
    private void onAddressClick() {
        // While the address is loading (state 0), a tap does nothing.
        if (addressState == 1) {
            startActivityForResult(new Intent(context, YJLUserAddressListActivity.class).putExtra("INTENT_Select_address", true), 10234);
        } else if (addressState == 2) {
            startActivityForResult(new Intent(context, YJLUserAddressEditActivity.class).putExtra("INTENT_Select_address", true), 10235);
        } else if (addressState == 3) {
            loadAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address screens answer with result code 1.
        if (resultCode == 1 && requestCode == 10234) {
            // The pick request assumes data carries the chosen address under
            // "intent_YJLModelUserAddressList"; a null address there switches to the no-address
            // state.
            showAddress(data.getParcelableExtra("intent_YJLModelUserAddressList"));
        } else if (resultCode == 1 && requestCode == 10235) {
            // After adding an address, the list is loaded again instead of reading the result, so
            // the screen shows whichever address comes first in the new list.
            loadAddress();
        }
    }

    private void showAddress(YJLModelUserAddressList picked) {
        address = picked;
        // A null address sets state 2 and shows the add prompt, so the next tap opens the edit
        // screen.
        addressState = picked == null ? 2 : 1;
        addressText.setText(picked == null ? "点击添加收货地址" : picked.getReceiver() + " " + picked.getPhone() + "\n"
                + picked.getCityName() + picked.getAddress());
    }

    private void loadAddress() {
        // Resetting to 0 ignores taps until the reply arrives. address itself is not cleared, so
        // an earlier address stays usable for submit.
        addressState = 0;
        ApiClient.getInstance(context).create(ApiService.class).getAddresses(token())
                .enqueue(new Callback<WrapperRspEntity<List<YJLModelUserAddressList>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Response<WrapperRspEntity<List<YJLModelUserAddressList>>> response) {
                        if (!ApiResponseHelper.isSuccess(context, response.body())) {
                            addressState = 3;
                            addressText.setText("加载失败，点击重试");
                            return;
                        }
                        List<YJLModelUserAddressList> addresses = response.body() == null ? null : response.body().getData();
                        // A null or empty list becomes the no-address state; otherwise the first
                        // address is used.
                        showAddress(addresses != null && !addresses.isEmpty() ? addresses.get(0) : null);
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Throwable t) {
                        // Tapping the address text in this state starts loadAddress again.
                        addressState = 3;
                        addressText.setText("加载失败，点击重试");
                    }
                });
    }

    private void submit() {
        // The address is checked before the sellers, so without an address the user sees only the
        // address toast.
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
            // Only the first payment and invoice option is sent, or an empty string when a seller
            // has none.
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
        // Example body:
        // {"addressId":5,"sellerInfo":[{"sellerId":2,"cartIds":[11,12],"delivery":...,...}]}, with
        // one sellerInfo entry for each seller group. Key order follows HashMap and is not fixed.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(order));
        showProgressDialog();
        ApiClient.getInstance(context).create(PartsApi.class).createCartOrders(token(), body)
                .enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> call, Response<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            // Tells broadcast listeners that the carts changed, since these lines
                            // are now ordered.
                            sendAction(BroadcastAction.ACTION, "BroadCase_INTENT_type_carts_refresh");
                            Intent intent = new Intent(context, YJLPartsOrderSuccessActivity.class);
                            // The data list is copied into an ArrayList because
                            // putParcelableArrayListExtra accepts only an ArrayList.
                            intent.putParcelableArrayListExtra("INTENT_OrderSuList", new ArrayList<>(response.body().getData()));
                            startActivity(intent);
                            // The result is set before finish so that the opener receives
                            // RESULT_OK.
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
