/*
 * Holds one page of OE query rows with totalPage and totalSize counts. Unlike its row type it is
 * not Parcelable, and rows stays null until setRows runs.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.util.List;

public class YJLModelPartsQuotePrice{

    private List<YJLModelPartsQueryOENew> rows;
    private int totalPage;
    private int totalSize;

    public List<YJLModelPartsQueryOENew> getRows() {
        return rows;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setRows(List<YJLModelPartsQueryOENew> rows) {
        this.rows = rows;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

}
