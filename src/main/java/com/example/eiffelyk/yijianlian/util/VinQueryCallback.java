/*
 * Result callback for a VIN lookup: onSuccess receives one VINVehicleList entry, and onFailure
 * carries no detail.
 */
package com.example.eiffelyk.yijianlian.util;

import com.example.eiffelyk.yijianlian.modules.parts.model.VINVehicleList;

import org.jetbrains.annotations.NotNull;

public interface VinQueryCallback {
  /**
   * vin查询成功回调
   * @param vehicleList
   */
  void onSuccess(@NotNull VINVehicleList vehicleList);

  /**
   * 失败
   */
  void onFailure();
}
