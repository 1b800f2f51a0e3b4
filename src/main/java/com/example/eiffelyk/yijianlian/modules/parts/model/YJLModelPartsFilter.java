package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * One chip of the filter screen: its text and whether it is ticked.
 */
public class YJLModelPartsFilter {
    public String name;
    public boolean check;

    public YJLModelPartsFilter(String name, boolean check) {
        this.name = name;
        this.check = check;
    }
}
