package com.example.eiffelyk.yijianlian.util;

import com.example.eiffelyk.yijianlian.zply.R;

import infra.common.base.helper.network.ApiResponseHelper;
import infra.common.base.util.ContextHolder;
import infra.common.base.util.ToastUtils;
import infra.data.remote.service.VinQueryClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class VinQueryHelper {

    /**
     * Single instance through which queryByVin is called.
     */
    public static final Companion companion = new Companion();

    /**
     * 内部伴生类
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * vin查询
         *
         * @param vin           识别码
         * @param searchType    查询类型
         * @param queryCallBack 回调监听
         */
        @JvmStatic
        public final void queryByVin(@NotNull String vin, int searchType,
                                     @NotNull VinQueryCallback queryCallBack) {
            //无网络回调
            if (!ApiResponseHelper.isNetworkAvailable()) {
                // With no network, no request is sent and onFailure runs before this method
                // returns.
                ToastUtils.showToast(
                        null,
                        ContextHolder.getContext().getString(R.string.network_error)
                );
                queryCallBack.onFailure();
                return;
            }
            //请求接口
            VinQueryClient.getInstance().queryVin(vin, searchType, new VinResponseHandler(queryCallBack));
        }
    }
}
