/*
 * Shows one order's details, fetched by the id in the launching intent, and lets the user act on
 * it according to the order's status. onCreate binds the bottom buttons, title bar and list, then
 * calls loadOrderDetail, whose success callback fills the shared orderItem and orderDetails and
 * binds the header, footer and status views. The cancel, confirm-receipt and address actions post
 * a new status (and an address id) through changeOrderStatusWithAddress, which then reloads the
 * order. The financial-pay path first fetches a partner phone number, then opens a captcha dialog
 * whose code requests drive resendTimer and whose submit posts the captcha and closes the page on
 * success.
 */
package com.example.eiffelyk.yijianlian.modules.order.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.network.api.OrderService;
import com.example.eiffelyk.yijianlian.modules.order.adapter.YJLOrderChildAdapter;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItem;
import com.example.eiffelyk.yijianlian.modules.order.model.YJLModelOrderItemDetails;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModePartnerPhone;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLCaptchaDialog;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as the click listener for every button and clickable view wired in the init and create
 * methods, so onClick dispatches on view id.
 */
public class YJLOrderDetailActivity extends YJLBaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; defaults to 0 when the extra is missing, and is used as the path key
     * for both the detail load and the status update.
     */
    private int orderId;
    /**
     * Null until the first successful load. Phone and chat clicks check for null; the cancel,
     * confirm, payment and financial-pay handlers read it directly, relying on the bottom bar
     * staying hidden until bindOrderStatus runs with a loaded order.
     */
    private YJLModelOrderItem orderItem;
    /**
     * The same list instance is handed to the adapter, so loads clear and refill it in place
     * rather than replacing it; a new list would leave the adapter showing the old one.
     */
    private List<YJLModelOrderItemDetails> orderDetails = new ArrayList<>();

    // region UI Elements
    private YJLTitleBar titleBar;
    private RecyclerView recyclerView;
    /**
     * Holds the order's line items plus one header view (status and address) and one footer view
     * (totals and order info).
     */
    private YJLOrderChildAdapter childAdapter;
    private RelativeLayout bottomLayout;
    private Button cancelOrderButton, confirmButton, financialPayButton, paymentButton;
    private ConstraintLayout addressLayout, orderInfoLayout;
    private TextView addressNameText, phoneText, addressText, sellerNameText, totalNumberText, totalPriceText, priceDescriptionText, orderCodeText, orderCopyText, accountInfoText, createTimeText, payTimeText, payModeText, deliveryTypeText, transportTypeText, transportCompanyText, transportCodeText, deliveryManText, deliveryManPhoneText, remarksText;
    private ImageButton phoneButton, chatButton;
    private LinearLayout headerLayout, statusLayout;
    /**
     * status1Text to status5Text are the step labels highlighted up to the current step;
     * status11Text to status14Text are coloured together with the step that follows each, so
     * status 3 colours 1, 11, 2, 12, 3, 13 and 4.
     */
    private TextView status1Text, status2Text, status3Text, status4Text, status5Text, status11Text, status12Text, status13Text, status14Text, statusText;
    private TextView payTimeTitleText, payModeTitleText, deliveryTypeTitleText, transportTypeTitleText, transportCompanyTitleText, transportCodeTitleText, deliveryManTitleText, deliveryManPhoneTitleText;
    /**
     * Kept as a field so the confirm-pay success callback can dismiss the dialog that started it.
     */
    private YJLCaptchaDialog captchaDialog;
    /**
     * The text view handed over by the captcha dialog on each code request; null before the first
     * request, in which case the timer's ticks change nothing.
     */
    private TextView resendCodeText;
    
    /**
     * Matched in onActivityResult to recognise the return from the address picker.
     */
    private static final int REQUEST_SELECT_ADDRESS = 10234;

    /**
     * Runs for 120000 ms, ticking every 1000 ms. Started when the user asks for a code, and also
     * cancelled and finished by hand in requestVerificationCode when sending fails, so the label
     * resets early.
     */
    private CountDownTimer resendTimer = new CountDownTimer(120000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (resendCodeText != null) {
                // Remaining time is truncated to whole seconds by integer division, e.g. 45300 ms
                // left shows 45.
                resendCodeText.setText(String.format(Locale.getDefault(), "重新获取(%d秒)", millisUntilFinished / 1000));
                resendCodeText.setTextColor(ContextCompat.getColor(YJLOrderDetailActivity.this, R.color.COLOR_919599));
            }
        }

        @Override
        public void onFinish() {
            if (resendCodeText != null) {
                // Restores the request label and its highlight colour, letting the user ask for a
                // new code.
                resendCodeText.setText(getString(R.string.string_login_text_verification_code));
                resendCodeText.setTextColor(ContextCompat.getColor(YJLOrderDetailActivity.this, R.color.COLOR_FF6700));
            }
        }
    };
    // endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same orderId is used for every later load and status update for the life of this
        // page.
        orderId = getIntent().getIntExtra("intent_orderid", 0);
        setContentView(R.layout.activity_yjl_order_detail);

        // Bottom buttons, title bar and list (with its header and footer) must all be found before
        // loadOrderDetail, because its callback writes into those view fields.
        initBottomButtons();
        initTitleBar();
        initRecyclerView();

        // Asynchronous; views stay in their hidden or disabled initial state until the response
        // binds them.
        loadOrderDetail();
    }
    
    @Override
    protected int getStatusBarColor() {
        // Overrides the base activity's hook for the status bar colour resource.
        return R.color.colorPrimary2;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further ticks write into the captcha dialog's view after the
        // page is gone.
        resendTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 is accepted here, which is not Activity.RESULT_OK (-1); other
        // results leave the order untouched.
        if (resultCode == 1 && requestCode == REQUEST_SELECT_ADDRESS) {
            YJLModelUserAddressList selectedAddress = data.getParcelableExtra("intent_YJLModelUserAddressList");
            if (selectedAddress != null) {
                // Resends the order's current status unchanged together with the chosen address
                // id; the address row is only enabled at status 1, so that is the status normally
                // sent.
                changeOrderStatusWithAddress(orderItem.getStatus(), selectedAddress.getId());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every clickable view in this page uses this activity as its listener, so each new one
        // needs a case here.
        switch (view.getId()) {
            case R.id.tv_order_copy:
                // Copies whatever order code is currently displayed, which is empty text before
                // the first load.
                CommonUtils.copyToClipboard(orderCodeText.getText().toString());
                break;
            case R.id.ib_phone:
                if (orderItem != null) {
                    AppUtils.callPhone(context, orderItem.getSellerPhone());
                }
                break;
            case R.id.ib_chat:
                if (orderItem != null) {
                    openChatWithStaff(orderItem.getSellerId());
                }
                break;
            case R.id.bt_cancel_order:
                showCancelOrderDialog();
                break;
            case R.id.bt_confirm:
                showConfirmReceiptDialog();
                break;
            case R.id.bt_payment:
                Intent intent = new Intent(context, YJLOrderPaymentActivity.class);
                // The whole loaded order is passed to the payment page as an extra, so the model
                // must be Parcelable or Serializable.
                intent.putExtra("intent_order_detail", orderItem);
                startActivity(intent);
                break;
            case R.id.bt_financial_pay:
                showFinancialPayDialog();
                break;
            // Reachable only while the row is enabled, which bindOrderStatus allows only for
            // status 1.
            case R.id.constraintLayout2: // Address Layout
                Intent addressIntent = new Intent(context, YJLUserAddressListActivity.class);
                addressIntent.putExtra("INTENT_Select_address", true);
                // The picker's result arrives in onActivityResult under REQUEST_SELECT_ADDRESS.
                startActivityForResult(addressIntent, REQUEST_SELECT_ADDRESS);
                break;
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        // The left image of the title bar just finishes this page.
        titleBar.setLeftImageOnClickListener(this::onBackClicked);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps a reference to orderDetails, which loadOrderDetail later refills
        // before notifying it.
        childAdapter = new YJLOrderChildAdapter(R.layout.item_yjl_order_detail, orderDetails);
        recyclerView.setAdapter(childAdapter);
        // Header and footer are added once here and stay attached across reloads; only their
        // contents are rebound.
        childAdapter.addHeaderView(createHeaderView());
        childAdapter.addFooterView(createFooterView());
    }

    private View createHeaderView() {
        // Inflated with the list's parent only for layout params and not attached, since the
        // adapter adds the view itself.
        View headerView = getLayoutInflater().inflate(R.layout.header_yjl_order_detail, (ViewGroup) recyclerView.getParent(), false);
        headerLayout = headerView.findViewById(R.id.linearLayout);
        statusLayout = headerView.findViewById(R.id.ll_status);
        statusText = headerView.findViewById(R.id.tv_status);
        status1Text = headerView.findViewById(R.id.tv_status_1);
        status2Text = headerView.findViewById(R.id.tv_status_2);
        status3Text = headerView.findViewById(R.id.tv_status_3);
        status4Text = headerView.findViewById(R.id.tv_status_4);
        status5Text = headerView.findViewById(R.id.tv_status_5);
        status11Text = headerView.findViewById(R.id.tv_11);
        status12Text = headerView.findViewById(R.id.tv_12);
        status13Text = headerView.findViewById(R.id.tv_13);
        status14Text = headerView.findViewById(R.id.tv_14);
        addressLayout = headerView.findViewById(R.id.constraintLayout2);
        addressLayout.setOnClickListener(this);
        // Disabled until a loaded status of 1 enables it, so the address cannot be changed before
        // the order is known.
        addressLayout.setEnabled(false);
        addressNameText = headerView.findViewById(R.id.tv_address_name);
        phoneText = headerView.findViewById(R.id.tv_phone);
        addressText = headerView.findViewById(R.id.tv_address);
        sellerNameText = headerView.findViewById(R.id.tv_name);
        return headerView;
    }

    private View createFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.footer_yjl_order_detail, (ViewGroup) recyclerView.getParent(), false);
        orderInfoLayout = footerView.findViewById(R.id.cl_order_info);
        // Hidden until bindOrderDetails fills it, so empty placeholder rows are not shown while
        // loading.
        orderInfoLayout.setVisibility(View.GONE);
        totalNumberText = footerView.findViewById(R.id.tv_total_number);
        totalPriceText = footerView.findViewById(R.id.tv_total_price);
        priceDescriptionText = footerView.findViewById(R.id.tv_price_description);
        // Title views that never change are only looked up locally and not kept as fields.
        TextView orderCodeTitleText = footerView.findViewById(R.id.tv_order_code_title);
        orderCodeText = footerView.findViewById(R.id.tv_order_code);
        orderCopyText = footerView.findViewById(R.id.tv_order_copy);
        orderCopyText.setOnClickListener(this);
        TextView accountInfoTitleText = footerView.findViewById(R.id.tv_account_info_title);
        accountInfoText = footerView.findViewById(R.id.tv_account_info);
        TextView createTimeTitleText = footerView.findViewById(R.id.tv_create_time_title);
        createTimeText = footerView.findViewById(R.id.tv_create_time);
        payTimeTitleText = footerView.findViewById(R.id.tv_pay_time_title);
        payTimeText = footerView.findViewById(R.id.tv_pay_time);
        payModeTitleText = footerView.findViewById(R.id.tv_pay_mode_title);
        payModeText = footerView.findViewById(R.id.tv_pay_mode);
        deliveryTypeTitleText = footerView.findViewById(R.id.tv_delivery_type_title);
        deliveryTypeText = footerView.findViewById(R.id.tv_delivery_type);
        transportTypeTitleText = footerView.findViewById(R.id.tv_transport_type_title);
        transportTypeText = footerView.findViewById(R.id.tv_transport_type);
        transportCompanyTitleText = footerView.findViewById(R.id.tv_transport_company_title);
        transportCompanyText = footerView.findViewById(R.id.tv_transport_company);
        transportCodeTitleText = footerView.findViewById(R.id.tv_transport_code_title);
        transportCodeText = footerView.findViewById(R.id.tv_transport_code);
        deliveryManTitleText = footerView.findViewById(R.id.tv_delivery_man_title);
        deliveryManText = footerView.findViewById(R.id.tv_delivery_man);
        deliveryManPhoneTitleText = footerView.findViewById(R.id.tv_delivery_man_phone_title);
        deliveryManPhoneText = footerView.findViewById(R.id.tv_delivery_man_phone);
        TextView remarksTitleText = footerView.findViewById(R.id.tv_remarks_title);
        remarksText = footerView.findViewById(R.id.tv_remarks);
        phoneButton = footerView.findViewById(R.id.ib_phone);
        phoneButton.setOnClickListener(this);
        chatButton = footerView.findViewById(R.id.ib_chat);
        chatButton.setOnClickListener(this);
        return footerView;
    }
    
    private void initBottomButtons() {
        bottomLayout = findViewById(R.id.rl_bottom);
        // The whole bar stays hidden until bindOrderStatus decides from the loaded status whether
        // any action applies.
        bottomLayout.setVisibility(View.GONE);
        cancelOrderButton = findViewById(R.id.bt_cancel_order);
        cancelOrderButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);
        financialPayButton = findViewById(R.id.bt_financial_pay);
        financialPayButton.setOnClickListener(this);
        paymentButton = findViewById(R.id.bt_payment);
        paymentButton.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        finish();
    }
    
    /**
     * Needs orderItem loaded, since its order code is shown in the message.
     */
    private void showCancelOrderDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("取消订单");
        dialog.setMessage("确定取消该订单吗？\n（" + orderItem.getOrderCode() + "）");
        dialog.setNegativeButton("取消", null);
        // The positive callback receives the dialog so it can dismiss it before posting the new
        // status.
        dialog.setPositiveButton("确定", this::onCancelOrderConfirmed);
        dialog.show();
    }
    
    private void showConfirmReceiptDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("确认收货");
        dialog.setMessage("请确认货物是否全部收到？");
        dialog.setNegativeButton("不确定", null);
        dialog.setPositiveButton("全部已收", this::onReceiptConfirmed);
        dialog.show();
    }

    private void onCancelOrderConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        // Posts status 5, one of the three values (5, 6, 7) that bindOrderStatus shows with the
        // cancelled header.
        changeOrderStatus(5);
    }

    private void onReceiptConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        // Posts status 4, the value for which bindOrderStatus highlights all five steps.
        changeOrderStatus(4);
    }
    
    /**
     * Fetches the order with the token stored in preferences (empty string when none), replacing
     * orderItem and the line items on success.
     */
    private void loadOrderDetail() {
        showProgressDialog();
        ApiClient.getInstance(context).create(OrderService.class)
                .getOrderDetail(orderId, (String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<YJLModelOrderItem>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModelOrderItem>> call, Response<WrapperRspEntity<YJLModelOrderItem>> response) {
                        dismissProgressDialog();
                        // The page is only rebound when the call succeeds and both the data and
                        // its details list are present; otherwise the previous order stays on
                        // screen.
                        if (ApiResponseHelper.isSuccess(context, response.body()) && response.body().getData() != null && response.body().getData().getDetails() != null) {
                            orderItem = response.body().getData();
                            // Clear before addAll so a reload replaces the line items instead of
                            // appending duplicates.
                            orderDetails.clear();
                            orderDetails.addAll(orderItem.getDetails());
                            // The header is bound first; its bindOrderStatus decides which bottom
                            // buttons show, and bindOrderDetails then reveals the footer.
                            bindHeaderInfo(orderItem);
                            bindOrderDetails(orderItem);
                            // A full refresh because the list contents were swapped in place.
                            childAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModelOrderItem>> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }

    private void changeOrderStatus(int newStatus) {
        // An address id of 0 means no addressId field is sent.
        changeOrderStatusWithAddress(newStatus, 0);
    }

    private void changeOrderStatusWithAddress(int newStatus, int addressId) {
        showProgressDialog();
        String jsonBody;
        // Only a positive id adds the field: status 1 with address 17 gives
        // {"status":1,"addressId":17}, while id 0 gives {"status":1}.
        if (addressId > 0) {
            jsonBody = "{\"status\":" + newStatus + ",\"addressId\":" + addressId + "}";
        } else {
            jsonBody = "{\"status\":" + newStatus + "}";
        }
        // The JSON string is sent as the raw request body with a UTF-8 JSON media type.
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        ApiClient.getInstance(context).create(OrderService.class)
                .updateOrderStatus(orderId, (String) UserPreferences.get(context, "SP_Token", ""), reqBody)
                .enqueue(new Callback<WrapperRspEntity>() {
                    // The response body is not checked; the reload fetches whatever status the
                    // server now holds, and its callbacks dismiss the progress dialog.
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                        // Reload the order once the update request returns
                        loadOrderDetail();
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
    
    /**
     * No progress dialog here: the caller has already started the countdown, and only failures
     * touch it.
     */
    private void requestVerificationCode(String orderNo) {
        ApiClient.getInstance(context).create(OrderService.class)
                .sendCaptcha(orderNo, (String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity>() {
                    // A toast reports success only for a successful body; otherwise the countdown
                    // is stopped and the request label restored.
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                        // On success the countdown keeps running until the user may ask again.
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            showToast("发送成功");
                        } else {
                            // cancel alone would not call onFinish, so it is called by hand to
                            // restore the request label at once.
                            resendTimer.cancel();
                            resendTimer.onFinish();
                        }
                    }
                    
                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                        ApiResponseHelper.handleError(context, t);
                        showToast("获取验证码失败");
                        resendTimer.cancel();
                        resendTimer.onFinish();
                    }
                });
    }

    /**
     * Posts the captcha for the loaded order's code; on success the page closes, on failure the
     * captcha dialog stays open for another attempt.
     */
    private void confirmFinancialPay(String captcha) {
        showProgressDialog();

        // JSONObject.quote wraps and escapes the input, so 123456 becomes {"captcha":"123456"} and
        // any quote or backslash in it cannot break the JSON.
        String jsonBody = "{\"captcha\":" + JSONObject.quote(captcha) + "}";
        RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);

        ApiClient.getInstance(context).create(OrderService.class)
                .confirmPay(orderItem.getOrderCode(), (String) UserPreferences.get(context, "SP_Token", ""), reqBody)
                .enqueue(new Callback<WrapperRspEntity>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                        // A failed result only drops the progress dialog, leaving the captcha
                        // dialog open so the user can retry.
                        if (!ApiResponseHelper.isSuccess(context, response.body())) {
                            dismissProgressDialog();
                            return;
                        }
                        // Guarded because the dialog may already be closed by the time the
                        // response arrives.
                        if (captchaDialog != null && captchaDialog.isShowing()) {
                            captchaDialog.dismiss();
                        }
                        dismissProgressDialog();
                        showToast("金融确定成功");
                        // The page is closed instead of reloaded after a successful confirmation.
                        finish(); // Close the detail page
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }

    /**
     * statusText first gets the server's status name; bindOrderStatus then overwrites it for
     * statuses 1 to 9, so any other value keeps the server text.
     */
    private void bindHeaderInfo(YJLModelOrderItem orderItem) {
        statusText.setText(orderItem.getStatusName());
        bindOrderStatus(orderItem);
        addressNameText.setText(orderItem.getReceiver());
        phoneText.setText(orderItem.getReceiverPhone());
        // Area name and street address are joined with no separator between them.
        addressText.setText(String.format(Locale.getDefault(), "收货地址：%s%s", orderItem.getReceiverAreaName(), orderItem.getReceiverAddress()));
        sellerNameText.setText(orderItem.getSellerName());
    }
    
    private void bindOrderDetails(YJLModelOrderItem orderItem) {
        // The quantity is inserted with %s, so it is shown as returned by the model.
        totalNumberText.setText(String.format(Locale.getDefault(), "共%s件商品", orderItem.getFinalQty()));
        totalPriceText.setText(CommonUtils.formatPrice(orderItem.getFinalPrice()));

        // finalPrice is a string parsed to double while the original price is a double. A zero
        // original price short-circuits before parsing; otherwise a non-numeric finalPrice throws
        // NumberFormatException here.
        if (orderItem.getFinalOriginalPrice() != 0 && Double.parseDouble(orderItem.getFinalPrice()) != orderItem.getFinalOriginalPrice()) {
            priceDescriptionText.setVisibility(View.VISIBLE);
            // Original 120.0 and final "99.50" shows a total of ¥120.00 and a reduction of ¥20.50.
            priceDescriptionText.setText(String.format(Locale.getDefault(), "总额：¥%.2f  立减：¥%.2f", orderItem.getFinalOriginalPrice(), orderItem.getFinalOriginalPrice() - Double.parseDouble(orderItem.getFinalPrice())));
        } else {
            priceDescriptionText.setVisibility(View.GONE);
        }

        orderCodeText.setText(orderItem.getOrderCode());
        // A non-empty payment type is followed by four spaces before the invoice type, e.g. "A"
        // and "B" give "A    B"; an empty payment type leaves only the invoice type.
        accountInfoText.setText(String.format(Locale.getDefault(), "%s%s", TextUtils.isEmpty(orderItem.getPaymentType()) ? "" : orderItem.getPaymentType() + "    ", orderItem.getInvoiceType()));
        createTimeText.setText(orderItem.getCreatedAt());
        // The pay-mode row and its title are hidden for every order.
        payModeText.setVisibility(View.GONE);
        payModeTitleText.setVisibility(View.GONE);

        // Each optional row and its title are hidden together when the value is empty and shown
        // again otherwise; the explicit VISIBLE matters because a reload rebinds the same views.
        if (TextUtils.isEmpty(orderItem.getPaidTime())) {
            payTimeText.setVisibility(View.GONE);
            payTimeTitleText.setVisibility(View.GONE);
        } else {
            payTimeText.setVisibility(View.VISIBLE);
            payTimeTitleText.setVisibility(View.VISIBLE);
            payTimeText.setText(orderItem.getPaidTime());
        }

        if (TextUtils.isEmpty(orderItem.getDeliveryType())) {
            deliveryTypeText.setVisibility(View.GONE);
            deliveryTypeTitleText.setVisibility(View.GONE);
        } else {
            deliveryTypeText.setVisibility(View.VISIBLE);
            deliveryTypeTitleText.setVisibility(View.VISIBLE);
            deliveryTypeText.setText(orderItem.getDeliveryType());
        }

        if (TextUtils.isEmpty(orderItem.getTransportType())) {
            transportTypeText.setVisibility(View.GONE);
            transportTypeTitleText.setVisibility(View.GONE);
        } else {
            transportTypeText.setVisibility(View.VISIBLE);
            transportTypeTitleText.setVisibility(View.VISIBLE);
            transportTypeText.setText(orderItem.getTransportType());
        }

        if (TextUtils.isEmpty(orderItem.getTransportCompany())) {
            transportCompanyText.setVisibility(View.GONE);
            transportCompanyTitleText.setVisibility(View.GONE);
        } else {
            transportCompanyText.setVisibility(View.VISIBLE);
            transportCompanyTitleText.setVisibility(View.VISIBLE);
            transportCompanyText.setText(orderItem.getTransportCompany());
        }

        if (TextUtils.isEmpty(orderItem.getTransportNo())) {
            transportCodeText.setVisibility(View.GONE);
            transportCodeTitleText.setVisibility(View.GONE);
        } else {
            transportCodeText.setVisibility(View.VISIBLE);
            transportCodeTitleText.setVisibility(View.VISIBLE);
            transportCodeText.setText(orderItem.getTransportNo());
        }

        if (TextUtils.isEmpty(orderItem.getDeliverMan())) {
            deliveryManText.setVisibility(View.GONE);
            deliveryManTitleText.setVisibility(View.GONE);
        } else {
            deliveryManText.setVisibility(View.VISIBLE);
            deliveryManTitleText.setVisibility(View.VISIBLE);
            deliveryManText.setText(orderItem.getDeliverMan());
        }

        if (TextUtils.isEmpty(orderItem.getDeliverPhone())) {
            deliveryManPhoneText.setVisibility(View.GONE);
            deliveryManPhoneTitleText.setVisibility(View.GONE);
        } else {
            deliveryManPhoneText.setVisibility(View.VISIBLE);
            deliveryManPhoneTitleText.setVisibility(View.VISIBLE);
            deliveryManPhoneText.setText(orderItem.getDeliverPhone());
        }

        remarksText.setText(orderItem.getRemarks());
        // Revealed only after every row is bound, matching the GONE set in createFooterView.
        orderInfoLayout.setVisibility(View.VISIBLE);
    }
    
    private void bindOrderStatus(YJLModelOrderItem orderItem) {
        int status = orderItem.getStatus();
        // The delivery address may only be changed at status 1.
        addressLayout.setEnabled(status == 1);
        // The right arrow is drawn only while the row is clickable, so its presence matches the
        // enabled state.
        addressText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_order_detail, 0, status == 1 ? R.drawable.ic_arrow_right : 0, 0);

        // The bottom bar is shown only for statuses 1, 3, 8 and 9, and for status 2 coming from 1;
        // each button below appears for its own status.
        boolean showBottom = status == 1 || (status == 2 && orderItem.getPrevStatus() == 1) || status == 3 || status == 8 || status == 9;
        // This bar visibility must cover every case below that shows a button, or the button would
        // sit in a hidden bar.
        bottomLayout.setVisibility(showBottom ? View.VISIBLE : View.GONE);

        // Cancel shows for status 1, for 2 when the previous status was 1, and for 9; status 9
        // thus shows both cancel and pay.
        cancelOrderButton.setVisibility(status == 1 || (status == 2 && orderItem.getPrevStatus() == 1) || status == 9 ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(status == 3 ? View.VISIBLE : View.GONE);
        financialPayButton.setVisibility(status == 8 ? View.VISIBLE : View.GONE);
        paymentButton.setVisibility(status == 9 ? View.VISIBLE : View.GONE);
        
        // All step labels are reset to normal weight first, so after a reload to a new status only
        // the current step is bold.
        status1Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        status2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        status3Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        status4Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        status5Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Statuses 1 and 8 share the first-step display, with step 1 bold.
        if (status == 1 || status == 8) {
            statusText.setText("等待商家接单！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_waiting_list, 0, 0, 0);
            headerLayout.setBackgroundResource(R.drawable.bg_order_2);
            statusLayout.setVisibility(View.VISIBLE);
            status1Text.setAlpha(1);
            status1Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            status1Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
        } else if (status == 9) {
            statusText.setText("待付款！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_waiting_pay, 0, 0, 0);
            headerLayout.setBackgroundResource(R.drawable.bg_order_2);
            statusLayout.setVisibility(View.VISIBLE);
            status1Text.setAlpha(1);
            status1Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status11Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status2Text.setAlpha(1);
            status2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            status2Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
        } else if (status == 2) {
            statusText.setText("待发货！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_waiting_for_delivery, 0, 0, 0);
            headerLayout.setBackgroundResource(R.drawable.bg_order_2);
            statusLayout.setVisibility(View.VISIBLE);
            status1Text.setAlpha(1);
            status1Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status11Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status2Text.setAlpha(1);
            status2Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status12Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status3Text.setAlpha(1);
            status3Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            status3Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
        } else if (status == 3) {
            statusText.setText("待收货！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_waiting_for_goods, 0, 0, 0);
            statusLayout.setVisibility(View.VISIBLE);
            headerLayout.setBackgroundResource(R.drawable.bg_order_2);
            status1Text.setAlpha(1);
            status1Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status11Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status2Text.setAlpha(1);
            status2Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status12Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status3Text.setAlpha(1);
            status3Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status13Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status4Text.setAlpha(1);
            status4Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            status4Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
        } else if (status == 4) {
            statusText.setText("交易完成！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_finish, 0, 0, 0);
            headerLayout.setBackgroundResource(R.drawable.bg_order_2);
            statusLayout.setVisibility(View.VISIBLE);
            status1Text.setAlpha(1);
            status1Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status11Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status2Text.setAlpha(1);
            status2Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status12Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status3Text.setAlpha(1);
            status3Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status13Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status4Text.setAlpha(1);
            status4Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status14Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
            status5Text.setAlpha(1);
            status5Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            status5Text.setTextColor(ContextCompat.getColor(this, R.color.COLOR_FEFC02));
        } else if (status == 5 || status == 6 || status == 7) {
            statusText.setText("订单已取消！");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.d_cancel, 0, 0, 0);
            headerLayout.setBackgroundResource(R.drawable.bg_order_1);
            statusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two stages: the partner phone is fetched first, and only a successful response builds and
     * shows the captcha dialog with that number.
     */
    private void showFinancialPayDialog() {
        showProgressDialog();
        ApiClient.getInstance(context).create(ApiService.class)
                .getPartnerPhone((String) UserPreferences.get(context, "SP_Token", ""), orderItem.getPartnerKey())
                .enqueue(new Callback<WrapperRspEntity<YJLModePartnerPhone>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<YJLModePartnerPhone>> call, Response<WrapperRspEntity<YJLModePartnerPhone>> response) {
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            // The data is read directly after a successful check, so a success
                            // response is expected to carry a phone model.
                            YJLModePartnerPhone partnerPhone = response.body().getData();
                            String phone = partnerPhone.getPhone();

                            captchaDialog = new YJLCaptchaDialog(YJLOrderDetailActivity.this);
                            // The title combines a fixed provider name string with the
                            // confirmation suffix.
                            captchaDialog.setTitle(String.format(Locale.getDefault(), "%s支付确认", "量子金贷"));
                            captchaDialog.setMessage(String.format(Locale.getDefault(), "预留手机号：%s", phone));
                            captchaDialog.setCaptchaListener(new YJLCaptchaDialog.CaptchaListener() {
                                @Override
                                public void onRequestCode(TextView textView) {
                                    // Stored so the timer's ticks and finish update this dialog's
                                    // label.
                                    resendCodeText = textView;
                                    resendTimer.start();
                                    // The code is requested for the order code, not the numeric
                                    // orderId.
                                    requestVerificationCode(orderItem.getOrderCode());
                                }

                                @Override
                                public void onSubmit(String captcha) {
                                    // Each submit posts the entered captcha; the dialog stays open
                                    // until a successful confirmation dismisses it.
                                    confirmFinancialPay(captcha);
                                }
                            });
                            captchaDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<YJLModePartnerPhone>> call, Throwable t) {
                        // A failed phone lookup shows no captcha dialog; the user can press the
                        // button again.
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
}
