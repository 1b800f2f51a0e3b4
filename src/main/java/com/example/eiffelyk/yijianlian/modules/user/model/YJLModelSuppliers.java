/*
 * One page of suppliers as the server returns it: the rows on this page and the total number of
 * pages.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import java.util.ArrayList;

/**
 * One page of the user's suppliers.
 */
public class YJLModelSuppliers {
    private int totalPage;
    private ArrayList<YJLModelSuppliersItem> rows;

    public int getTotalPage() {
        return totalPage;
    }

    public ArrayList<YJLModelSuppliersItem> getRows() {
        return rows;
    }
}
