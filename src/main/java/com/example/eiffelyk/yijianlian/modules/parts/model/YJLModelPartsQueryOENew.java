/*
 * Holds one OE part query result and implements Parcelable so it can pass between Android
 * components. It carries codes, names, vehicle and brand text, a 4S price string, a seller count
 * and two selection flags. writeToParcel and the Parcel constructor handle all fifteen fields in
 * one fixed order that differs from declaration order, starting with vehBrand and ending with the
 * two flags, so the two methods must stay in step. The only constructor takes a Parcel, so outside
 * this package and its subclasses new instances come from CREATOR.createFromParcel.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YJLModelPartsQueryOENew implements Parcelable {

    /**
     * brandClass : 品牌
     * image : 零件图片
     * location : 零件位置
     * matchWay : 匹配方式
     * oeCode : OE号
     * oeName : OE配件名称
     * price4s : 4S价格
     * sellersCount : 商家数
     * source : 来源
     * stdName : 国产名
     * vehBrand : 适用品牌
     * vehicle : 车型年款
     * year : 年份
     * checked : 是否被选中
     */

    private String brandClass;
    private String image;
    private String location;
    private String matchWay;
    private String oeCode;
    private String oeName;
    /**
     * Price text, not a number; no parsing happens here.
     */
    private String price4s;
    /**
     * The only int among the parcelled values, written with writeInt between matchWay and
     * isSelect.
     */
    private int sellersCount;
    private String source;
    private String stdName;
    private String vehBrand;
    private String vehicle;
    private String year;
    /**
     * checked and isSelect are independent flags: setting one leaves the other untouched, and both
     * survive a parcel round trip.
     */
    private boolean checked;
    private boolean isSelect;

    public String getBrandClass() {
        return brandClass;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getMatchWay() {
        return matchWay;
    }

    public String getOeCode() {
        return oeCode;
    }

    public String getOeName() {
        return oeName;
    }

    public String getPrice4s() {
        return price4s;
    }

    public int getSellersCount() {
        return sellersCount;
    }

    public String getSource() {
        return source;
    }

    public String getStdName() {
        return stdName;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public String getVehicle() {
        return vehicle;
    }

    public String getYear() {
        return year;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Reads the isSelect field; the matching setter is setSelect, not setIsSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setBrandClass(String brandClass) {
        this.brandClass = brandClass;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMatchWay(String matchWay) {
        this.matchWay = matchWay;
    }

    public void setOeCode(String oeCode) {
        this.oeCode = oeCode;
    }

    public void setOeName(String oeName) {
        this.oeName = oeName;
    }

    public void setPrice4s(String price4s) {
        this.price4s = price4s;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSellersCount(int sellersCount) {
        this.sellersCount = sellersCount;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Because this is the only constructor, Java supplies no no-argument one; code in this package
     * or in subclasses may call it, and elsewhere instances come from CREATOR.
     */
    protected YJLModelPartsQueryOENew(Parcel in) {
        this.vehBrand = in.readString();
        this.vehicle = in.readString();
        this.source = in.readString();
        this.year = in.readString();
        this.image = in.readString();
        this.oeName = in.readString();
        this.stdName = in.readString();
        this.location = in.readString();
        this.oeCode = in.readString();
        this.price4s = in.readString();
        this.brandClass = in.readString();
        this.matchWay = in.readString();
        this.sellersCount = in.readInt();
        // isSelect is read before checked, mirroring the write order. Swapping these two lines
        // would silently swap the flags, since both are single bytes.
        this.isSelect = in.readByte() != 0;
        this.checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vehBrand);
        dest.writeString(this.vehicle);
        dest.writeString(this.source);
        dest.writeString(this.year);
        dest.writeString(this.image);
        dest.writeString(this.oeName);
        dest.writeString(this.stdName);
        dest.writeString(this.location);
        dest.writeString(this.oeCode);
        dest.writeString(this.price4s);
        dest.writeString(this.brandClass);
        dest.writeString(this.matchWay);
        dest.writeInt(this.sellersCount);
        // Each flag is one byte, 1 for true and 0 for false; for example, isSelect true and
        // checked false write 1 then 0.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YJLModelPartsQueryOENew> CREATOR = new Creator<YJLModelPartsQueryOENew>() {
        @Override
        public YJLModelPartsQueryOENew createFromParcel(Parcel source) {
            return new YJLModelPartsQueryOENew(source);
        }

        @Override
        public YJLModelPartsQueryOENew[] newArray(int size) {
            return new YJLModelPartsQueryOENew[size];
        }
    };
}
