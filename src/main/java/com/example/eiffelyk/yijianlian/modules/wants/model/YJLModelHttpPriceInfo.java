/*
 * Holds customer-supplied pricing text in customize and image references as a String array.
 * getImages returns the stored array itself, so changing its elements changes this object.
 */
package com.example.eiffelyk.yijianlian.modules.wants.model;

public class YJLModelHttpPriceInfo {

    /**
     * customize :
     * images : []
     */

    private String customize;
    private String[] images;

    public String getCustomize() {
        return customize;
    }

    public String[] getImages() {
        return images;
    }

    public void setCustomize(String customize) {
        this.customize = customize;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
