/*
 * One quote line of a want's order. It is Serializable so it can ride inside the order extra that
 * YJLPartsOrderExceptionActivity prints as name, code, price and quantity.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;

/**
 * One confirmed quote line of a want's order (YJLModelWantsOrder.detail), as order-params answers it.
 */
public class YJLModelWantsOrderDetail implements Serializable {
    private int receiptDetailId;
    private String partName;
    private String partCode;
    private String property;
    private String brand;
    private String productionPlace;
    private String quality;
    /**
     * Kept as text and printed as it is, with no numeric parsing.
     */
    private String price;
    private int qty;

    public int getReceiptDetailId() {
        return receiptDetailId;
    }

    public String getPartName() {
        return partName;
    }

    public String getPartCode() {
        return partCode;
    }

    public String getProperty() {
        return property;
    }

    public String getBrand() {
        return brand;
    }

    public String getProductionPlace() {
        return productionPlace;
    }

    public String getQuality() {
        return quality;
    }

    public String getPrice() {
        return price;
    }

    public int getQty() {
        return qty;
    }
}
