package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;

/**
 * parts info
 */

public class YJLModelWantsReleaseInquiryPart implements Serializable{
    private String partCode;
    private String partName;
    private String partRemark;
    private int qty;
    private String quality;

    public String getPartCode() {
        return partCode;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartRemark() {
        return partRemark;
    }

    public int getQty() {
        return qty;
    }

    public String getQuality() {
        return quality;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPartRemark(String partRemark) {
        this.partRemark = partRemark;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
