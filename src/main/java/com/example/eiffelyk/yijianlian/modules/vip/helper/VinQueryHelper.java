package com.example.eiffelyk.yijianlian.modules.vip.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.eiffelyk.yijianlian.modules.common.UserPreferences;
import com.example.eiffelyk.yijianlian.modules.vip.model.HasVinServices;
import com.example.eiffelyk.yijianlian.modules.vip.service.VipService;
import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.dialog.VipDialog;
import app.network.ApiClient;
import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.net.helper.CacheUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * VIN queries are a paid feature: every VIN decode and scan first checks the user's VIN service.
 */
public class VinQueryHelper {

    /**
     * Asks the server for the user's VIN service. A paid service with queries left calls
     * onSuccess with the count; otherwise the purchase prompt shows and onFailure runs.
     */
    public static void checkVinQuota(Context context, VinQueryCallback callback) {
        ApiClient.getInstance(context).create(VipService.class)
                .checkVinServices((String) UserPreferences.get(context, "SP_Token", ""))
                .enqueue(new Callback<WrapperRspEntity<HasVinServices>>() {
                    @Override
                    public void onResponse(Call<WrapperRspEntity<HasVinServices>> call, Response<WrapperRspEntity<HasVinServices>> response) {
                        if (!ApiResponseHelper.isSuccess(context, response.body())) {
                            callback.onFailure();
                            return;
                        }
                        HasVinServices has = response.body().getData();
                        CacheUtil.putObject("HasVinServices", has);
                        if (has != null && has.getHas() && has.getCount() > 0) {
                            callback.onSuccess(has.getCount());
                        } else {
                            showVipPurchase(context);
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<WrapperRspEntity<HasVinServices>> call, Throwable t) {
                        ApiResponseHelper.handleError(context, t);
                        callback.onFailure();
                    }
                });
    }

    /**
     * Decodes a VIN once the quota check passes.
     */
    public static void queryVin(Context context, String vin, com.example.eiffelyk.yijianlian.util.VinQueryCallback callback) {
        checkVinQuota(context, new VinQueryCallback() {
            @Override
            public void onSuccess(int remaining) {
                com.example.eiffelyk.yijianlian.util.VinQueryHelper.companion.queryByVin(vin, 3, callback);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    public static void showVipPurchase(Context context) {
        // The quota answer may arrive off the UI thread; the dialog is built on it.
        new Handler(Looper.getMainLooper()).post(() -> new VipDialog(context).show());
    }
}
