package com.example.eiffelyk.yijianlian.base.model;

/**
 * One displayed row of a grouped list: its view type and the group (and sub-item) it shows. A row
 * with no sub-item (a group header or footer) keeps the sub position -1.
 */
public class ItemStatus {

    private int viewType;
    private int groupItemPosition;
    private int subItemPosition = -1;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getGroupItemPosition() {
        return groupItemPosition;
    }

    public void setGroupItemPosition(int groupItemPosition) {
        this.groupItemPosition = groupItemPosition;
    }

    public int getSubItemPosition() {
        return subItemPosition;
    }

    public void setSubItemPosition(int subItemPosition) {
        this.subItemPosition = subItemPosition;
    }
}
