/*
 * Shows the order confirmation screen for a want: it fetches the per-seller orders and the user's
 * shipping addresses in parallel, lets the user pick delivery and transport options per seller,
 * and posts the assembled order. onCreate must build the views and the list header before either
 * request starts, because the address loader writes straight into the header views. The orders
 * live in the adapter and the chosen address in selectedAddress. buildOrderJson reads both when
 * the submit button is tapped. Results from the address screens and the exception screen update
 * that shared state through onActivityResult, which may also finish the screen once no orders
 * remain.
 */
package com.example.eiffelyk.yijianlian.modules.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.BaseRecyclerViewAdapter;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.ApiService;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.parts.adapter.YJLPartsOrderConfirm2Adapter;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelPartsOrderSuccess;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrder;
import com.example.eiffelyk.yijianlian.modules.parts.model.YJLModelWantsOrderDetail;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressEditActivity;
import com.example.eiffelyk.yijianlian.modules.user.activity.YJLUserAddressListActivity;
import com.example.eiffelyk.yijianlian.modules.user.model.YJLModelUserAddressList;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrderCreate;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrderCreateSeller;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrderCreateSellerPart;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;
import com.google.gson.Gson;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppUtils;
import app.dialog.OrderChooseTypeDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One activity handles every click on the footer button and on the header's two address areas
 * through onClick. Item buttons inside the list are routed to onItemChildClick instead.
 */
public class YJLPartsOrderConfirm2Activity
        extends YJLBaseActivity implements View.OnClickListener {

    /**
     * Created lazily on the first picker tap and reused for every later one; only its listener and
     * items change between uses.
     */
    private OrderChooseTypeDialog optionsDialog;
    /**
     * The three request handles are kept so onDestroy can cancel any that are still in flight.
     */
    private Call<WrapperRspEntity<List<YJLModelWantsOrder>>> wantsOrderCall;
    private Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> orderSubmitCall;
    /**
     * Request parameters taken from the launching intent; they are sent as the body of the
     * order-parameter request, and their want code goes into the submitted order.
     */
    private YJLModelHttpOrder httpOrder;

    private YJLTitleBar titleBar;
    private RecyclerView recyclerView;
    private YJLPartsOrderConfirm2Adapter adapter;
    private TextView totalPriceText;
    private TextView totalCountText;
    private Button submitButton;
    private ConstraintLayout addressLayout;
    private LinearLayout addressStatusLayout;
    private TextView addressStatusText;
    private ProgressBar addressProgressBar;
    private TextView addressNameText;
    private TextView phoneText;
    private TextView addressText;

    // Address header
    private YJLModelUserAddressList selectedAddress;  // 已选地址
    private Call<WrapperRspEntity<List<YJLModelUserAddressList>>> addressListCall;
    /**
     * Written only by setAddressState and read by onClick to decide whether a header tap adds an
     * address (2) or retries loading (3).
     */
    public int addressState = 0;  // 当前地址框所处状态：0正在加载，1加载完成，2没有地址，3加载失败

    /**
     * Index into adapter.getOrders() of the order last sent to the exception screen;
     * onActivityResult removes that order when the screen returns RESULT_OK.
     */
    private int selectedPosition = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing; loadWantsOrders serializes it as-is and
        // buildOrderJson dereferences it.
        httpOrder = (YJLModelHttpOrder) getIntent().getSerializableExtra("com.YJLPartsOrderConfirm2Activity.params");
        // 初始化视图
        setContentView(R.layout.activity_yjl_part_order_confirm);
        // initViews must run before initList, because initList uses recyclerView, which initViews
        // looks up.
        initViews();
        // The header created here holds the address views, so it must exist before loadAddress
        // calls setAddressState(0).
        initList();

        // 加载数据
        loadWantsOrders();
        // 加载地址
        loadAddress();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    /********************* Init Views **********************/

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(this::onBackClick);

        recyclerView = findViewById(R.id.recyclerView);
        totalCountText = findViewById(R.id.tv_number_total);
        totalPriceText = findViewById(R.id.tv_price_total);
        submitButton = findViewById(R.id.bt_submit_order);
        submitButton.setOnClickListener(this);

    }

    private void initList() {

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new YJLPartsOrderConfirm2Adapter();
        recyclerView.setAdapter(adapter);

        // add header
        View header = createHeaderView();
        adapter.addHeader(header);

        adapter.setOnItemClickListener(this::onItemChildClick);
    }

    private View createHeaderView() {
        // Inflated against the list's parent without attaching it, so layout params resolve
        // correctly while the adapter stays in charge of placing it as a header.
        View view = getLayoutInflater().inflate(R.layout.header_yjl_order_confirm, (ViewGroup) recyclerView.getParent(), false);
        addressStatusLayout = view.findViewById(R.id.ll_address_status);
        // The status strip and the filled address card both route to onClick; which one is visible
        // depends on addressState.
        addressStatusLayout.setOnClickListener(this);
        addressProgressBar = view.findViewById(R.id.progressBar);
        addressStatusText = view.findViewById(R.id.tv_address_status);
        addressLayout = view.findViewById(R.id.cl_address);
        addressLayout.setOnClickListener(this);
        addressNameText = view.findViewById(R.id.tv_address_name);
        phoneText = view.findViewById(R.id.tv_phone);
        addressText = view.findViewById(R.id.tv_address);
        return view;
    }

    /**
     * position is used directly as an index into adapter.getOrders(), so each branch acts on the
     * seller order whose row was tapped.
     */
    private void onItemChildClick(YJLPartsOrderConfirm2Adapter adapter, View view, int position, int payload) {
        switch (view.getId()) {
            case R.id.ib_phone:
                AppUtils.callPhone(context, adapter.getOrders().get(position).getPhone());
                break;
            case R.id.ib_chat:
                openChatWithStaff(adapter.getOrders().get(position).getCompanyId());
                break;
            case R.id.iv_go_solve:  // 待配货跳转
                Intent intent = new Intent(YJLPartsOrderConfirm2Activity.this, YJLPartsOrderExceptionActivity.class);
                // 查询相关卖的异常原因
                intent.putExtra("intent_exception_data", (Serializable) adapter.getOrders().get(position));
                if (selectedAddress != null) {
                    intent.putExtra("intent_address_id", selectedAddress.getId());
                }
                startActivityForResult(intent, 6000);
                // Recorded after launching; the result arrives later, so onActivityResult still
                // sees this value.
                selectedPosition = position;
                break;
            case R.id.tv_delivery_type:
                // The keyboard is hidden before the picker opens, so an open text field does not
                // cover the dialog.
                AppUtils.hideKeyboard(this);
                // The picker's options come from the tapped order's own delivery-type array. The
                // boolean tells onTypeSelected which field of the order to update.
                showTypePicker(view, Arrays.asList(adapter.getOrders().get(position).getDeliveryType()), position, true);
                break;
            case R.id.tv_transport_type:
                AppUtils.hideKeyboard(this);
                showTypePicker(view, Arrays.asList(adapter.getOrders().get(position).getTransportType()), position, false);
                break;
        }
    }

    /*************************** Add Listener ***********************/

    private void onBackClick(View view) {
        finish();
    }

    /**
     * 显示发货/快递方式选择弹窗
     *
     * @param isDelivery true->delivery, false->transport
     */

    private void showTypePicker(View view, List<String> types, int position, boolean isDelivery) {
        if (optionsDialog == null)
            optionsDialog = new OrderChooseTypeDialog(this);

        // The listener is replaced on every call so that it captures the current view, position
        // and list; otherwise a reused dialog would write into the previously tapped row.
        optionsDialog.setItemClickListener((dialogAdapter, itemView, index) -> onTypeSelected(types, view, position, isDelivery, dialogAdapter, itemView, index));
        optionsDialog.setItems(types);
        optionsDialog.show();
    }

    /**
     * index indexes the same types list given to setItems, so the chosen text matches what was shown.
     */
    private void onTypeSelected(List types, View view, int position, boolean isDelivery,
                                BaseRecyclerViewAdapter dialogAdapter, View itemView, int index) {
        // The chosen text is put into both the tapped TextView and the order model. buildOrderJson
        // reads only the model, so the label alone would not reach the submitted order.
        String t = (String) types.get(index);
        ((TextView) view).setText(t);
        YJLModelWantsOrder wantsOrder = adapter.getOrders().get(position);
        if (isDelivery) {
            wantsOrder.setDelivery(t);
        } else {
            wantsOrder.setTransport(t);
        }

    }

    /**
     * Returns null after showing a toast when no usable address is chosen (null or id 0) or when
     * no orders remain; onClick treats null as "do not submit".
     */
    private String buildOrderJson() {
        if (selectedAddress == null || selectedAddress.getId() == 0) {
            showToast("请选择收货地址");
            return null;
        }
        if (adapter.getOrders().size() == 0) {
            showToast("请选择提交的宝贝哦！");
            return null;
        }
        // The request tree is want code plus address id at the top, then one seller entry per
        // adapter order, each holding one part entry per order detail with its detail id and
        // quantity.
        YJLModelHttpOrderCreate orderCreate = new YJLModelHttpOrderCreate();
        orderCreate.setWantCode(httpOrder.getWantCode());
        orderCreate.setAddressId(selectedAddress.getId());
        List<YJLModelHttpOrderCreateSeller> sellerList = new ArrayList<>();
        List<YJLModelWantsOrder> orders = adapter.getOrders();
        for (YJLModelWantsOrder order : orders) {
            YJLModelHttpOrderCreateSeller seller = new YJLModelHttpOrderCreateSeller();
            seller.setReceiptId(order.getReceiptId());
            // Only the first offered payment type and invoice type are sent, so each order must
            // carry at least one of each.
            seller.setPaymentType(order.getPaymentType()[0]);
            seller.setInvoiceType(order.getInvoiceType()[0]);
            // Delivery and transport carry whatever onTypeSelected last stored for this order.
            seller.setDeliveryType(order.getDelivery());
            seller.setTransportType(order.getTransport());
            seller.setRemarks(order.getRemarks());

            List<YJLModelHttpOrderCreateSellerPart> sellerPartList = new ArrayList<>();
            List<YJLModelWantsOrderDetail> details = order.getDetail();
            for (YJLModelWantsOrderDetail detail : details) {
                YJLModelHttpOrderCreateSellerPart part = new YJLModelHttpOrderCreateSellerPart();
                part.setReceiptDetailId(detail.getReceiptDetailId());
                part.setQty(detail.getQty());
                sellerPartList.add(part);
            }
            seller.setPartInfo(sellerPartList);
            sellerList.add(seller);
        }
        orderCreate.setSellerInfo(sellerList);
        // Gson serializes the whole tree into the JSON string that submitOrder sends as the
        // request body.
        return new Gson().toJson(orderCreate);
    }

    /**
     * computeAllTotals returns the price at index 0 and the item count at index 1. For example,
     * {128.5, 3.0} shows "共3件商品", with the count cast to int, while the price string goes through
     * CommonUtils.formatPrice.
     */
    public void updateTotals() {
        double[] totals = adapter.computeAllTotals();
        totalPriceText.setText(CommonUtils.formatPrice(String.valueOf(totals[0])));  // 总金额
        totalCountText.setText(String.format(Locale.getDefault(), "共%d件商品", (int) totals[1]));
    }


    private void submitOrder(String jsonBody) {
        // The dialog cannot be dismissed by the user, so a second submit cannot be started while
        // the first is pending.
        showProgressDialog().setCancelable(false);
        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody);
        orderSubmitCall = ApiClient.getInstance(context).create(WantsApi.class)
                .placeOrder((String) UserPreferences.get(context, "SP_Token", ""), requestBody);
        orderSubmitCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> call,
                                   Response<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> response) {
                dismissProgressDialog();
                // On success the returned order list is passed to the success screen. This
                // activity stays open underneath it.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelPartsOrderSuccess> orderSuList = response.body().getData();
                    Intent intent = new Intent(context, YJLPartsOrderSuccessActivity.class);
                    intent.putParcelableArrayListExtra("INTENT_OrderSuList", (ArrayList) orderSuList);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelPartsOrderSuccess>>> call, Throwable t) {
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    /***************************** Network reqs. *********************************/

    /**
     * Load the order details of the want from the server
     **/
    private void loadWantsOrders() {
        // This progress dialog can be cancelled by the user, unlike the one shown during
        // submission.
        showProgressDialog().setCancelable(true);
        String jsonParams = new Gson().toJson(httpOrder);
        final RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonParams);
        wantsOrderCall = ApiClient.getInstance(this).create(WantsApi.class)
                .getOrderParams((String) UserPreferences.get(this, "SP_Token", ""), requestBody);
        wantsOrderCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelWantsOrder>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelWantsOrder>>> call,
                                   Response<WrapperRspEntity<List<YJLModelWantsOrder>>> response) {
                dismissProgressDialog();
                // A successful but empty or null list leaves the adapter and the totals untouched.
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelWantsOrder> orderList = response.body().getData();
                    if (orderList != null && orderList.size() > 0) {
                        adapter.setOrders(orderList);
                        adapter.notifyDataSetChanged();
                        // Totals are recomputed only after the adapter holds the new orders, since
                        // updateTotals reads them from the adapter.
                        updateTotals();
                    }
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelWantsOrder>>> call, Throwable t) {
                // A cancelled call comes from onDestroy, so no dialog dismissal or error display
                // is attempted on a closing screen.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                ApiResponseHelper.handleError(context, t);
            }
        });
    }


    private void loadAddress() {
        // The header switches to the loading state before the request is sent; this also resets
        // the header when loadAddress is called again from a retry or after adding an address.
        setAddressState(0);
        addressListCall = ApiClient.getInstance(context).create(ApiService.class)
                .getAddresses((String) UserPreferences.get(context, "SP_Token", ""));
        addressListCall.enqueue(new Callback<WrapperRspEntity<List<YJLModelUserAddressList>>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call,
                                   Response<WrapperRspEntity<List<YJLModelUserAddressList>>> response) {
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    List<YJLModelUserAddressList> addressList = response.body().getData();
                    if (addressList == null || addressList.size() <= 0) {
                        setAddressState(2);
                    } else {
                        // The first address in the returned list becomes the selection; the user
                        // can replace it through the address list screen.
                        selectedAddress = addressList.get(0);
                        setAddressState(1);
                    }
                } else {
                    // A non-success response gives the retry state, like a transport failure.
                    setAddressState(3);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<List<YJLModelUserAddressList>>> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                ApiResponseHelper.handleError(context, t);
                // State 3: tapping the header reloads the list.
                setAddressState(3);
            }
        });
    }

    /**
     * Each state sets the header's visibility and text. Cases 0, 2 and 3 show the status strip,
     * and case 1 hides it and fills the address card from selectedAddress, which must be non-null
     * at that point.
     */
    private void setAddressState(int state) {
        addressState = state;

        switch (state) {
            case 0:  // 正在加载
                addressStatusLayout.setVisibility(View.VISIBLE);
                addressProgressBar.setVisibility(View.VISIBLE);
                addressStatusText.setVisibility(View.VISIBLE);
                addressStatusText.setText("正在获取收货地址...");
                break;
            case 1:  // 加载完成
                String address;
                addressStatusLayout.setVisibility(View.GONE);
                addressNameText.setText(selectedAddress.getReceiver());
                phoneText.setText(selectedAddress.getPhone());

                String city = selectedAddress.getCityName();
                String province = selectedAddress.getProvinceName();
                String area = selectedAddress.getAreaName();
                // The city is left out when it equals the province. For example, province "北京市",
                // city "北京市" and area "朝阳区" give "北京市朝阳区" followed by the street.
                if (city.equals(province)) {
                    address = province + area + selectedAddress.getAddress();
                } else {
                    address = province + city + area + selectedAddress.getAddress();
                }
                // The default-address marker is put before the composed address, and the whole
                // text is then prefixed with the label.
                if (selectedAddress.isIsDefault()) {
                    address = "(默认) " + address;
                }
                addressText.setText("收货地址：" + address);

                break;
            case 2:  // 没有地址
                addressStatusLayout.setVisibility(View.VISIBLE);
                addressProgressBar.setVisibility(View.GONE);
                addressStatusText.setVisibility(View.VISIBLE);
                addressStatusText.setText("点击添加收货地址");
                break;
            case 3:  // 加载失败
                addressStatusLayout.setVisibility(View.VISIBLE);
                addressProgressBar.setVisibility(View.GONE);
                addressStatusText.setVisibility(View.VISIBLE);
                addressStatusText.setText("加载失败，点击重新获取收货地址");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 提交订单
            case R.id.bt_submit_order:
                String jsonSubmit = buildOrderJson();
                // TextUtils.isEmpty is true for null, so a failed validation in buildOrderJson
                // skips the request.
                if (!TextUtils.isEmpty(jsonSubmit))
                    submitOrder(jsonSubmit);
                break;
            // 选择收货地址
            case R.id.cl_address:
                Intent listIntent = new Intent(context, YJLUserAddressListActivity.class);
                listIntent.putExtra("INTENT_Select_address", true);
                // The flag asks the list screen to return a chosen address; its result comes back
                // under request code 10234.
                startActivityForResult(listIntent, 10234);
                break;
            case R.id.ll_address_status:
                // Taps are ignored while loading (0) or loaded (1), because in state 1 the strip
                // is hidden and the address card handles taps.
                if (addressState == 2) {
                    Intent addIntent = new Intent(context, YJLUserAddressEditActivity.class);
                    addIntent.putExtra("INTENT_Select_address", true);
                    startActivityForResult(addIntent, 10235);
                } else if (addressState == 3) {
                    loadAddress();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result from `YJLUserAddressListActivity`, `YJLUserAddressEditActivity`
        super.onActivityResult(requestCode, resultCode, data);
        // The address screens report with result code 1, which differs from RESULT_OK, so the two
        // branches below cannot overlap.
        if (resultCode == 1) {
            switch (requestCode) {
                case 10234:
                    // A null address here means nothing was returned, so the header falls back to
                    // the add-address prompt.
                    selectedAddress = data.getParcelableExtra("intent_YJLModelUserAddressList");
                    if (selectedAddress == null) {
                        setAddressState(2);
                    } else {
                        setAddressState(1);
                    }
                    break;
                case 10235:
                    // After a new address is added, the whole list is reloaded rather than read
                    // from the intent, and the first returned address is selected again.
                    loadAddress();
                    break;
            }
        } else if (resultCode == RESULT_OK && requestCode == 6000) {  // 待配货返回
            // The order at the remembered position is removed, and the list and totals are
            // refreshed to match.
            if(selectedPosition >= 0){
                adapter.removeOrder(selectedPosition);
                adapter.notifyDataSetChanged();
                updateTotals();
            }
            // Once every seller order is gone, RESULT_OK is passed back to the caller and this
            // screen closes.
            if (adapter.getOrders().size() == 0) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes the order and address callbacks return early through their isCanceled
        // checks.
        super.onDestroy();
        if (addressListCall != null) {
            addressListCall.cancel();
        }
        if (wantsOrderCall != null) {
            wantsOrderCall.cancel();
        }
        if (orderSubmitCall != null) {
            orderSubmitCall.cancel();
        }
    }

}
