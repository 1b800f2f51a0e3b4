/*
 * Holds one page's rows with the total counts of pages and items; it offers getters only.
 */
package com.example.eiffelyk.yijianlian.base.model;

import java.util.List;

/**
 * One page of a paged list.
 */
public class Page<T> {

    private int totalPage;
    private int totalSize;
    private List<T> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public List<T> getRows() {
        return rows;
    }
}
