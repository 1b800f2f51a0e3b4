/*
 * Holds one page of confirm-price records: rows carries the items, and totalPage and totalSize are
 * counts stored as given, never computed from rows.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelConfirmPricePublishBean {

    /**
     * rows is public as well as reachable through the accessors, so both paths read and replace
     * the same list reference.
     */
    public List<YJLModelConfirmPricePublishItem> rows;
    private int totalPage;
    private int totalSize;

    public List<YJLModelConfirmPricePublishItem> getRows() {
        return rows;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setRows(List<YJLModelConfirmPricePublishItem> rows) {
        this.rows = rows;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
