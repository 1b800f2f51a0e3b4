package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * One cart line as carts/{id} answers it after a change.
 */
public class YJLModelCarts {
    private int id;
    private int qty;
    private double price;

    public int getId() {
        return id;
    }

    public int getQty() {
        return qty;
    }

    public double getPrice() {
        return price;
    }
}
