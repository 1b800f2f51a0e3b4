/*
 * Shared handling of API results for screens. It checks a body for null, turns a failed call into
 * a WrapperRspEntity and shows its message, and tests connectivity through the application
 * context.
 */
package lib.common.core.net.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.yjlcommlibrary.net.basemodel.WrapperRspEntity;

import app.network.interceptor.ResponseInterceptor;
import lib.common.core.util.AppContextHolder;
import lib.common.core.util.ToastUtils;

/**
 * Reads the outcome of an API call: a body on success, the server's error envelope (or a network
 * error) on failure.
 */
public class ApiResponseHelper {

    /**
     * Code given to envelopes built for failures that carry no server envelope, which lets callers
     * tell them apart from server codes.
     */
    public static final String NET_ERROR = "NetError";

    /**
     * Only a null body counts as a failure here, with a retry toast; the envelope's code is not
     * examined.
     */
    public static boolean isSuccess(Context context, WrapperRspEntity body) {
        if (body == null) {
            ToastUtils.show(context, "数据异常，请重试");
            return false;
        }
        return true;
    }

    /**
     * Shows the error's message and returns its envelope.
     */
    public static WrapperRspEntity handleError(Context context, Throwable t) {
        return handleErrorWithFlag(context, t, true);
    }

    public static WrapperRspEntity handleErrorWithFlag(Context context, Throwable t, boolean showToast) {
        WrapperRspEntity entity;
        // The response interceptor's exception carries the server's own envelope, whose message is
        // shown unchanged.
        if (t instanceof ResponseInterceptor.ApiException) {
            entity = ((ResponseInterceptor.ApiException) t).getEntity();
        } else {
            // Every other throwable, such as a timeout or a lost connection, becomes a NetError
            // envelope with a generic network message.
            entity = new WrapperRspEntity(NET_ERROR, "网络连接失败，请检查网络");
        }
        if (showToast) {
            ToastUtils.show(context, entity.getMessage());
        }
        return entity;
    }

    public static boolean isNetworkAvailable() {
        // Needs AppContextHolder.init to have run, since the application context comes from there.
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
