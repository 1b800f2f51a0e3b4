/*
 * Serializable order line with a receipt detail id and quantity held as longs. Both read 0 when
 * never set, and neither value is checked.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.io.Serializable;

public class YJLModelHttpOrderDetails implements Serializable {

    /**
     * receiptDetailId :
     * qty :
     */

    private long receiptDetailId;
    private long qty;

    public long getQty() {
        return qty;
    }

    public long getReceiptDetailId() {
        return receiptDetailId;
    }

    public void setQty(long qty) {
        this.qty = qty;
    }

    public void setReceiptDetailId(long receiptDetailId) {
        this.receiptDetailId = receiptDetailId;
    }

}
