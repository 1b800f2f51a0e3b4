/*
 * Starts a VIN lookup through a single Companion instance. Without network it shows an error toast
 * and calls onFailure at once. Otherwise it passes the request to VinQueryClient with a
 * VinResponseHandler that reports back to the caller's callback.
 */
package com.example.eiffelyk.yijianlian.util;

import com.example.eiffelyk.yijianlian.zply.R;

import lib.common.core.net.helper.ApiResponseHelper;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.ToastUtils;
import lib.sdk.vin.client.VinQueryClient;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class VinQueryHelper {

    public static final Companion companion = new Companion();

    /**
     * 内部伴生类
     */
    public static final class Companion {
        /**
         * Private, so the static companion field stays the only instance.
         */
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
                ToastUtils.show(
                        null,
                        AppContextHolder.getContext().getString(R.string.network_error)
                );
                // Returning here means the client is never called, and the callback fires
                // synchronously on the caller's thread.
                queryCallBack.onFailure();
                return;
            }
            //请求接口
            VinQueryClient.getInstance().queryVin(vin, searchType, new VinResponseHandler(queryCallBack));
        }
    }
}
