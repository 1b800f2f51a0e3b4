/*
 * Adapts the VIN SDK's string callback to the app's VinQueryCallback. The raw body is parsed with
 * Gson into VINBean and the first vehicle is handed on; every failure shows a toast and calls
 * onFailure. Both SDK callbacks do their work inside a task given to TaskExecutor, so the caller's
 * callback runs from that task rather than directly in the SDK callback.
 */
package com.example.eiffelyk.yijianlian.util;

import android.text.TextUtils;

import com.example.eiffelyk.yijianlian.modules.notice.support.TaskExecutor;
import com.example.eiffelyk.yijianlian.modules.parts.model.VINBean;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import lib.common.core.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

public final class VinResponseHandler implements lib.sdk.vin.callback.VinQueryCallback {
  final VinQueryCallback callback;

  /**
   * Package-private, so instances come from within this package, such as from VinQueryHelper.
   */
  VinResponseHandler(VinQueryCallback callback) {
    this.callback = callback;
  }


  @Override
  public void onSuccess(@NotNull String responseBody) {
    // Every branch of the task ends in exactly one onSuccess or onFailure call.
    TaskExecutor.getInstance().execute(new Runnable() {
               @Override
               public final void run() {
                 //接口返回数据,转换bean
                 if (TextUtils.isEmpty(responseBody)) {
                   ToastUtils.show(
                           null,
                           "定型失败"
                   );
                   callback.onFailure();
                 } else  {
                   VINBean vinBean;
                   // A malformed body throws JsonParseException and is then handled like a null
                   // result.
                   try {
                     vinBean = new Gson().fromJson(responseBody.toString(),VINBean.class);
                   } catch (JsonParseException ex) {
                     vinBean = null;
                   }
                   if (vinBean == null) {
                     ToastUtils.show(
                             null,
                             "定型失败"
                     );
                     callback.onFailure();
                     return;
                   }
                   // Only code "0000" counts as success; any other code shows the response's own
                   // description as the toast.
                   if ("0000".equals(vinBean.getCode())) {
                     // Success also needs a non-empty list with a non-null first entry. Only that
                     // first vehicle is passed on, and any others are dropped.
                     if (vinBean.getVehicleList() != null && vinBean.getVehicleList().size() > 0 && vinBean.getVehicleList().get(0)!=null) {
                       //bean转换vehicleVin
                       callback.onSuccess(vinBean.getVehicleList().get(0));
                     } else {
                       ToastUtils.show(
                               null,
                               "定型失败"
                       );
                       callback.onFailure();
                     }
                   } else {
                     ToastUtils.show(
                             null,
                             vinBean.getCodeDescription()
                     );
                     callback.onFailure();
                   }
                 }
               }
             }
    );

  }








  @Override
  public void onFailure(@NotNull Exception e) {
    // The exception is not passed on; the caller only learns that the lookup failed.
    TaskExecutor.getInstance().execute(new Runnable() {
               @Override
               public final void run() {
                 //查询失败
                 ToastUtils.show(
                         null,
                         "定型失败"
                 );

                 callback.onFailure();
               }
             }
    );
  }
}
