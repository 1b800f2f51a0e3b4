/*
 * Holds one detail line with part codes, names, brands, price fields and status flags. Its only
 * logic ties two price sources together: a searched price in searchPrice and a typed price in
 * inputPrice. getInputPrice prefers the searched price when it is above zero, and setInputPrice
 * wipes the searched price. So whichever was set last wins, except that a searched price of zero
 * or less never overrides typed text.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelConfirmPricePublishItemDetails {

    private String code;
    private int id;
    private String oeCode;
    private String oeName;
    /**
     * price and lastPrice are separate stored values; nothing here compares them or derives one
     * from the other.
     */
    private double price;
    private int skuId;
    private String vehBrand;
    private String swBrand;
    private String swOeCode;
    private String swUnitName;
    private String stdName;
    private String swProductionPlace;
    private String swOeName;
    private String stdOeCode;
    private String property;
    private int createdBy;
    private boolean canConfirm;
    private double lastPrice;
    private int receiver;
    /**
     * expired, notConfirm and ordered are independent flags, and no method here stops more than
     * one from being true.
     */
    private boolean expired;
    private boolean notConfirm;
    private boolean ordered;
    private String inputPrice;  // 手动输入的价格
    private double searchPrice; // 查询到的价格

    public String getCode() {
        return code;
    }

    public int getCreatedBy() {
        return createdBy;
    }

    public int getId() {
        return id;
    }

    /**
     * With searchPrice 12.5 and inputPrice "10" this returns "12.5"; with searchPrice 0 or
     * negative it returns "10", or null if no text was ever set. String.valueOf formats a whole
     * searched value such as 12 as "12.0", not "12".
     */
    public String getInputPrice() {
        if (searchPrice > 0) {
            return String.valueOf(searchPrice);
        }
        return inputPrice;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public String getOeCode() {
        return oeCode;
    }

    public String getOeName() {
        return oeName;
    }

    public double getPrice() {
        return price;
    }

    public String getProperty() {
        return property;
    }

    public int getReceiver() {
        return receiver;
    }

    /**
     * Returns the raw field, unlike getInputPrice, so it reads 0 right after setInputPrice even if
     * a positive price had been searched before.
     */
    public double getSearchPrice() {
        return searchPrice;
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

    public String getSwOeCode() {
        return swOeCode;
    }

    public String getSwOeName() {
        return swOeName;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public String getSwUnitName() {
        return swUnitName;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public boolean isCanConfirm() {
        return canConfirm;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isNotConfirm() {
        return notConfirm;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setCanConfirm(boolean canConfirm) {
        this.canConfirm = canConfirm;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInputPrice(String inputPrice) {
        this.inputPrice = inputPrice;
        // Zeroing searchPrice is what lets the typed price show through getInputPrice. Without it,
        // an earlier positive search result would keep hiding the new input.
        this.searchPrice = 0;
    }

    public void setLastPrice(double lastPrice) {
        this.lastPrice = lastPrice;
    }

    public void setNotConfirm(boolean notConfirm) {
        this.notConfirm = notConfirm;
    }

    public void setOeCode(String oeCode) {
        this.oeCode = oeCode;
    }

    public void setOeName(String oeName) {
        this.oeName = oeName;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setReceiver(int receiver) {
        this.receiver = receiver;
    }

    /**
     * Leaves inputPrice untouched: a later positive value takes over getInputPrice while the typed
     * text is kept, and setting 0 brings that text back.
     */
    public void setSearchPrice(double searchPrice) {
        this.searchPrice = searchPrice;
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

    public void setSwOeCode(String swOeCode) {
        this.swOeCode = swOeCode;
    }

    public void setSwOeName(String swOeName) {
        this.swOeName = swOeName;
    }

    public void setSwProductionPlace(String swProductionPlace) {
        this.swProductionPlace = swProductionPlace;
    }

    public void setSwUnitName(String swUnitName) {
        this.swUnitName = swUnitName;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

}
