package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

/**
 * One page of my published demands (v1): total count and the rows of the page.
 */
public class YJLModelWantsReleaseDemandList {
    private int totalSize;
    private List<YJLModelWantsReleaseDemandListItem> rows;

    public int getTotalSize() {
        return totalSize;
    }

    public List<YJLModelWantsReleaseDemandListItem> getRows() {
        return rows;
    }
}
