package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * One part quoted by a company (one quality per part): name, code, quality, brand, price
 * (numeric text), stock type (现货/订货), quantity and whether it is ordered, enabled or checked.
 */
public class YJLModelWantsPublisherDetailsCompanyDetails {
    private String partName;
    private String partCode;
    private String quality;
    private String brand;
    private String price;
    private String stockType;
    private int qty;
    private boolean ordered;
    private boolean enabled = true;
    private boolean checked;

    public String getPartName() {
        return partName;
    }

    public String getPartCode() {
        return partCode;
    }

    public String getQuality() {
        return quality;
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

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }
}
