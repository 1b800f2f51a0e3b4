/*
 * Holds one page of supplier goods rows together with paging totals, a minimum price and a few
 * grouping counters, and implements Parcelable so it can pass between Android components. Only
 * rows, totalPage, totalSize and minPrice cross a parcel: writeToParcel writes them and the Parcel
 * constructor reads them back in the same order. As a result confirmedCount, groupName,
 * inquiryCount and notRelated arrive as 0, null, 0 and false.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class YJLModelPartSuppliers implements Parcelable {

    private int confirmedCount;
    private String groupName;
    private int inquiryCount;
    private float minPrice;
    private boolean notRelated;

    private ArrayList<YJLModelPartsSuppGoods> rows;
    private int totalPage;
    private int totalSize;

    /**
     * Maps pageCount to totalPage and count to totalSize, so new YJLModelPartSuppliers(rows, 3,
     * 25, 9.5f) gives totalPage 3 and totalSize 25. The list reference is stored as given, so
     * later changes to that list show here.
     */
    public YJLModelPartSuppliers(ArrayList<YJLModelPartsSuppGoods> rows, int pageCount, int count, float minPrice) {
        this.rows = rows;
        this.totalPage = pageCount;
        this.totalSize = count;
        this.minPrice = minPrice;
    }

    public int getConfirmedCount() {
        return confirmedCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getInquiryCount() {
        return inquiryCount;
    }

    public float getMinPrice() {
        return minPrice;
    }

    public ArrayList<YJLModelPartsSuppGoods> getRows() {
        return rows;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public boolean isNotRelated() {
        return notRelated;
    }

    public void setConfirmedCount(int confirmedCount) {
        this.confirmedCount = confirmedCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInquiryCount(int inquiryCount) {
        this.inquiryCount = inquiryCount;
    }

    public void setMinPrice(float minPrice) {
        this.minPrice = minPrice;
    }

    public void setNotRelated(boolean notRelated) {
        this.notRelated = notRelated;
    }

    public void setRows(ArrayList<YJLModelPartsSuppGoods> rows) {
        this.rows = rows;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the Parcel constructor must read the same four values
        // in the same sequence, or every later value is misread.
        dest.writeTypedList(this.rows);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.totalSize);
        dest.writeFloat(this.minPrice);
    }

    public YJLModelPartSuppliers() {
    }

    protected YJLModelPartSuppliers(Parcel in) {
        // Rebuilds each row through YJLModelPartsSuppGoods.CREATOR, so that type must stay
        // Parcelable with a matching CREATOR.
        this.rows = in.createTypedArrayList(YJLModelPartsSuppGoods.CREATOR);
        this.totalPage = in.readInt();
        this.totalSize = in.readInt();
        this.minPrice = in.readFloat();
    }

    public static final Creator<YJLModelPartSuppliers> CREATOR = new Creator<YJLModelPartSuppliers>() {
        @Override
        public YJLModelPartSuppliers createFromParcel(Parcel source) {
            return new YJLModelPartSuppliers(source);
        }

        @Override
        public YJLModelPartSuppliers[] newArray(int size) {
            return new YJLModelPartSuppliers[size];
        }
    };
}
