/*
 * Models one node of a classification tree: an id and name, a list of child nodes of the same
 * type, and two view flags for expansion and selection. Walking the tree means recursing through
 * getSubs, which stays null until setSubs runs, so a leaf may hold either null or an empty list.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.io.Serializable;
import java.util.List;

public class YJLModelClassificationBase implements Serializable {

    private long id;
    private String name;
    /**
     * Starts collapsed; the explicit false equals the field default, and checked likewise starts
     * false.
     */
    private boolean expand = false;
    private boolean checked;
    private List<YJLModelClassificationBase> subs;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<YJLModelClassificationBase> getSubs() {
        return subs;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    public void setSubs(List<YJLModelClassificationBase> subs) {
        this.subs = subs;
    }
}
