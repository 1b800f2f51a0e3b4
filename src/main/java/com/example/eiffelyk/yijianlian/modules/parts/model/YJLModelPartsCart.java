/*
 * One cart line: seller, part identity, brand details, two prices, stock figures and local UI
 * state. After parsing, only qty, stockEnough, checked and stockText can change. stockText is
 * transient, so Gson neither reads nor writes it. It stays null until CartStockFormatter sets it.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * One cart line as carts/app lists it (flat list). stockText is filled by CartStockFormatter.
 */
public class YJLModelPartsCart {
    private int id;
    private int skuId;
    private int sellerId;
    private String sellerName;
    private String oeCode;
    private String stdOeCode;
    private String stdName;
    private String property;
    private String swBrand;
    private String swProductionPlace;
    private String swUnitName;
    /**
     * Public as well as settable, so the quantity can be changed directly or through setQty.
     */
    public int qty;
    private double rtPrice;
    private double rtPriceNew;
    private double spotQty;
    private double bookQty;
    private boolean stockEnough;
    /**
     * Not transient, so a "checked" key in the JSON would set it, and Gson writes it back when
     * serialising.
     */
    private boolean checked;
    private transient String stockText;

    public int getId() {
        return id;
    }

    public int getSkuId() {
        return skuId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getOeCode() {
        return oeCode;
    }

    public String getStdOeCode() {
        return stdOeCode;
    }

    public String getStdName() {
        return stdName;
    }

    public String getProperty() {
        return property;
    }

    public String getSwBrand() {
        return swBrand;
    }

    public String getSwProductionPlace() {
        return swProductionPlace;
    }

    public String getSwUnitName() {
        return swUnitName;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getRtPrice() {
        return rtPrice;
    }

    public double getRtPriceNew() {
        return rtPriceNew;
    }

    public double getSpotQty() {
        return spotQty;
    }

    public double getBookQty() {
        return bookQty;
    }

    public boolean isStockEnough() {
        return stockEnough;
    }

    public void setStockEnough(boolean stockEnough) {
        this.stockEnough = stockEnough;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getStockText() {
        return stockText;
    }

    public void setStockText(String stockText) {
        this.stockText = stockText;
    }
}
