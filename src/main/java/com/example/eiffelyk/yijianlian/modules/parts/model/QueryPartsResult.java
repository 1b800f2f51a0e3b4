package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.util.ArrayList;

/**
 * The JSON answer of a parts query of the VIN/parts SDK.
 */
public class QueryPartsResult {

    private ArrayList<PartBean> partList;

    public ArrayList<PartBean> getPartList() {
        return partList;
    }
}
