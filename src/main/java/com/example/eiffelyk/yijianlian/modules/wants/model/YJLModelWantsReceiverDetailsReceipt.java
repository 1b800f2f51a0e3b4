/*
 * Plain holder for the receiver's answer for one part: there are getters for all five fields and
 * setters for all of them except the part name, which has none.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * 采购收货箱详情->receipt (the receiver's own answer for one part of the want)
 */

public class YJLModelWantsReceiverDetailsReceipt {
    private String partName;
    private String partCode;
    private String brand; // 品牌
    /**
     * The price is kept as text, not as a number, so callers must parse it before doing any
     * arithmetic.
     */
    private String price; // 单价
    private String stockType; // 库存类型

    public String getPartName() {
        return partName;
    }

    public String getPartCode() {
        return partCode;
    }

    public String getBrand() {
        return brand;
    }

    public String getPrice() {
        return price;
    }

    public String getStockType() {
        return stockType;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }
}
