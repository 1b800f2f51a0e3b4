/*
 * Holds a list of YJLSaleArea rows with the paging counts pageSize, totalPage and totalSize, each
 * stored as given through a getter and a setter.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import com.example.eiffelyk.yijianlian.modules.user.model.YJLSaleArea;

import java.util.List;

/**
 * 推荐商家列表
 */

public class YJLModelRecommendMerchantBean {


    private int pageSize;
    private int totalPage;
    private int totalSize;
    /**
     * The counts are never computed from rows, so rows.size() may differ from pageSize or
     * totalSize; rows stays null until set.
     */
    private List<YJLSaleArea> rows;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<YJLSaleArea> getRows() {
        return rows;
    }

    public void setRows(List<YJLSaleArea> rows) {
        this.rows = rows;
    }

}
