/*
 * Parcelable wrapper around one brand name from an OE query's brand list. The parcel constructor
 * is its only declared constructor, so outside a parcel the brand can only be filled by
 * reflection.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A brand in the brand list of an OE query (YJLPartsBrandListActivity, "INTENT_BrandList").
 */
public class YJLModelPartsQueryOEBrandList implements Parcelable {

    private String brand;

    /**
     * Reads the single String written by writeToParcel.
     */
    protected YJLModelPartsQueryOEBrandList(Parcel in) {
        brand = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YJLModelPartsQueryOEBrandList> CREATOR = new Creator<YJLModelPartsQueryOEBrandList>() {
        @Override
        public YJLModelPartsQueryOEBrandList createFromParcel(Parcel in) {
            return new YJLModelPartsQueryOEBrandList(in);
        }

        @Override
        public YJLModelPartsQueryOEBrandList[] newArray(int size) {
            return new YJLModelPartsQueryOEBrandList[size];
        }
    };

    public String getBrand() {
        return brand;
    }
}
