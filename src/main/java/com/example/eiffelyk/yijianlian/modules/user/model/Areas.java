/*
 * Holds one node of an area tree for a picker: an id, a name, a type code, a parent id and an
 * optional list of child nodes. It also holds two mutable flags, check and expand, which this
 * class only stores.
 */
package com.example.eiffelyk.yijianlian.modules.user.model;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class Areas implements IPickerViewData {
    private int id;
    /**
     * Starts as an empty string, so getPickerViewText returns "" rather than null for a node whose
     * name was never set; setName(null) still makes it null.
     */
    private String name = "";
    private int type;
    private int parenId;
    /**
     * Stays null until setChild runs, so a leaf and a node whose children were never loaded look
     * the same; code walking the tree must check for null.
     */
    private List<Areas> child;
    private boolean check;
    private boolean expand;

    public List<Areas> getChild() {
        return child;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParenId() {
        return parenId;
    }

    @Override
    public String getPickerViewText() {
        return getName();
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setChild(List<Areas> child) {
        this.child = child;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParenId(int parenId) {
        this.parenId = parenId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
