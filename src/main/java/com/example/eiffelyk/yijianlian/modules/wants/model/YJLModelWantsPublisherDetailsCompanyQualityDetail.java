package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelWantsPublisherDetailsCompanyQualityDetail {
    private String partCode;
    private String partName;
    private int qty;
    private boolean ordered;
    private long receiptId;
    private long wantDetailId;

    public String getPartCode() {
        return partCode;
    }

    public String getPartName() {
        return partName;
    }

    public int getQty() {
        return qty;
    }

    public long getReceiptId() {
        return receiptId;
    }

    public long getWantDetailId() {
        return wantDetailId;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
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

    public void setReceiptId(long receiptId) {
        this.receiptId = receiptId;
    }

    public void setWantDetailId(long wantDetailId) {
        this.wantDetailId = wantDetailId;
    }
}
