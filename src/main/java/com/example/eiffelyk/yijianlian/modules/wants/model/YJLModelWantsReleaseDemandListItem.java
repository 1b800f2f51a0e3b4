/*
 * Read-only row: every field has a getter and none has a setter. Because the class is
 * Serializable, a whole row can be put into an Intent or Bundle extra and passed to another
 * screen.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;

/**
 * One published demand (v1): who published it, what is wanted, brand, quantity and shipping city.
 */
public class YJLModelWantsReleaseDemandListItem implements Serializable {
    /**
     * The numeric id of the demand, separate from the publisher's name and phone number that
     * follow.
     */
    private int wantId;
    private String publisher;
    private String tel;
    private String description;
    /**
     * The publish time is kept as text and is never parsed here.
     */
    private String publishedAt;
    private String brand;
    /**
     * The quantity is an int, while the brand and shipping city are text.
     */
    private int quantity;
    private String shippingCity;
    private int company;
    private int userid;

    public int getWantId() {
        return wantId;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTel() {
        return tel;
    }

    public String getDescription() {
        return description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getBrand() {
        return brand;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public int getCompany() {
        return company;
    }

    public int getUserid() {
        return userid;
    }
}
