package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * One supplier type of the operation pop-up's list.
 */
public class YJLModelSuppliersDictType {

    private String name;

    public String getName() {
        return name;
    }
}
