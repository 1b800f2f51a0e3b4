/*
 * Shows a pending order's seller, order code and amount due, and on the pay button sends the order
 * code with the stored token to the payment service. The order in the reply decides what follows.
 * If its status has left 9, the pay-success screen opens with that order and this screen closes.
 * If it is still 9, a note and a toast say payment did not finish. A failed call only hides the
 * progress dialog and passes the error to the shared error helper.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.network.api.OrderService;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Online payment of an order waiting for payment (status 9), given in "intent_order_detail". The
 * payment service answers the order as it stands afterwards: once it is no longer waiting for
 * payment the pay-success screen opens; otherwise the order stays unpaid and this screen says so.
 */
public class YJLOrderPaymentActivity extends YJLBaseActivity {

    /**
     * Read once from the intent in onCreate and used there without a null check, so callers must
     * always pass "intent_order_detail"; pay() sends only its order code.
     */
    private YJLModelOrderItem order;
    /**
     * Stays hidden until a reply comes back with the order still pending payment.
     */
    private TextView payResultText;

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (YJLModelOrderItem) getIntent().getSerializableExtra("intent_order_detail");
        setContentView(R.layout.activity_yjl_order_payment);
        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_seller_name)).setText(order.getSellerName());
        ((TextView) findViewById(R.id.tv_order_code)).setText(String.format(Locale.getDefault(), "订单编号：%s", order.getOrderCode()));
        ((TextView) findViewById(R.id.tv_price)).setText(String.format(Locale.getDefault(), "应付金额：%s", CommonUtils.formatPrice(order.getFinalPrice())));
        payResultText = findViewById(R.id.tv_pay_result);
        findViewById(R.id.bt_pay).setOnClickListener(v -> pay());
    }

    private void pay() {
        showProgressDialog();
        // The token is read from UserPreferences under "SP_Token", with an empty string as the
        // default when none is stored.
        ApiClient.getInstance(context).create(OrderService.class)
                .payOrder(order.getOrderCode(), (String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<YJLModelOrderItem>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelOrderItem>> call, Response<WrapperRspEntity<YJLModelOrderItem>> response) {
                        dismissProgressDialog();
                        // Only a successful wrapper that carries an order moves on; any other
                        // reply leaves the screen as it was, with the progress dialog gone.
                        if (ApiResponseHelper.isSuccess(context, response.body()) && response.body().getData() != null) {
                            YJLModelOrderItem paid = response.body().getData();
                            // Any status other than 9 counts as done, so this tests "no longer
                            // pending" rather than one particular paid status.
                            if (paid.getStatus() != 9) {
                                Intent intent = new Intent(context, YJLOrderPaySuccessActivity.class);
                                intent.putExtra("intent_pay_success", paid);
                                startActivity(intent);
                                // Closing here means Back from the success screen skips this
                                // payment screen.
                                finish();
                            } else {
                                // The order and the pay button are left as they are, so the user
                                // can tap pay again to retry.
                                payResultText.setText("支付未完成，订单仍为待付款");
                                payResultText.setVisibility(View.VISIBLE);
                                showToast("支付未完成");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelOrderItem>> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
}
