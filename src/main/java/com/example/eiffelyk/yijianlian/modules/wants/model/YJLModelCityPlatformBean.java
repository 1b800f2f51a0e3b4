/*
 * Groups a list of area trees with two scope flags. local and nationwide are stored independently,
 * so both may be true at once. areas stays null until it is set.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

import java.util.List;

public class YJLModelCityPlatformBean {

    private List<YJLModelCityPlatformAreas> areas;
    private boolean local;
    private boolean nationwide;

    public List<YJLModelCityPlatformAreas> getAreas() {
        return areas;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isNationwide() {
        return nationwide;
    }

    public void setAreas(List<YJLModelCityPlatformAreas> areas) {
        this.areas = areas;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setNationwide(boolean nationwide) {
        this.nationwide = nationwide;
    }
}
