/*
 * Shows one inquiry (want) to its publisher, loads it from the server by its want code, and lets
 * the user sort quotes, select and buy quoted items, end the inquiry, or publish it again.
 * onCreate reads the code, binds the views, attaches a single YJLInquiryDetailFragment to the
 * pager and calls loadDetails. Each successful load stores publisherDetails, hands it to the
 * fragment and redraws the header, bottom bar and countdown. Selection state lives in the
 * fragment's company and quality adapters, which this activity reads when checking all, submitting
 * and building the order. Three network calls and one timer are kept in fields so onDestroy can
 * cancel them.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.fragment.YJLMianFragmentPagerAdapter;
import com.example.eiffelyk.yijianlian.modules.order.activity.YJLOrderSearchActivity;
import com.example.eiffelyk.yijianlian.modules.parts.activity.YJLPartsOrderConfirm2Activity;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLInquiryDetailFragment;
import com.example.eiffelyk.yijianlian.modules.wants.fragment.YJLLookImagesFragment;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrder;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelHttpOrderDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetails;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompany;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQuality;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsPublisherDetailsCompanyQualityInfo;
import com.example.eiffelyk.yijianlian.util.CommonUtils;
import com.example.eiffelyk.yijianlian.util.DateTimeUtil;
import com.example.eiffelyk.yijianlian.util.SpanUtil;
import com.example.eiffelyk.yijianlian.view.widget.SlideViewPager;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Handles every click itself through the single onClick switch keyed on view id, while the public
 * setters at the end let outside code push the checked count, check-all state and total price into
 * the bottom bar.
 */
public class YJLWantsInquiryDetailActivity extends YJLBaseActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private ImageView ivTitleBack;
    private TextView tvTitleStatus, tvTitleTime, tvCheckOrder, tvStatus, tvTime, tvVehicle, tvVin, tvOrderCode, tvPublisher, tvPublishTime, tvAddress, tvCheckRemark, tvExpand, tvPutUp;
    private TextView tvSortTime, tvSortPrice, tvInvoiceType, tvDeliveryTime, tvPushType, tvTotalPrice;
    private LinearLayout llContent, llAddress;
    private SlideViewPager slideViewPager;
    private CheckBox cbCheckAll;
    private Button btSubmit, btFinish;
    private YJLInquiryDetailFragment inquiryDetailFragment;
    private RelativeLayout rlBottom;
    /**
     * Holds the last successful detail response and stays null until the first load succeeds; the
     * remark and submit paths check it before use, and order building relies on that check.
     */
    private YJLModelWantsPublisherDetails publisherDetails;
    /**
     * Replaced in onCreate by the launching Intent's extra, which getStringExtra returns as null
     * when the extra is absent, and then sent with every request.
     */
    private String wantCode = "";
    /**
     * Holds exactly one page, the detail fragment, which loadDetails reaches as index 0.
     */
    private List<Fragment> fragments = new ArrayList<>();
    // 剩余时间倒计时
    private CountDownTimer countDownTimer = null;
    // 时间排序
    private int timeSortState = 0;
    // 价格排序
    private int priceSortState = -1;
    /**
     * Each request handle is kept in a field so onDestroy can cancel whatever is still in flight.
     */
    private Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> detailsCall;
    private Call<WrapperRspEntity> endWantCall;
    private Call<WrapperRspEntity<String[]>> checkPickCall;

    // ------------- 业务逻辑处理 分割线 -----------------------
    private void updatePriceSortState(boolean isChecked) {
        // Moves the price sort through three states. A click on the price sort flips 1 to 0, and
        // steps any other value, including -1, up by one. A click on the time sort resets it to
        // -1. State 0 calls sortByTotalFee(true) with the down arrow, 1 calls
        // sortByTotalFee(false) with the up arrow, and -1 only greys the label without sorting
        // again. Example: starting from -1, successive clicks give 0, then 1, then 0.
        if (isChecked) {
            if (1 == priceSortState) {
                priceSortState--;
            } else {
                priceSortState++;
            }
        } else {
            priceSortState = -1;
        }
        // The state starts at -1 and the steps above only produce -1, 0 or 1, so the switch needs
        // no default.
        switch (priceSortState) {
            case 0:
                tvSortPrice.setTextColor(ContextCompat.getColor(this, R.color.COLOR_1A2231));
                tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_bottom, 0);
                inquiryDetailFragment.sortByTotalFee(true);
                break;
            case 1:
                tvSortPrice.setTextColor(ContextCompat.getColor(this, R.color.COLOR_1A2231));
                tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_top, 0);
                inquiryDetailFragment.sortByTotalFee(false);
                break;
            case -1:
                tvSortPrice.setTextColor(ContextCompat.getColor(this, R.color.COLOR_777B87));
                tvSortPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                break;
        }
    }

    /**
     * Keeps the two sorts exclusive: the chosen one is advanced and the other is reset to -1, so
     * only one label is highlighted. The reset never sorts again, so the fragment's order always
     * comes from the sort that was clicked.
     */
    private void applySortSelection(boolean isTimeSort) {
        updateTimeSortState(isTimeSort);
        updatePriceSortState(!isTimeSort);
    }

    /**
     * Uses the same three-state cycle as the price sort, applied to offer time. Because the field
     * starts at 0 rather than -1, the first time-sort click goes to 1 and calls
     * sortByOfferTime(false) with the up arrow, and the next goes to 0 and calls
     * sortByOfferTime(true).
     */
    private void updateTimeSortState(boolean isChecked) {
        if (isChecked) {
            if (1 == timeSortState) {
                timeSortState--;
            } else {
                timeSortState++;
            }
        } else {
            timeSortState = -1;
        }
        switch (timeSortState) {
            case 0:
                tvSortTime.setTextColor(ContextCompat.getColor(this, R.color.COLOR_1A2231));
                tvSortTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_bottom, 0);
                inquiryDetailFragment.sortByOfferTime(true);
                break;
            case 1:
                tvSortTime.setTextColor(ContextCompat.getColor(this, R.color.COLOR_1A2231));
                tvSortTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_top, 0);
                inquiryDetailFragment.sortByOfferTime(false);
                break;
            case -1:
                tvSortTime.setTextColor(ContextCompat.getColor(this, R.color.COLOR_777B87));
                tvSortTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sort_normal, 0);
                break;
        }
    }

    /**
     * Collects the receipt detail ids of every checked quality and asks the server, through
     * checkPick, whether any requested item is still unchosen before moving on to order
     * confirmation. Nothing happens when the fragment is missing or its company list is empty.
     */
    private void submitSelectedQualities() {
        if (null == inquiryDetailFragment || 0 == inquiryDetailFragment.getCompanyAdapter().getData().size()) {
            return;
        }
        final List<Long> list = new ArrayList<>();
        for (YJLModelWantsPublisherDetailsCompany item : inquiryDetailFragment.getCompanyAdapter().getData()) {
            // A company whose quality details are null ends the whole method with no toast and no
            // request, even if earlier companies had checked items.
            if (null == item.getQualityDetails()) {
                return;
            }
            for (YJLModelWantsPublisherDetailsCompanyQuality quality : item.getQualityDetails()) {
                // A quality counts only when the adapter treats it as selectable, it is still
                // enabled (check-all can disable it under other companies) and it is checked. The
                // id comes from the info entry at the quality's current position.
                if (inquiryDetailFragment.getQualityAdapter().isSelectable(quality) && quality.isEnabled() && quality.isChecked()) {
                    list.add(quality.getQualityInfo().get(quality.getPosition()).getId());
                }
            }
        }

        if (0 == list.size()) {
            showToast("您还没有选择宝贝哦！");
            return;
        }

        // The ids are sent as a Long array under receiptDetailIds, next to the want code, in one
        // JSON object body.
        Long[] ids = list.toArray(new Long[list.size()]);
        Map<String, Object> data = new HashMap<>();
        data.put("wantCode", wantCode);
        data.put("receiptDetailIds", ids);

        showProgressDialog();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(data).toString());
        // The stored token, or an empty string when none is saved, is passed along with the body.
        checkPickCall = ApiClient.getInstance(this).create(WantsApi.class).checkPick((String) UserPreferences.get(this, "SP_Token", ""), body);
        checkPickCall.enqueue(new Callback<WrapperRspEntity<String[]>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<String[]>> call, Response<WrapperRspEntity<String[]>> response) {
                dismissProgressDialog();

                // Any response that isSuccess rejects stops here, with no navigation.
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                // The returned names are the items still left unpicked. A null or empty array
                // means nothing is missing, so the order page opens directly.
                String[] bs = response.body().getData();
                if (null == bs || 0 == bs.length) {
                    goToOrderConfirm();
                } else {
                    // Each name is wrapped in 【】 and the names are joined with 、, so ["A","B"]
                    // becomes 【A】、【B】, which the dialog inserts into its message.
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < bs.length; i++) {
                        if (0 != i) {
                            sb.append("、");
                        }
                        sb.append("【").append(bs[i]).append("】");
                    }

                    showUnselectedDialog(sb.toString());
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<String[]>> call, Throwable t) {
                // The progress dialog is dismissed on both paths. A cancelled call, such as one
                // cancelled by onDestroy, skips the error handler.
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    /**
     * Ends the inquiry on the server. JSONObject.quote escapes and quotes the code, so a code like
     * ab"c still yields valid JSON {"wantCode":"ab\"c"}.
     */
    private void finishInquiry(String wantCode) {
        showProgressDialog();
        String json = "{\"wantCode\":" + JSONObject.quote(wantCode) + "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        endWantCall = ApiClient.getInstance(this).create(WantsApi.class).endWant((String) UserPreferences.get(this, "SP_Token", ""), body);
        endWantCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                showToast("已结束报价");
                // Reloading after success lets renderDetails redraw the buttons for the new status
                // and restart the countdown.
                loadDetails();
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
     * Builds the order from publisherDetails rather than the adapter lists, using the same
     * selection test as submitSelectedQualities, and passes it to YJLPartsOrderConfirm2Activity.
     * publisherDetails must already be loaded, which the submit click ensures.
     */
    private void goToOrderConfirm() {
        // 生成订单
        YJLModelHttpOrder order = new YJLModelHttpOrder();
        order.setWantCode(publisherDetails.getWantCode());
        List<YJLModelHttpOrderDetails> list = new ArrayList<>();
        for (YJLModelWantsPublisherDetailsCompany item : publisherDetails.getReceiptCompanyGroup()) {
            for (YJLModelWantsPublisherDetailsCompanyQuality quality : item.getQualityDetails()) {
                if (inquiryDetailFragment.getQualityAdapter().isSelectable(quality) && quality.isEnabled() && quality.isChecked()) {
                    YJLModelWantsPublisherDetailsCompanyQualityInfo info = quality.getQualityInfo().get(quality.getPosition());
                    YJLModelHttpOrderDetails details = new YJLModelHttpOrderDetails();
                    details.setReceiptDetailId(info.getId());
                    // The quantity comes from the quality's requested detail, not from the chosen
                    // quote info.
                    details.setQty(quality.getDetail().getQty());
                    list.add(details);
                }
            }
        }
        order.setDetails(list);

        // With nothing selected, no activity is started.
        if (0 == list.size()) {
            return;
        }

        Intent intent = new Intent(this, YJLPartsOrderConfirm2Activity.class);
        intent.putExtra("com.YJLPartsOrderConfirm2Activity.params", order);
        startActivity(intent);
    }

    // ------------- 数据交互 分割线 -----------------------
    private void loadDetails() {
        // Fetches details for wantCode with the stored token. It is called from onCreate, after
        // the inquiry is ended, and when the countdown finishes.
        showProgressDialog();
        detailsCall = ApiClient.getInstance(this).create(WantsApi.class).getPublisherWantDetail(wantCode, (String) UserPreferences.get(this, "SP_Token", ""));
        detailsCall.enqueue(new Callback<WrapperRspEntity<YJLModelWantsPublisherDetails>>() {
            @Override
            public void onResponse(Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> call, Response<WrapperRspEntity<YJLModelWantsPublisherDetails>> response) {
                dismissProgressDialog();
                if (ApiResponseHelper.isSuccess(context, response.body())) {
                    publisherDetails = response.body().getData();
                    ((YJLInquiryDetailFragment)fragments.get(0)).bindDetails(publisherDetails);
                    renderDetails(publisherDetails);
                }
            }

            @Override
            public void onFailure(Call<WrapperRspEntity<YJLModelWantsPublisherDetails>> call, Throwable t) {
                dismissProgressDialog();
                if (!call.isCanceled()) {
                    ApiResponseHelper.handleError(context, t);
                }
            }
        });
    }

    // ------------- UI 绑定和事件处理 分割线 -----------------------
    private void registerOffsetListener() {
        // The lambda forwards each offset to onAppBarOffsetChanged, and it must run after
        // bindViews has found appBarLayout.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (layout, verticalOffset)-> onAppBarOffsetChanged(layout, verticalOffset));
    }

    /**
     * Creates the only pager page and keeps a direct reference in inquiryDetailFragment, which the
     * sort, select and submit code use. It must run after bindViews, because slideViewPager is
     * found there.
     */
    private void setupFragments() {
        inquiryDetailFragment = YJLInquiryDetailFragment.newInstance();
        fragments.add(inquiryDetailFragment);
        YJLMianFragmentPagerAdapter adapter = new YJLMianFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        slideViewPager.setAdapter(adapter);
    }

    /**
     * Looks up every view and registers this activity as the click listener. The bottom bar, the
     * order link and the expandable content start hidden, and renderDetails reveals the bar after
     * the first successful load.
     */
    private void bindViews() {
        appBarLayout = findViewById(R.id.app_bar_layout);
        rlBottom = findViewById(R.id.rl_bottom);
        rlBottom.setVisibility(View.GONE);

        ivTitleBack = findViewById(R.id.iv_title_back);
        ivTitleBack.setOnClickListener(this);
        tvTitleStatus = findViewById(R.id.tv_title_status);
        tvTitleTime = findViewById(R.id.tv_title_time);
        tvCheckOrder = findViewById(R.id.tv_check_order);
        tvCheckOrder.setOnClickListener(this);
        tvCheckOrder.setVisibility(View.GONE);

        tvStatus = findViewById(R.id.tv_status);
        tvTime = findViewById(R.id.tv_time);
        llAddress = findViewById(R.id.ll_address);
        tvVehicle = findViewById(R.id.tv_vehicle);
        tvVin = findViewById(R.id.tv_vin);
        tvOrderCode = findViewById(R.id.tv_order_code);
        tvPublisher = findViewById(R.id.tv_publisher);
        tvPublishTime = findViewById(R.id.tv_publish_time);
        tvAddress = findViewById(R.id.tv_address);
        tvCheckRemark = findViewById(R.id.tv_check_remark);
        tvCheckRemark.setOnClickListener(this);
        tvInvoiceType = findViewById(R.id.tv_invoice_type);
        tvDeliveryTime = findViewById(R.id.tv_delivery_time);
        tvPushType = findViewById(R.id.tv_push_type);
        tvExpand = findViewById(R.id.tv_expand);
        tvExpand.setOnClickListener(this);
        tvPutUp = findViewById(R.id.tv_put_up);
        tvPutUp.setOnClickListener(this);
        llContent = findViewById(R.id.ll_content);
        llContent.setVisibility(View.GONE);

        tvSortTime = findViewById(R.id.tv_sort_time);
        tvSortTime.setOnClickListener(this);
        tvSortPrice = findViewById(R.id.tv_sort_price);
        tvSortPrice.setOnClickListener(this);
        slideViewPager = findViewById(R.id.slide_view_pager);
        cbCheckAll = findViewById(R.id.cb_check_all);
        cbCheckAll.setOnClickListener(this);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        btSubmit = findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        btFinish = findViewById(R.id.bt_finish);
        btFinish.setOnClickListener(this);
    }

    /**
     * Fades the collapsed-title status and countdown in as the bar scrolls up. Alpha is the
     * absolute offset divided by the total scroll range, so with a range of 300 an offset of -150
     * gives 0.5, and full collapse gives 1.
     */
    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        verticalOffset = Math.abs(verticalOffset);
        float totalRange = appBarLayout.getTotalScrollRange();
        tvTitleStatus.setAlpha((float)verticalOffset / totalRange);
        tvTitleTime.setAlpha((float)verticalOffset / totalRange);
    }

    /**
     * Sets up the bottom bar by status. Status 1 hides the check-all, total and submit controls
     * when no company has quoted. Status 2 shows them all and resets the submit label to a zero
     * count. Statuses 3 and 4 show only the submit button, each with its own label, and hide the
     * countdown. Any other status leaves visibility unchanged.
     */
    private void renderDetails(YJLModelWantsPublisherDetails details) {
        rlBottom.setVisibility(View.VISIBLE);

        int status = details.getStatus();
        switch (status) {
            case 1:
                List<YJLModelWantsPublisherDetailsCompany> list = details.getReceiptCompanyGroup();
                if (null == list || 0 == list.size()) {
                    cbCheckAll.setVisibility(View.GONE);
                    tvTotalPrice.setVisibility(View.GONE);
                    btSubmit.setVisibility(View.GONE);
                    btFinish.setVisibility(View.VISIBLE);
                } else {
                    cbCheckAll.setVisibility(View.VISIBLE);
                    tvTotalPrice.setVisibility(View.VISIBLE);
                    btSubmit.setVisibility(View.VISIBLE);
                    btFinish.setVisibility(View.VISIBLE);
                }

                tvTitleTime.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                break;
            case 2:
                btSubmit.setText("结算(0)");
                cbCheckAll.setVisibility(View.VISIBLE);
                tvTotalPrice.setVisibility(View.VISIBLE);
                btSubmit.setVisibility(View.VISIBLE);
                btFinish.setVisibility(View.VISIBLE);

                tvTitleTime.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.VISIBLE);
                break;
            case 3:
                btSubmit.setText("再来一单");
                cbCheckAll.setVisibility(View.GONE);
                tvTotalPrice.setVisibility(View.GONE);
                btSubmit.setVisibility(View.VISIBLE);
                btFinish.setVisibility(View.GONE);

                tvTitleTime.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                break;
            case 4:
                btSubmit.setText("重新发布");
                cbCheckAll.setVisibility(View.GONE);
                tvTotalPrice.setVisibility(View.GONE);
                btSubmit.setVisibility(View.VISIBLE);
                btFinish.setVisibility(View.GONE);

                tvTitleTime.setVisibility(View.GONE);
                tvTime.setVisibility(View.GONE);
                break;
        }

        if (details.isOrdered()) {
            // 显示已下单
            tvCheckOrder.setVisibility(View.VISIBLE);
        } else {
            tvCheckOrder.setVisibility(View.GONE);
        }

        tvTitleStatus.setText(details.getStatusName());
        tvStatus.setText(details.getStatusName());
        tvVehicle.setText(CommonUtils.joinWithSpace(details.getFactoryBrand(), details.getSeries(),
                details.getYear(), details.getDisplacement(), details.getGearbox()));
        tvVin.setText(details.getVin());
        tvOrderCode.setText(details.getWantCode());
        tvPublisher.setText(details.getName());
        tvPublishTime.setText(CommonUtils.formatIsoDateTime(details.getTime()));
        // The address shows name and phone, then area and address on a new line. When every part
        // is an empty string, only spaces and a newline remain, so the trimmed text is empty and
        // the address row is hidden.
        tvAddress.setText(String.format(Locale.getDefault(), "%s  %s\n%s %s", details.getReceiveName(),
                details.getReceivePhone(), details.getReceiveAreaName(), details.getReceiveAddress()));
        if (TextUtils.isEmpty(tvAddress.getText().toString().trim())) {
            llAddress.setVisibility(View.GONE);
        }

        // Each optional label is hidden when its text is empty.
        tvInvoiceType.setVisibility(TextUtils.isEmpty(details.getInvoiceTypeName()) ? View.GONE : View.VISIBLE);
        tvInvoiceType.setText(details.getInvoiceTypeName());
        tvDeliveryTime.setVisibility(TextUtils.isEmpty(details.getDeliveryTime()) ? View.GONE : View.VISIBLE);
        tvDeliveryTime.setText(details.getDeliveryTime());
        tvPushType.setVisibility(TextUtils.isEmpty(details.getPushTypeName()) ? View.GONE : View.VISIBLE);
        tvPushType.setText(details.getPushTypeName());

        // Restarting the countdown on every render replaces any running timer, and the total
        // display is reset to 0.
        startCountdown(details.getExpire());

        setTotalPrice("0");
    }

    /**
     * Ends the inquiry only after the positive button is pressed; the negative button just closes
     * the dialog.
     */
    private void showFinishDialog(String wantCode) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("结束");
        dialog.setMessage("您确认要结束当前询价吗？");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("结束", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                finishInquiry(wantCode);
            }
        });
        dialog.show();
    }

    /**
     * Lists the unpicked names and lets the user continue straight to goToOrderConfirm without
     * another checkPick.
     */
    private void showUnselectedDialog(String nameCodes) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(String.format(Locale.getDefault(), "还有%s未选购，是否继续提交订单", nameCodes));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("继续", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                goToOrderConfirm();
            }
        });
        dialog.show();
    }

    /**
     * expire is taken as seconds: 90 gives a 90000 ms timer that ticks every second, and a tick
     * with 45000 ms left shows formatDuration(45). Any running timer is cancelled first, so
     * repeated renders never leave two timers writing to the same labels. A value of zero or less
     * shows a zero duration and starts no timer.
     */
    private void startCountdown(long expire) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        if (expire <= 0) {
            tvTitleTime.setText(DateTimeUtil.formatDuration(0));
            tvTime.setText(DateTimeUtil.formatDuration(0));
            return;
        }
        countDownTimer = new CountDownTimer(expire * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast binds before the division, so the remaining milliseconds become an int
                // and are then divided into whole seconds.
                tvTitleTime.setText(String.format(Locale.getDefault(), "%s", DateTimeUtil.formatDuration((int)millisUntilFinished / 1000)));
                tvTime.setText(String.format(Locale.getDefault(), "剩余时间：%s", DateTimeUtil.formatDuration((int)millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                // The reload below triggers a render that restarts the countdown from the new
                // expire, so the timer keeps cycling until the server reports an expire of zero or
                // less.
                tvTitleTime.setText(DateTimeUtil.formatDuration(0));
                tvTime.setText(DateTimeUtil.formatDuration(0));

                // 到点刷新一次页面
                loadDetails();
            }
        };
        countDownTimer.start();
    }

    /**
     * Dispatches every registered view by id; the check-all branch is the only one that changes
     * selection state directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_check_all:
                if (null == inquiryDetailFragment || null == inquiryDetailFragment.getQualityAdapter()) {
                    return;
                }

                // For each selectable, enabled quality in the quality adapter, copies the
                // check-all state. It then looks in every other company for the first quality with
                // the same wantDetailId: checking all disables and unchecks it there, and
                // unchecking all enables it again. This blocks a want detail checked here from
                // being picked under the other companies.
                for (YJLModelWantsPublisherDetailsCompanyQuality q : inquiryDetailFragment.getQualityAdapter().getData()) {
                    if (inquiryDetailFragment.getQualityAdapter().isSelectable(q) && q.isEnabled()) {
                        q.setChecked(cbCheckAll.isChecked());

                        long wantDetailId = q.getDetail().getWantDetailId();
                        outer:
                        for (int i = 0; i < inquiryDetailFragment.getCompanyAdapter().getData().size(); i++) {
                            // The company at the adapter's selected position is skipped, so its
                            // qualities keep the state set just above.
                            if (i != inquiryDetailFragment.getCompanyAdapter().getSelectedPosition()) {
                                for (YJLModelWantsPublisherDetailsCompanyQuality quality : inquiryDetailFragment.getCompanyAdapter().getData().get(i).getQualityDetails()) {
                                    if (wantDetailId == quality.getDetail().getWantDetailId()) {
                                        quality.setEnabled(!cbCheckAll.isChecked());
                                        if (cbCheckAll.isChecked()) {
                                            quality.setChecked(false);
                                        }

                                        // 找到同一求购明细，继续处理下一家
                                        continue outer;
                                    }
                                }
                            }
                        }
                    }
                }

                // The count, total and list are refreshed once, after the whole loop.
                inquiryDetailFragment.updateCheckedCount();
                inquiryDetailFragment.updateTotalPrice();
                inquiryDetailFragment.getQualityAdapter().notifyDataSetChanged();
                break;
            case R.id.iv_title_back:
                // 返回
                finish();
                break;
            case R.id.tv_check_order:
                // 查看订单
                Intent checkIntent = new Intent(context, YJLOrderSearchActivity.class);
                // The want code is passed as the search keyword, so the search page opens on this
                // inquiry's code.
                checkIntent.putExtra("com.YJLOrderSearchActivity.keyWords", wantCode);
                startActivity(checkIntent);
                break;
            case R.id.tv_check_remark:
                // 查看备注
                if (null == publisherDetails) {
                    return;
                }
                // The remark dialog opens when there is at least one picture or some remark text;
                // the toast appears only when both are missing.
                String[] images = publisherDetails.getPictures();
                String remarks = publisherDetails.getRemarks();
                if ((null == images || 0 == images.length) && TextUtils.isEmpty(remarks)) {
                    showToast("没有备注信息");
                } else {
                    YJLLookImagesFragment.newInstance(images, remarks).show(getSupportFragmentManager(), "imageFragment[]");
                }
                break;
            case R.id.tv_expand:
                // 展开
                llContent.setVisibility(View.VISIBLE);
                tvExpand.setVisibility(View.GONE);
                break;
            case R.id.tv_put_up:
                // 收起
                llContent.setVisibility(View.GONE);
                tvExpand.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sort_time:
                applySortSelection(true);
                break;
            case R.id.tv_sort_price:
                applySortSelection(false);
                break;
            case R.id.bt_submit:
                // 1. 求购中的求购单：结算
                // 2. 已完成的求购单：再来一单
                // 3. 已结束的求购单：重新发布
                if (null == publisherDetails) {
                    return;
                }
                // Statuses 3 and 4 take the same path, opening the release page with this want
                // code and the flag set to false. Every other status, including 1 and 2, submits
                // the selection.
                if (publisherDetails.getStatus() == 3) {
                    Intent intent = new Intent(context, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.wantCode", publisherDetails.getWantCode());
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", false);
                    startActivity(intent);
                } else if (publisherDetails.getStatus() == 4) {
                    Intent intent = new Intent(context, YJLWantsReleaseInquiryActivity.class);
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.wantCode", publisherDetails.getWantCode());
                    intent.putExtra("com.YJLWantsReleaseInquiryActivity.is.use.wantCode", false);
                    startActivity(intent);
                } else {
                    submitSelectedQualities();
                }
                break;
            case R.id.bt_finish:
                // 结束询价
                showFinishDialog(wantCode);
                break;
        }
    }

    // ------------- 生命周期 分割线 -----------------------

    @Override
    protected int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // wantCode must be read before loadDetails. The fragments and the offset listener are set
        // up after bindViews because both use views found there, and loading comes last so a
        // response finds everything in place.
        wantCode = intent.getStringExtra("com.YJLWantsInquiryDetailActivity.wantCode");

        setContentView(R.layout.activity_yjl_wants_inquiry_detail);

        bindViews();
        setupFragments();
        registerOffsetListener();

        loadDetails();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from reloading after destruction. Cancelled calls
        // still reach onFailure, where the isCanceled check suppresses error handling.
        super.onDestroy();

        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        if (null != detailsCall) {
            detailsCall.cancel();
        }
        if (null != checkPickCall) {
            checkPickCall.cancel();
        }
        if (null != endWantCall) {
            endWantCall.cancel();
        }
    }

    // ------------- 公共访问 分割线 -----------------------
    public void setCheckedCount(int count) {
        // The null guards cover calls made before bindViews has found the views. A count of 3
        // shows 结算(3).
        if (null == btSubmit) {
            return;
        }
        btSubmit.setText(String.format(Locale.getDefault(), "结算(%s)", String.valueOf(count)));
    }

    public void setCheckAllState(boolean isChecked) {
        if (null == cbCheckAll) {
            return;
        }
        // setChecked only changes the box; the check-all loop in onClick runs on a click, not on
        // setChecked.
        cbCheckAll.setChecked(isChecked);
    }

    public void setTotalPrice(String price) {
        if (null == tvTotalPrice) {
            return;
        }
        // The label is followed by the value from CommonUtils.formatPrice; renderDetails passes
        // "0" on every render.
        SpanUtil.SpanBuilder builder = SpanUtil.of("总金额：");
        builder.setText(CommonUtils.formatPrice(price));
        tvTotalPrice.setText(builder.build());
    }
}
