package com.example.eiffelyk.yijianlian.modules.wants.model;

/**
 * One confirmed price sent back for an inquiry detail: {id, price}.
 */
public class YJLModelHttpConfirmPrice {
    private int id;
    private double price;

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
