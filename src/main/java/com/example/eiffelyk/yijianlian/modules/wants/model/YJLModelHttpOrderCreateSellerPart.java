/*
 * One ordered line holding a receipt detail id and a quantity, both ints that read 0 when never
 * set.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelHttpOrderCreateSellerPart {

    /**
     * receiptDetailId : 1472
     * qty : 2
     */

    private int receiptDetailId;    // 需求ID
    /**
     * Being an int, qty holds only whole quantities, and nothing here rejects zero or negative
     * values.
     */
    private int qty;

    public int getQty() {
        return qty;
    }

    public int getReceiptDetailId() {
        return receiptDetailId;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public void setReceiptDetailId(int receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
    }

}
