/*
 * Parcelable pair of a brand and an OE code for one interchangeable part. The only declared
 * constructor is the parcel one, and there are no setters, so the values come from a parcel or
 * from reflection-based parsing.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One interchangeable part of a goods detail: its brand and OE number.
 */
public class YJLModelPartsGoodsDetailReplacements implements Parcelable {
    private String brand;
    private String oeCode;

    public String getBrand() {
        return brand;
    }

    public String getOeCode() {
        return oeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brand);
        dest.writeString(oeCode);
    }

    /**
     * Reads brand and then oeCode, the same order writeToParcel uses. Swapping them would silently
     * exchange the two values.
     */
    protected YJLModelPartsGoodsDetailReplacements(Parcel in) {
        brand = in.readString();
        oeCode = in.readString();
    }

    public static final Creator<YJLModelPartsGoodsDetailReplacements> CREATOR = new Creator<YJLModelPartsGoodsDetailReplacements>() {
        @Override
        public YJLModelPartsGoodsDetailReplacements createFromParcel(Parcel in) {
            return new YJLModelPartsGoodsDetailReplacements(in);
        }

        @Override
        public YJLModelPartsGoodsDetailReplacements[] newArray(int size) {
            return new YJLModelPartsGoodsDetailReplacements[size];
        }
    };
}
