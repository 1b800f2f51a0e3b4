// Stand-in for the VIN/parts SDK's RelatedPartsRequesParams (com.mj.sdk.bean), which Maven Central does not serve.
// Asks for the parts drawn on one exploded diagram of a car.
package com.mj.sdk.bean;

public class RelatedPartsRequesParams {

    private CarInfo vehicle;
    private String imagePath;

    public void setVehicle(CarInfo vehicle) {
        this.vehicle = vehicle;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
