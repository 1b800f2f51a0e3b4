/*
 * Holds one page of orders as the service returns it: the rows and the total page count.
 */
package com.example.eiffelyk.yijianlian.modules.order.model;

import java.util.List;

/**
 * One page of orders (OrderService.getOrders).
 */
public class YJLModelOrderBean {

    private int totalPage;
    /**
     * This may be null, and the order search checks for that before adding the rows.
     */
    private List<YJLModelOrderItem> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public List<YJLModelOrderItem> getRows() {
        return rows;
    }
}
