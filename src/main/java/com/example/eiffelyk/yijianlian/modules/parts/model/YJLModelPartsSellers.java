package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * How many sellers offer an OE code (PartsApi.getSellersCount).
 */
public class YJLModelPartsSellers {

    private String oeCode;
    private int sellersCount;

    public String getOeCode() {
        return oeCode;
    }

    public int getSellersCount() {
        return sellersCount;
    }
}
