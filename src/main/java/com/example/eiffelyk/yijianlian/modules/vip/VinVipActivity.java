/*
 * Shows the user's VIN query state and lets them buy a package. onCreate starts two independent
 * requests: loadServices fetches the current service, and loadPackages fills the radio group with
 * one button per package, each tagged with its package id. onBuyClick sends the checked button's
 * tag as the package id. The purchase answer, like the check answer, goes through showServices,
 * which caches it under HasVinServices and updates the count text. Every request carries the
 * stored SP_Token value as its Cookie header.
 */
package com.example.eiffelyk.yijianlian.modules.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.eiffelyk.yijianlian.base.YJLBaseActivity;
import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.vip.model.HasVinServices;
import com.example.eiffelyk.yijianlian.modules.vip.model.VinPackage;
import com.example.eiffelyk.yijianlian.modules.vip.service.VipService;
import com.example.eiffelyk.yijianlian.view.YJLTitleBar;
import com.example.eiffelyk.yijianlian.zply.R;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import java.util.List;
import java.util.Locale;

import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The VIN query packages: the user's state and queries left today, the packages on sale, and
 * buying one (paid through the billing service; the server opens the package once it is paid).
 */
public class VinVipActivity extends YJLBaseActivity {

    private TextView countText;
    private RadioGroup packageGroup;
    private Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yjl_vin_vip);
        YJLTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftImageOnClickListener(v -> finish());
        countText = findViewById(R.id.tv_count);
        packageGroup = findViewById(R.id.rg_packages);
        buyButton = findViewById(R.id.bt_buy);
        buyButton.setOnClickListener(this::onBuyClick);
        loadServices();
        loadPackages();
    }

    /**
     * Reads the stored token, falling back to an empty string when none is saved. Each request
     * reads it anew.
     */
    private String token() {
        return (String) UserPreferences.get(this, "SP_Token", "");
    }

    private void loadServices() {
        ApiClient.getInstance(this).create(VipService.class).checkVinServices(token())
                .enqueue(new Callback<WrapperRspEntity<HasVinServices>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<HasVinServices>> call, Response<WrapperRspEntity<HasVinServices>> response) {
                        // The count text changes only on a successful answer. Otherwise it stays
                        // as the layout set it.
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            showServices(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<HasVinServices>> call, Throwable t) {
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }

    private void showServices(HasVinServices has) {
        // The answer is cached before it is shown, null included, so the cache holds the latest
        // answer this screen received.
        CacheUtil.putObject("HasVinServices", has);
        // A null answer and an unpaid service show the same text. Otherwise the count is today's
        // remaining queries, so count 5 gives 当日剩余查询次数：5 次.
        if (has == null || !has.getHas()) {
            countText.setText("尚未开通VIN查询功能");
        } else {
            countText.setText(String.format(Locale.CHINA, "当日剩余查询次数：%d 次", has.getCount()));
        }
    }

    private void loadPackages() {
        ApiClient.getInstance(this).create(VipService.class).getVinPackages(token())
                .enqueue(new Callback<WrapperRspEntity<List<VinPackage>>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<List<VinPackage>>> call, Response<WrapperRspEntity<List<VinPackage>>> response) {
                        // A failed answer or a null list leaves the existing buttons untouched.
                        if (!ApiResponseHelper.isSuccess(context, response.body()) || response.body().getData() == null) {
                            return;
                        }
                        // Old buttons are cleared before new ones are added, so a repeated load
                        // does not duplicate packages.
                        packageGroup.removeAllViews();
                        for (VinPackage p : response.body().getData()) {
                            RadioButton button = new RadioButton(context);
                            // RadioGroup tracks its checked child by view id, so each button made
                            // at runtime needs a unique id. The package id travels separately in
                            // the tag.
                            button.setId(View.generateViewId());
                            button.setTag(p.getId());
                            // Example: name 月卡, dailyCount 10, days 30 and price 99.5 give 月卡
                            // 每日10次 / 30天  ¥99.50.
                            button.setText(String.format(Locale.CHINA, "%s  每日%d次 / %d天  ¥%.2f",
                                    p.getName(), p.getDailyCount(), p.getDays(), p.getPrice()));
                            packageGroup.addView(button);
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<List<VinPackage>>> call, Throwable t) {
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }

    private void onBuyClick(View v) {
        // With nothing checked, getCheckedRadioButtonId returns -1, findViewById finds no view for
        // it, and checked is null.
        View checked = packageGroup.findViewById(packageGroup.getCheckedRadioButtonId());
        if (checked == null) {
            showToast("请选择套餐");
            return;
        }
        showProgressDialog();
        // The tag was set from getId, an int, so it unboxes back to the package id.
        ApiClient.getInstance(this).create(VipService.class).buyVinPackage(token(), (Integer) checked.getTag())
                .enqueue(new Callback<WrapperRspEntity<HasVinServices>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<HasVinServices>> call, Response<WrapperRspEntity<HasVinServices>> response) {
                        // The progress dialog is dismissed first on both outcomes.
                        dismissProgressDialog();
                        if (ApiResponseHelper.isSuccess(context, response.body())) {
                            // The purchase answers with the updated service, which replaces the
                            // shown count and the cache without another check request.
                            showServices(response.body().getData());
                            showToast("开通成功");
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<HasVinServices>> call, Throwable t) {
                        dismissProgressDialog();
                        ApiResponseHelper.handleError(context, t);
                    }
                });
    }
}
