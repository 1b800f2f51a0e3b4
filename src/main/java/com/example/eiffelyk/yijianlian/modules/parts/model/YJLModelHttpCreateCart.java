/*
 * Request body of carts/create, set once in the constructor. Gson writes the private fields under
 * their own names, so renaming a field changes the JSON key sent.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * Body of carts/create, serialised with Gson.
 */
public class YJLModelHttpCreateCart {
    private int sellerId;
    private int skuId;
    private int qty;
    private String remarks;

    public YJLModelHttpCreateCart(int sellerId, int skuId, int qty, String remarks) {
        this.sellerId = sellerId;
        this.skuId = skuId;
        this.qty = qty;
        this.remarks = remarks;
    }
}
