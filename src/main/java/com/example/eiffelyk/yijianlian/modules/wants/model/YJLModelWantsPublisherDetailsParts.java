package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelWantsPublisherDetailsParts {
    private long id;
    private String partCode;
    private String partName;
    private String quality;
    private int qty;
    private boolean ordered;

    public long getId() {
        return id;
    }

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

    public boolean isOrdered() {
        return ordered;
    }

    public void setId(long id) {
        this.id = id;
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

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
