/*
 * Plain holder for one order row: the display fields are public and set directly, while the id,
 * seller id and creation time can only be read through getters.
 */
package com.example.eiffelyk.yijianlian.modules.order.model;

/**
 * One order row of the seller-grouped order list (SellerOrderAdapter).
 */
public class YJLModelOrders {

    public String sellerName;
    public String statusName;
    public int status;
    /**
     * This is a CharSequence rather than a String, so styled text can be stored as well.
     */
    public CharSequence price;
    public String qty;
    public String categories;
    public String orderCode;

    private int id;
    private int sellerId;
    private String createdAt;

    public int getId() {
        return id;
    }

    public int getSellerId() {
        return sellerId;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
