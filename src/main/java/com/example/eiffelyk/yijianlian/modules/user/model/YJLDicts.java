package com.example.eiffelyk.yijianlian.modules.user.model;

/**
 * One insurance-certificate (quality) dictionary entry. show marks entries still offered in a picker.
 */
public class YJLDicts {
    private long id;
    private String name;
    private boolean show = true;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
