/*
 * Serializable record for one line in an order's details list, holding plain values through
 * getters and setters with no checks. Prices and quantities are strings except originalPrice,
 * which is a double. No serialVersionUID is declared, so field changes alter the default one
 * computed by Java serialization.
 */
package com.example.eiffelyk.yijianlian.modules.order.model;

import java.io.Serializable;

public class YJLModelOrderItemDetails implements Serializable {
    private int id;
    private String oeCode;
    /**
     * The only numeric price; price itself is kept as a String.
     */
    private double originalPrice;
    private String price;
    private String promotion;
    private String property;
    private String qty;
    private String quality;
    /**
     * A String here, while YJLModelOrderItem holds sellerId as an int, so comparing the two needs
     * a conversion.
     */
    private String sellerId;
    /**
     * Primitive int, so it reads as 0 when it has not been set.
     */
    private int skuId;
    private String stdName;
    private String stdOeCode;
    private String swBrand;
    private String swProductionPlace;
    /**
     * Kept as a String, like qty.
     */
    private String termQty;

    public int getId() {
        return id;
    }

    public String getOeCode() {
        return oeCode;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getProperty() {
        return property;
    }

    public String getQty() {
        return qty;
    }

    public String getQuality() {
        return quality;
    }

    public String getSellerId() {
        return sellerId;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getStdName() {
        return stdName;
    }

    public String getStdOeCode() {
        return stdOeCode;
    }

    public String getSwBrand() {
        return swBrand;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public String getTermQty() {
        return termQty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOeCode(String oeCode) {
        this.oeCode = oeCode;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setStdOeCode(String stdOeCode) {
        this.stdOeCode = stdOeCode;
    }

    public void setSwBrand(String swBrand) {
        this.swBrand = swBrand;
    }

    public void setSwProductionPlace(String swProductionPlace) {
        this.swProductionPlace = swProductionPlace;
    }

    public void setTermQty(String termQty) {
        this.termQty = termQty;
    }
}
