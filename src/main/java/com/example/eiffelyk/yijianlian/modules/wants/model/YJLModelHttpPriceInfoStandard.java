/*
 * Describes one standard price update for a detail line: detail id, sku id, part name and code,
 * brand, production place, property and price. Every member is a plain accessor with no checks, so
 * empty or null text passes through unchanged.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelHttpPriceInfoStandard {

    /**
     * vehBrand : 一汽奔腾
     * detailId : 1476
     * price : 3
     * partName : 差速器油封
     * productionPlace : 电池
     * skuId : 0
     * partCode : 4A1-TS2
     * property : 原厂OEM
     */

    private String vehBrand;
    /**
     * detailId and skuId read 0 when never set; the sample above itself carries skuId 0, so 0 is a
     * value callers may send deliberately.
     */
    private int detailId;
    /**
     * Held as a String, so a price such as "3" is kept as text, with no numeric parsing, decimal
     * handling or range check here.
     */
    private String price;
    private String partName;
    private String productionPlace;
    private int skuId;
    private String partCode;
    /**
     * property is free text such as the sample's value, with no fixed set of allowed values in
     * this class.
     */
    private String property;

    public int getDetailId() {
        return detailId;
    }

    public String getPartCode() {
        return partCode;
    }

    public String getPartName() {
        return partName;
    }

    public String getPrice() {
        return price;
    }

    public String getProductionPlace() {
        return productionPlace;
    }

    public String getProperty() {
        return property;
    }

    public int getSkuId() {
        return skuId;
    }

    public String getVehBrand() {
        return vehBrand;
    }

    public void setDetailId(int detailId) {
        this.detailId = detailId;
    }

    public void setPartCode(String partCode) {
        this.partCode = partCode;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductionPlace(String productionPlace) {
        this.productionPlace = productionPlace;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public void setVehBrand(String vehBrand) {
        this.vehBrand = vehBrand;
    }

}
