/*
 * One wearing-part category with its name, intro, image and child parts. The children list can be
 * null, and YJLPartsWearingActivity.showParts treats that as an empty category.
 */
package com.example.eiffelyk.yijianlian.modules.parts.model;

import java.util.List;

/**
 * A wearing-part category (PartsApi.getWearingCategories), with the parts it holds.
 */
public class YJLModelPartsWearing {

    private String name;
    private String intro;
    private String image;
    private List<YJLModelPartsWearingChild> children;

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public String getImage() {
        return image;
    }

    public List<YJLModelPartsWearingChild> getChildren() {
        return children;
    }
}
