// Stand-in for the VIN/parts SDK's CarInfo (com.mj.sdk.bean), which Maven Central does not serve.
// The vehicle a parts query is about, as decoded from a VIN.
package com.mj.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {

    private String vinCode;
    private String optionCode;
    private String maker;
    private String brand;
    private String vehicleName;
    private String gearbox;
    private String displacement;
    private String modelYear;
    private String model;
    private String body;
    private String prefix;
    private String thumbnailImage;

    public CarInfo() {
    }

    protected CarInfo(Parcel in) {
        vinCode = in.readString();
        optionCode = in.readString();
        maker = in.readString();
        brand = in.readString();
        vehicleName = in.readString();
        gearbox = in.readString();
        displacement = in.readString();
        modelYear = in.readString();
        model = in.readString();
        body = in.readString();
        prefix = in.readString();
        thumbnailImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vinCode);
        dest.writeString(optionCode);
        dest.writeString(maker);
        dest.writeString(brand);
        dest.writeString(vehicleName);
        dest.writeString(gearbox);
        dest.writeString(displacement);
        dest.writeString(modelYear);
        dest.writeString(model);
        dest.writeString(body);
        dest.writeString(prefix);
        dest.writeString(thumbnailImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };

    /** The VIN of this vehicle. */
    public String getVin() {
        return vinCode;
    }

    /** A picture of the vehicle, when the decoder supplied one. */
    public String getThumbnailImage() {
        return thumbnailImage;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public void setGearbox(String gearbox) {
        this.gearbox = gearbox;
    }

    public void setDisplacement(String displacement) {
        this.displacement = displacement;
    }

    public void setModelYear(String modelYear) {
        this.modelYear = modelYear;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
