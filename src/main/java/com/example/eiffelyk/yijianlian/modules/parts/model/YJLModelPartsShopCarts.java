/*
 * Represents one line in a seller's cart group: product codes and names, brand and origin, stock
 * figures, prices, ordered quantity, status flags and a price expiry in seconds. Most members are
 * plain accessors. Two getters turn stored doubles into whole numbers, rounding the minimum
 * purchase up and the rt quantity down, so their setters and getters use different types.
 * newRtPrice and newRtQty start at -1 rather than 0. Instances travel inside YJLModelPartsShopCart
 * through Java serialization.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;

public class YJLModelPartsShopCarts implements Serializable {

    private boolean enabled;
    private String status;

    public boolean isStockEnough() {
        return stockEnough;
    }

    /**
     * Stored as given; nothing here compares spotQty or bookQty with qty to derive it.
     */
    private boolean stockEnough;
    private double originalPrice;
    private String property;
    private String swBrand;
    private double spotQty;
    private double bookQty;
    private boolean unverified;
    private boolean needConfirmPrice;
    private boolean canNotOrder;
    private String promotion;
    private String message;
    /**
     * Kept as a double so a fractional minimum survives storage; it is read back only through the
     * rounding getter below.
     */
    private double swMinBuyQty;
    private int qty;
    private int companyId;
    private String oeCode;
    private int skuId;
    private String swProductionPlace;
    private boolean checked;
    private String stdName;
    private int id;
    private String stdOeCode;
    private String swUnitName;
    private double currentPrice;
    private String code;
    /**
     * A plain count of seconds; no timer or timestamp here counts it down.
     */
    private int expireSeconds;

    /**
     * Starts at -1, so callers can tell "not yet set" apart from a real price of 0.
     */
    private double newRtPrice = -1;

    public double getNewRtPrice() {
        return newRtPrice;
    }

    public void setNewRtPrice(double newRtPrice) {
        this.newRtPrice = newRtPrice;
    }

    public double getNewRtQty() {
        return newRtQty;
    }

    public void setNewRtQty(double newRtQty) {
        this.newRtQty = newRtQty;
    }

    /**
     * Starts at -1 like newRtPrice; rtPrice and rtQty below start at 0 and have no such marker.
     */
    private double newRtQty = -1;
    private double rtPrice;
    private double rtQty;

    public boolean isEnabled() {
        return enabled;
    }

    public String getStatus() {
        return status;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public String getProperty() {
        return property;
    }

    public String getSwBrand() {
        return swBrand;
    }

    public double getSpotQty() {
        return spotQty;
    }

    public double getBookQty() {
        return bookQty;
    }

    public boolean isUnverified() {
        return unverified;
    }

    public boolean isNeedConfirmPrice() {
        return needConfirmPrice;
    }

    public boolean isCanNotOrder() {
        return canNotOrder;
    }

    public String getPromotion() {
        return promotion;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Rounds up so a fractional minimum is never undercut: 2.3 gives 3, 2.0 stays 2, and -0.5
     * gives 0. NaN casts to 0, and values beyond int range clamp to Integer.MAX_VALUE or
     * MIN_VALUE.
     */
    public int getSwMinBuyQty() {
        return (int)Math.ceil(swMinBuyQty);
    }

    public int getQty() {
        return qty;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getOeCode() {
        return oeCode;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getStdName() {
        return stdName;
    }

    public int getId() {
        return id;
    }

    public String getStdOeCode() {
        return stdOeCode;
    }

    public String getSwUnitName() {
        return swUnitName;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public String getCode() {
        return code;
    }

    public int getExpireSeconds() {
        return expireSeconds;
    }

    /**
     * Rounds down, the opposite of getSwMinBuyQty: 4.7 gives 4 and -0.5 gives -1. The setter takes
     * a double, so setRtQty(4.7) followed by getRtQty() returns 4.
     */
    public int getRtQty() {
        return (int) Math.floor(rtQty);
    }

    public double getRtPrice() {
        return rtPrice;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSwBrand(String swBrand) {
        this.swBrand = swBrand;
    }

    public void setSpotQty(double spotQty) {
        this.spotQty = spotQty;
    }

    public void setBookQty(double bookQty) {
        this.bookQty = bookQty;
    }

    public void setUnverified(boolean unverified) {
        this.unverified = unverified;
    }

    public void setNeedConfirmPrice(boolean needConfirmPrice) {
        this.needConfirmPrice = needConfirmPrice;
    }

    public void setCanNotOrder(boolean canNotOrder) {
        this.canNotOrder = canNotOrder;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSwMinBuyQty(double swMinBuyQty) {
        this.swMinBuyQty = swMinBuyQty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setOeCode(String oeCode) {
        this.oeCode = oeCode;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setSwProductionPlace(String swProductionPlace) {
        this.swProductionPlace = swProductionPlace;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setStdName(String stdName) {
        this.stdName = stdName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStdOeCode(String stdOeCode) {
        this.stdOeCode = stdOeCode;
    }

    public void setSwUnitName(String swUnitName) {
        this.swUnitName = swUnitName;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpireSeconds(int expireSeconds) {
        this.expireSeconds = expireSeconds;
    }

    public void setRtQty(double rtQty) {
        this.rtQty = rtQty;
    }

    public void setRtPrice(double rtPrice) {
        this.rtPrice = rtPrice;
    }

    public void setStockEnough(boolean stockEnough) {
        this.stockEnough = stockEnough;
    }
}
