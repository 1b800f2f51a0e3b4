// Stand-in for the VIN/parts SDK's RecommendPartsRequesParams (com.mj.sdk.bean), which Maven Central does not serve.
// Asks for parts recommended for a car, given the parts already chosen.
package com.mj.sdk.bean;

import java.util.List;

public class RecommendPartsRequesParams {

    private CarInfo carInfo;
    private List<SelectionInfo> selectionInfos;

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public void setSelectionInfos(List<SelectionInfo> selectionInfos) {
        this.selectionInfos = selectionInfos;
    }
}
