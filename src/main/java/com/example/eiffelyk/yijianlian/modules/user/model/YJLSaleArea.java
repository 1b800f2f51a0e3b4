/*
 * Describes one entry of a sale area: ids for the entry, alliance and company, the company name
 * and phone, two slogan lines, an image address, a place number and two flags. It implements
 * Serializable, so the whole object can be written with Java serialization.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or changing
 * fields can then stop earlier serialized instances from loading.
 */
public class YJLSaleArea implements Serializable {
    private int id;
    private int allianceId;
    private int companyId;
    private String companyName;
    private String phone;
    private String subSlogan;
    private String slogan;
    private String imageAddress;
    private int place;
    private boolean canNotBuy;
    /**
     * A stored flag set only through setEmpty; isEmpty does not check whether the other fields
     * hold data.
     */
    private boolean empty;

    public YJLSaleArea() {
    }

    public int getAllianceId() {
        return allianceId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getId() {
        return id;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public String getPhone() {
        return phone;
    }

    public int getPlace() {
        return place;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSubSlogan() {
        return subSlogan;
    }

    public boolean isCanNotBuy() {
        return canNotBuy;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setAllianceId(int allianceId) {
        this.allianceId = allianceId;
    }

    public void setCanNotBuy(boolean canNotBuy) {
        this.canNotBuy = canNotBuy;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSubSlogan(String subSlogan) {
        this.subSlogan = subSlogan;
    }

    /**
     * Builds an entry that has only an image address: ids and place are 0, the other strings null
     * and both flags false.
     */
    public YJLSaleArea(String imageAddress) {
        this.imageAddress = imageAddress;
    }
}
