/*
 * Holds one selectable part entry as public fields: codes, name, position in the picture, price
 * text, supplier count and image paths. It copies that entry across Android Parcels. writeToParcel
 * and the Parcel constructor must visit the fields in the same order, and Android calls CREATOR to
 * rebuild instances on the reading side.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配件选择中心
 * 替换件
 */

public class YJLModelPartsSelectList implements Parcelable {


    public String image;//图片路径
    public String ImagePrePath;//图片路径
    public String oeCode;//OE代码
    public String url;//链接地址
    public String name;//名称
    public String numInPic;//图中序号
    public String price;//参考价格

    public int suppliers;//供应商
    public boolean isSelect;//是否可以点击

    /**
     * Neither public constructor sets this, so it starts false unless assigned directly; it is
     * parceled as the last byte.
     */
    public boolean checked;
    public String vehicle;


    /**
     * The tvOe argument is stored in ImagePrePath, and checked is left false.
     */
    public YJLModelPartsSelectList(String oeCode, String url, String name, String price, String numInPic, int suppliers, boolean isSelect, String image, String tvOe, String vehicle) {
        this.oeCode = oeCode;
        this.url = url;
        this.name = name;
        this.numInPic = numInPic;
        this.price = price;
        this.suppliers = suppliers;
        this.isSelect = isSelect;
        this.image = image;
        this.ImagePrePath = tvOe;
        this.vehicle = vehicle;
    }

    public YJLModelPartsSelectList() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in this order: url, numInPic, name, oeCode, price, suppliers, isSelect, image,
     * ImagePrePath, vehicle, checked. Each boolean goes out as one byte, 1 for true. A new field
     * must go at the same position here and in the Parcel constructor, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.numInPic);
        dest.writeString(this.name);
        dest.writeString(this.oeCode);
        dest.writeString(this.price);
        dest.writeInt(this.suppliers);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.ImagePrePath);
        dest.writeString(this.vehicle);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected YJLModelPartsSelectList(Parcel in) {
        this.url = in.readString();
        this.numInPic = in.readString();
        this.name = in.readString();
        this.oeCode = in.readString();
        this.price = in.readString();
        this.suppliers = in.readInt();
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.isSelect = in.readByte() != 0;
        this.image = in.readString();
        this.ImagePrePath = in.readString();
        this.vehicle = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YJLModelPartsSelectList> CREATOR = new Parcelable.Creator<YJLModelPartsSelectList>() {
        @Override
        public YJLModelPartsSelectList createFromParcel(Parcel source) {
            return new YJLModelPartsSelectList(source);
        }

        @Override
        public YJLModelPartsSelectList[] newArray(int size) {
            return new YJLModelPartsSelectList[size];
        }
    };
}
