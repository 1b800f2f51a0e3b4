/*
 * Node of an area tree with its own id, name, check flag and expand flag, plus child nodes of the
 * same type in subs, so every level keeps its own selection and expansion state.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelCityPlatformAreas {

    private long id;
    private String name;
    private boolean check;
    /**
     * Starts collapsed; check also starts false by Java default.
     */
    private boolean expand = false;
    private List<YJLModelCityPlatformAreas> subs;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns null until setSubs is called, so a tree walk must treat null as a leaf.
     */
    public List<YJLModelCityPlatformAreas> getSubs() {
        return subs;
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

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubs(List<YJLModelCityPlatformAreas> subs) {
        this.subs = subs;
    }
}
