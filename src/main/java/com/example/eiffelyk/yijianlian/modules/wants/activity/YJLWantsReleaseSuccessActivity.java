/*
 * Shows a just-published purchase demand taken from the launching Intent, and lets the user either
 * go to the main screen or withdraw the demand. onCreate reads the demand, inflates the layout,
 * binds views in initViews, then fills them in showDemandInfo. showDemandInfo hands the brand,
 * quantity and city row to fillDemandInfo. Withdrawing goes from the click to a confirmation
 * dialog and then to cancelDemand. Its request is kept in cancelCall so onDestroy can cancel it,
 * and the failure callback ignores that cancellation.
 */
package com.example.eiffelyk.yijianlian.modules.wants.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.ConfirmDialog;
import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.YJLMainActivity;
import com.example.eiffelyk.yijianlian.modules.api.WantsApi;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.wants.model.YJLModelWantsReleaseDemandListItem;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.DimenUtils;
import lib.common.core.util.ScreenUtils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YJLWantsReleaseSuccessActivity extends YJLBaseActivity implements View.OnClickListener {

    /**
     * Deserialized from the "intent_demand" extra in onCreate; it is null when the extra is
     * absent, and then showDemandInfo leaves the views unfilled.
     */
    private YJLModelWantsReleaseDemandListItem demandItem;

    private TextView tvName;
    private TextView tvDate;
    private TextView tvContent;
    private TextView tvDemandCarBrand;
    private TextView tvDemandNumber;
    private TextView tvDemandAddress;
    private TextView tvBackHome;
    private TextView tvCancel;

    /**
     * Null until the user confirms a cancel; kept so onDestroy can stop a delete request still in
     * flight.
     */
    private Call<WrapperRspEntity> cancelCall;

    /**
     * Sends an asynchronous delete for this demand's want id, with the token stored under
     * "SP_Token" (an empty string when none is stored); both callbacks dismiss the progress
     * dialog.
     */
    private void cancelDemand() {
        showProgressDialog();

        WantsApi api = ApiClient.getInstance(context).create(WantsApi.class);
        cancelCall = api.deleteWant(
                (String) UserPreferences.get(context, "SP_Token", ""),
                demandItem.getWantId()
        );

        cancelCall.enqueue(new Callback<WrapperRspEntity>() {
            @Override
            public void onResponse(Call<WrapperRspEntity> call, Response<WrapperRspEntity> response) {
                dismissProgressDialog();
                // Only a body the helper accepts as successful closes the screen; otherwise the
                // user stays here and can try again.
                if (!ApiResponseHelper.isSuccess(context, response.body())) {
                    return;
                }
                showToast("取消成功");
                finish();
            }

            @Override
            public void onFailure(Call<WrapperRspEntity> call, Throwable t) {
                dismissProgressDialog();

                // The only cancel comes from onDestroy, when the screen is already going away, so
                // no error is reported for it.
                if (call.isCanceled()) {
                    return;
                }

                ApiResponseHelper.handleError(context, t);
            }
        });
    }

    private void showDemandInfo() {
        if (demandItem == null) {
            return;
        }

        // 用户名称，如果用户名称为空将展示手机号
        String name = !TextUtils.isEmpty(demandItem.getPublisher()) ? demandItem.getPublisher() : demandItem.getTel();
        tvName.setText(name);

        // 需求内容
        tvContent.setText(demandItem.getDescription());

        // 发布日期
        tvDate.setText(demandItem.getPublishedAt());

        fillDemandInfo(demandItem);
    }

    private void initViews() {
        tvName = findViewById(R.id.tv_name);
        tvDate = findViewById(R.id.tv_date);
        tvContent = findViewById(R.id.tv_content);

        RelativeLayout layout = findViewById(R.id.relativeLayout);

        tvDemandCarBrand = findViewById(R.id.tv_demand_car_brand);
        tvDemandNumber = findViewById(R.id.tv_demand_number);
        tvDemandAddress = findViewById(R.id.tv_demand_address);

        tvBackHome = findViewById(R.id.tv_back_home);
        tvBackHome.setOnClickListener(this);

        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    private void goHome(View v) {
        Intent intent = new Intent(this, YJLMainActivity.class);
        startActivity(intent);
    }

    private void onCancelConfirmed(ConfirmDialog dialog) {
        dialog.dismiss();
        cancelDemand();
    }

    /**
     * Places the city label before setting the texts. It measures the brand, "N 件" and the city
     * with each label's own paint, then adds four 16dp margins and three 18dp gaps. If the sum
     * exceeds the screen width minus 32dp, the city goes below the brand with no margin; otherwise
     * it stays right of the quantity with a 16dp left margin. Example: if dpToPx doubles dp
     * values, the fixed part is 4×32+3×36=236px, so on a 1080px screen (usable width 1016px) texts
     * wider than 780px in total wrap.
     */
    private void fillDemandInfo(YJLModelWantsReleaseDemandListItem up) {
        int marginLeft = DimenUtils.dpToPx(this, 16);
        int margin = DimenUtils.dpToPx(this, 18);
        int width = ScreenUtils.getScreenWidth(this) - DimenUtils.dpToPx(this, 32);
        float carWidth = tvDemandCarBrand.getPaint().measureText(up.getBrand());
        // Uses the same Locale.getDefault format as the text set below, so the measured width
        // matches what is shown.
        float carNumber = tvDemandNumber.getPaint().measureText(String.format(Locale.getDefault(), "%d 件", up.getQuantity()));
        float addressWidth = tvDemandAddress.getPaint().measureText(up.getShippingCity());

        // 一行放不下时，地址换到品牌下方显示
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvDemandAddress.getLayoutParams();
        if (carWidth + carNumber + addressWidth + marginLeft * 4 + margin * 3 > width) {
            // Each branch removes the other branch's rule first, because these are the view's
            // existing params and would otherwise carry both rules.
            params.removeRule(RelativeLayout.RIGHT_OF);
            params.addRule(RelativeLayout.BELOW, R.id.tv_demand_car_brand);
            params.setMargins(0, 0, 0, 0);
        } else {
            params.removeRule(RelativeLayout.BELOW);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_demand_number);
            params.setMargins(marginLeft, 0, 0, 0);
        }

        // Reassigning the params makes the view lay itself out again with the changed rules.
        tvDemandAddress.setLayoutParams(params);

        tvDemandCarBrand.setText(up.getBrand());
        tvDemandNumber.setText(String.format(Locale.getDefault(), "%d 件", up.getQuantity()));
        tvDemandAddress.setText(up.getShippingCity());
    }

    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context);

        dialog.setTitle("提示");
        dialog.setMessage("确定要取消吗？");
        dialog.setNegativeButton("取消", null);

        dialog.setPositiveButton(
                "确定",
                dg -> onCancelConfirmed(dg)
        );

        dialog.show();
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary2;
    }

    /**
     * Back opens the main activity rather than returning to the previous screen, the same as the
     * back-home text and the title bar's left image.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, YJLMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_home:
                Intent intent = new Intent(this, YJLMainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_cancel:
                showCancelDialog();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        demandItem = (YJLModelWantsReleaseDemandListItem) getIntent().getSerializableExtra("intent_demand");

        setContentView(R.layout.activity_yjl_wants_release_success);
        initViews();
        showDemandInfo();

        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> goHome(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cancelled call reaches onFailure, which only dismisses the progress dialog and then
        // returns.
        if (cancelCall != null) {
            cancelCall.cancel();
        }
    }
}
