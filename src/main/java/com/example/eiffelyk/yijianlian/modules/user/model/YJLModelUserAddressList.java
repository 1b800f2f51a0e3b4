/*
 * Holds one delivery address and moves it through a Parcel. writeToParcel writes the nine fields
 * in a fixed order, the Parcel constructor reads them back in that same order, and CREATOR builds
 * instances from a Parcel for the Android framework.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address of the user. Parcelable, so a chosen address travels back as a result
 * extra.
 */
public class YJLModelUserAddressList implements Parcelable {
    private int id;
    private String receiver;
    private String phone;
    private String provinceName;
    private String cityName;
    private String areaName;
    private int areaId;
    private String address;
    /**
     * Read through isIsDefault. It travels in a Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAddress() {
        return address;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled form holds no file descriptors.
        return 0;
    }

    /**
     * Written in the order the Parcel constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.receiver);
        dest.writeString(this.phone);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.areaName);
        dest.writeInt(this.areaId);
        dest.writeString(this.address);
        // A boolean goes into the parcel as a byte, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read each field with the same type and in the same order that writeToParcel used. A new
     * field has to be added at the same spot in both methods, or every later field is read
     * shifted.
     */
    protected YJLModelUserAddressList(Parcel in) {
        this.id = in.readInt();
        this.receiver = in.readString();
        this.phone = in.readString();
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.areaName = in.readString();
        this.areaId = in.readInt();
        this.address = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Creator<YJLModelUserAddressList> CREATOR = new Creator<YJLModelUserAddressList>() {
        @Override
        public YJLModelUserAddressList createFromParcel(Parcel source) {
            return new YJLModelUserAddressList(source);
        }

        @Override
        public YJLModelUserAddressList[] newArray(int size) {
            // Gives the framework an empty array of the requested size when it unparcels addresses
            // in bulk.
            return new YJLModelUserAddressList[size];
        }
    };
}
