/*
 * Holds one line of an offer: part code and name, price, production place, images and two numeric
 * ids. getPrice is the only accessor with logic, because it maps a null price to an empty string.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelPriceInfoDetails {

    private String customize;
    private int id;
    /**
     * images is returned by reference, so changing an element of the returned array changes this
     * object.
     */
    private String[] images;
    private int offerType;
    private String partCode;
    private String partName;
    /**
     * price is kept as a string, so no numeric parsing, rounding or currency handling happens
     * here.
     */
    private String price;
    private String productionPlace;
    private String property;
    /**
     * id and skuId are separate ints, and both read as 0 when never set.
     */
    private int skuId;
    private String vehBrand;

    public String getCustomize() {
        return customize;
    }

    public int getId() {
        return id;
    }

    public String[] getImages() {
        return images;
    }

    public int getOfferType() {
        return offerType;
    }

    public String getPartCode() {
        return partCode;
    }

    public String getPartName() {
        return partName;
    }

    /**
     * If setPrice was never called, or was called with null, this returns "" so callers can append
     * or compare it without a null check. A non-null value such as "12.50" comes back unchanged,
     * while the other String getters here still return null when unset.
     */
    public String getPrice() {
        return price == null ? "" : price;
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

    public void setCustomize(String customize) {
        this.customize = customize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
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
