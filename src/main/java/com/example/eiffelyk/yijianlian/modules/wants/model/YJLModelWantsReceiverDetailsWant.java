package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * 采购收货箱详情->want
 */

public class YJLModelWantsReceiverDetailsWant {
    private String partCode;
    private String partName;
    private int qty;
    private String quality;
    private int wantDetailId;

    public String getPartCode() {
        return partCode;
    }

    public String getPartName() {
        return partName;
    }

    public int getQty() {
        return qty;
    }

    public String getQuality() {
        return quality;
    }

    public int getWantDetailId() {
        return wantDetailId;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setWantDetailId(int wantDetailId) {
        this.wantDetailId = wantDetailId;
    }
}
