package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * 采购收货箱详情-->qualityReceiptDetails
 */

public class YJLModelWantsReceiverDetailsQuality {
    private String brand; // 品牌
    private long id; // 规格ID
    private String price; // 单价
    private String quality;
    private long qualityId;
    private String stockType; // 库存类型
    private int orderTime = 3;

    public String getBrand() {
        return brand;
    }

    public long getId() {
        return id;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public String getPrice() {
        return price;
    }

    public String getQuality() {
        return quality;
    }

    public long getQualityId() {
        return qualityId;
    }

    public String getStockType() {
        return stockType;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setQualityId(long qualityId) {
        this.qualityId = qualityId;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }
}
