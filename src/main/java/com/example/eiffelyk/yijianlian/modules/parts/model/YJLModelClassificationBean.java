/*
 * Groups classification trees under three headings, base, location and vulnerable, each a list of
 * root nodes whose children hang from their own subs lists. Unlike its node type this wrapper is
 * not Serializable, and each list is null until its setter runs.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.util.List;

public class YJLModelClassificationBean {

    private List<YJLModelClassificationBase> base;
    private List<YJLModelClassificationBase> location;
    private List<YJLModelClassificationBase> vulnerable;

    public List<YJLModelClassificationBase> getBase() {
        return base;
    }

    public List<YJLModelClassificationBase> getLocation() {
        return location;
    }

    public List<YJLModelClassificationBase> getVulnerable() {
        return vulnerable;
    }

    public void setBase(List<YJLModelClassificationBase> base) {
        this.base = base;
    }

    public void setLocation(List<YJLModelClassificationBase> location) {
        this.location = location;
    }

    public void setVulnerable(List<YJLModelClassificationBase> vulnerable) {
        this.vulnerable = vulnerable;
    }
}
