/*
 * One wearing part. YJLPartsWearingActivity uses its name alone as the search keyword.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

/**
 * A wearing part inside a category (YJLModelPartsWearing.children).
 */
public class YJLModelPartsWearingChild {

    private String name;
    private String intro;
    private String image;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }
}
