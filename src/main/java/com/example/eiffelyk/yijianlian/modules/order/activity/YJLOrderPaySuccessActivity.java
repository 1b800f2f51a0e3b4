/*
 * Shows a summary of an order that has just been paid. The order arrives as a Serializable extra
 * under "intent_pay_success". onCreate reads it before inflating, then initViews binds the views
 * and listeners, and showOrderInfo fills them. The title-bar back, the system back and the
 * back-home button each call navigateTo with YJLMainActivity. Check-order opens the order detail
 * and leaves this screen in place.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;

import java.util.Locale;

/**
 * 支付成功
 */
public class YJLOrderPaySuccessActivity extends YJLBaseActivity implements View.OnClickListener {
    private YJLTitleBar titleBar;
    private TextView tvPrice;
    private TextView tvOrderCode;
    private TextView tvAccountInfo;
    private TextView tvCreateTime;
    private TextView tvPayTime;
    private TextView tvPayMode;
    private TextView tvPayModeTitle;
    private TextView tvDeliveryType;
    private TextView tvTransportType;
    private TextView tvRemarks;
    private Button btnBackHome;
    private Button btnCheckOrder;

    /**
     * Set once in onCreate from the launching intent and read by showOrderInfo and onClick; a
     * missing extra leaves it null, and showOrderInfo then fails.
     */
    private YJLModelOrderItem order;

    private void showOrderInfo() {
        // The final price is stored as a string, parsed as a double and printed with two decimals
        // in the device locale, e.g. "12.5" becomes "12.50"; a null or non-numeric value throws.
        tvPrice.setText(String.format(Locale.getDefault(), "%.2f", Double.parseDouble(order.getFinalPrice())));
        tvOrderCode.setText(order.getOrderCode());
        // A non-empty payment type gets four trailing spaces to separate it from the invoice type,
        // e.g. "A" and "B" become "A    B"; an empty one leaves only the invoice type.
        String paymentType = TextUtils.isEmpty(order.getPaymentType()) ? "" : order.getPaymentType().concat("    ");
        tvAccountInfo.setText(String.format(Locale.getDefault(), "%s%s", paymentType, order.getInvoiceType()));
        tvCreateTime.setText(order.getCreatedAt());
        tvPayTime.setText(order.getPaidTime());
        // The pay-mode row and its title are hidden on every order.
        tvPayMode.setVisibility(View.GONE);
        tvPayModeTitle.setVisibility(View.GONE);
        tvDeliveryType.setText(order.getDeliveryType());
        tvTransportType.setText(order.getTransportType());
        tvRemarks.setText(order.getRemarks());
    }

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        tvPrice = findViewById(R.id.tv_price);
        tvOrderCode = findViewById(R.id.tv_order_code);
        tvAccountInfo = findViewById(R.id.tv_account_info);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvPayMode = findViewById(R.id.tv_pay_mode);
        tvPayModeTitle = findViewById(R.id.tv_pay_mode_title);
        tvDeliveryType = findViewById(R.id.tv_delivery_type);
        tvTransportType = findViewById(R.id.tv_transport_type);
        tvRemarks = findViewById(R.id.tv_remarks);
        btnBackHome = findViewById(R.id.bt_back_home);
        btnBackHome.setOnClickListener(this);
        btnCheckOrder = findViewById(R.id.bt_check_order);
        btnCheckOrder.setOnClickListener(this);

        titleBar.setLeftImageOnClickListener(this::onTitleBarBack);
    }

    private void onTitleBarBack( View view ) {
        navigateTo(YJLMainActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        // navigateTo is called before super.onBackPressed so the main activity is requested while
        // this one is still alive.
        navigateTo(YJLMainActivity.class);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // 返回首页或查看订单
        switch (v.getId()) {
            case R.id.bt_back_home:
                navigateTo(YJLMainActivity.class);
                finish();
                break;
            case R.id.bt_check_order:
                Intent newIntent = new Intent(context, YJLOrderDetailActivity.class);
                // Passes the order id under "intent_orderid"; this screen is not finished, so back
                // returns here.
                newIntent.putExtra("intent_orderid", order.getId());
                startActivity(newIntent);
                break;
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (YJLModelOrderItem) getIntent().getSerializableExtra("intent_pay_success");
        setContentView(R.layout.activity_yjl_order_pay_success);
        // Views must be bound before showOrderInfo writes into them.
        initViews();
        showOrderInfo();
    }
}
