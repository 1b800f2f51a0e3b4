/*
 * Holds one page of inquiry-price records: rows carries the items, and totalPage and totalSize are
 * counts stored as given, not derived from rows.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelInquiryPricePublishBean {

    /**
     * Public as well as exposed through the accessors, so it can be read or replaced directly.
     */
    public List<YJLModelInquiryPricePublishItem> rows;
    private int totalPage;
    private int totalSize;

    public List<YJLModelInquiryPricePublishItem> getRows() {
        return rows;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setRows(List<YJLModelInquiryPricePublishItem> rows) {
        this.rows = rows;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
