package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * One car brand of the brand list.
 */
public class YJLModelBrandsHump {
    private String name;

    public String getName() {
        return name;
    }
}
