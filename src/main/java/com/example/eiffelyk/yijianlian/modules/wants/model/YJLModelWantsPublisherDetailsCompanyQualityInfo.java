package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * One quality quoted by a company for a part of my want: the receipt detail id, quality, brand,
 * price (numeric text, empty when not priced), stock type (现货/订货) and order time in days.
 */
public class YJLModelWantsPublisherDetailsCompanyQualityInfo {
    private long id;
    private String quality;
    private String brand;
    private String price;
    private String stockType;
    private int orderTime;

    public long getId() {
        return id;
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

    public int getOrderTime() {
        return orderTime;
    }
}
